/*
 * Checks OpenSSL::X509::Certificate against certificates made with Bouncy Castle. It covers
 * reading PEM and every field, the PEM and text renderings, writer changes and how they show up in
 * the re-read encoding, and the errors raised for bad input.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Base64;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.jruby.RubyArray;
import org.jruby.RubyTime;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class X509CertTest extends OpenSSLTestCase {

    @Test
    public void loadsPemAndDerAndReadsEveryField() throws Exception {
        KeyPair caKey = keyPair("RSA");
        X509Certificate ca = certificate("C=US,CN=Root", caKey, "C=US,CN=Root", caKey, -DAY, DAY,
                new Extension(Extension.basicConstraints, true, new BasicConstraints(true).getEncoded()));
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(ca.getEncoded()) + "\n-----END CERTIFICATE-----\n";
        IRubyObject cert = newObject("X509::Certificate", string(pem));
        assertArrayEquals(ca.getEncoded(), bytesOf(call(cert, "to_der")));
        // X.509 versions count from zero, so 2 means a v3 certificate.
        assertEquals(2, integer(call(cert, "version")));
        assertEquals(ca.getSerialNumber(), call(cert, "serial").convertToInteger().getBigIntegerValue());
        assertEquals("/C=US/CN=Root", text(call(call(cert, "subject"), "to_s")));
        assertEquals("/C=US/CN=Root", text(call(call(cert, "issuer"), "to_s")));
        assertEquals(ca.getNotAfter(), ((RubyTime) call(cert, "not_after")).getJavaDate());
        assertEquals(ca.getNotBefore(), ((RubyTime) call(cert, "not_before")).getJavaDate());
        assertEquals("sha256WithRSAEncryption", text(call(cert, "signature_algorithm")));
        RubyArray extensions = (RubyArray) call(cert, "extensions");
        assertEquals("CA:TRUE", text(call(extensions.eltInternal(0), "value")));
        // The certificate's own public key is accepted. An unrelated EC key is rejected in the
        // next test.
        assertTrue(call(cert, "check_private_key", call(cert, "public_key")).isTrue());
        assertTrue(call(cert, "==", certificate(ca)).isTrue());
        assertArrayEquals(ca.getTBSCertificate(), bytesOf(call(cert, "tbs_bytes")));
        // The header is 27 characters plus a newline, so substring(28, 92) is the first 64 Base64
        // characters. The MIME encoder wraps at 76 characters, so this checks that to_pem rewraps
        // at 64 per line.
        assertTrue(text(call(cert, "to_pem")).startsWith("-----BEGIN CERTIFICATE-----\n" + pem.substring(28, 92) + "\n"));
        String description = text(call(cert, "to_text"));
        assertTrue(description, description.contains("Subject: C = US, CN = Root"));
        // The serial has bit 71 set and the time value below it is far under 2^64, so its nine
        // bytes start 80 00, printed colon-separated.
        assertTrue(description, description.contains("Serial Number:\n            80:00:"));
        assertTrue(description, description.contains("X509v3 Basic Constraints: critical"));
        assertTrue(description, description.contains("Public-Key: (2048 bit)"));
    }

    @Test
    public void writersChangeTheEncoding() throws Exception {
        KeyPair key = keyPair("EC");
        IRubyObject cert = certificate(certificate("CN=Leaf", key, "CN=Leaf", key, -DAY, DAY));
        // The copy is made before any writer runs. The checks at the end show that it keeps the
        // old issuer.
        IRubyObject copy = call(cert, "dup");
        IRubyObject issuer = newObject("X509::Name", runtime.newArray(runtime.newArray(string("CN"), string("Other CA"))));
        call(cert, "issuer=", issuer);
        // Takes seconds since the epoch: 2,000,000,000 s reads back as 2,000,000,000,000 ms.
        call(cert, "not_after=", runtime.newFixnum(2_000_000_000L));
        IRubyObject extension = newObject("X509::Extension", string("basicConstraints"), bytes(new BasicConstraints(false).getEncoded()));
        assertEquals(extension, call(cert, "add_extension", extension));

        // Reloading from to_der shows that the writers changed the encoding, not just the Ruby
        // object.
        IRubyObject reloaded = newObject("X509::Certificate", call(cert, "to_der"));
        assertEquals("/CN=Other CA", text(call(call(reloaded, "issuer"), "to_s")));
        assertEquals(2_000_000_000_000L, ((RubyTime) call(reloaded, "not_after")).getJavaDate().getTime());
        assertEquals("basicConstraints", text(call(((RubyArray) call(reloaded, "extensions")).eltInternal(0), "oid")));
        // The certificate was signed with an EC key, so after reloading it reports
        // ecdsa-with-SHA256.
        assertEquals("ecdsa-with-SHA256", text(call(reloaded, "signature_algorithm")));
        call(reloaded, "extensions=", runtime.newArray());
        assertEquals(0, ((RubyArray) call(reloaded, "extensions")).size());
        // An empty list drops the extensions field from the encoding altogether, rather than
        // leaving an empty field.
        assertNull(Certificate.getInstance(bytesOf(call(reloaded, "to_der"))).getTBSCertificate().getExtensions());
        assertFalse(call(reloaded, "==", copy).isTrue());
        assertEquals("/CN=Leaf", text(call(call(copy, "issuer"), "to_s")));
        assertFalse(call(copy, "check_private_key", PKey.newPKey(runtime, keyPair("EC").getPublic())).isTrue());
        assertTrue(text(call(copy, "inspect")).startsWith("#<OpenSSL::X509::Certificate subject=#<OpenSSL::X509::Name CN=Leaf>"));
    }

    @Test
    public void errorPaths() throws Exception {
        raises("OpenSSL::X509::CertificateError", () -> newObject("X509::Certificate", string("garbage")));
        raises("OpenSSL::X509::CertificateError", () -> newObject("X509::Certificate", runtime.newFixnum(1)));
        raises("ArgumentError", () -> newObject("X509::Certificate", string("a"), string("b")));
        // With no argument the certificate is empty: subject is nil and there is nothing to
        // encode.
        IRubyObject empty = newObject("X509::Certificate");
        assertTrue(call(empty, "subject").isNil());
        raises("OpenSSL::X509::CertificateError", () -> call(empty, "to_der"));
        KeyPair key = keyPair("EC");
        IRubyObject cert = certificate(certificate("CN=Leaf", key, "CN=Leaf", key, -DAY, DAY));
        // The writers check types: a string is rejected where a Name, a time or a key is expected.
        raises("TypeError", () -> call(cert, "issuer=", string("CN=x")));
        raises("TypeError", () -> call(cert, "not_before=", string("today")));
        raises("TypeError", () -> call(cert, "check_private_key", string("key")));
    }
}
