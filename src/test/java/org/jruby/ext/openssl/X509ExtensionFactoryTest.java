/*
 * Drives the OpenSSL::X509::ExtensionFactory Ruby class through the OpenSSLTestCase helpers and
 * checks the oid, rendered value and critical flag of each extension it returns. Extensions come
 * from an OID plus config string, from the array, hash and "oid = value" forms, and once from a
 * directly built invoker for create_ext. Key-identifier extensions depend on factory state: the
 * subject and issuer certificates must be set first, and errorPaths makes the same calls on a bare
 * factory to show they then raise.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.MessageDigest;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.jruby.RubyHash;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class X509ExtensionFactoryTest extends OpenSSLTestCase {
    /**
     * JUnit 4 builds a new test instance for each test method, so certificates set on this factory
     * in one test never reach another.
     */
    private final IRubyObject factory = newObject("X509::ExtensionFactory");

    private IRubyObject create(String oid, String value) {
        return call(factory, "create_ext", string(oid), string(value));
    }

    @Test
    public void createsExtensionsFromConfigStrings() {
        // A leading "critical," sets the flag and is dropped from the value, and the rest is
        // re-rendered with ", ": "CA:TRUE,pathlen:0" reads back as "CA:TRUE, pathlen:0".
        IRubyObject basic = create("basicConstraints", "critical,CA:TRUE,pathlen:0");
        assertEquals("basicConstraints", text(call(basic, "oid")));
        assertEquals("CA:TRUE, pathlen:0", text(call(basic, "value")));
        assertTrue(call(basic, "critical?").isTrue());
        // With no critical prefix, critical? is false, and short bit names come back in their long
        // display form.
        IRubyObject usage = create("keyUsage", "digitalSignature, keyEncipherment");
        assertEquals("Digital Signature, Key Encipherment", text(call(usage, "value")));
        assertFalse(call(usage, "critical?").isTrue());
        assertEquals("TLS Web Server Authentication, TLS Web Client Authentication",
                text(call(create("extendedKeyUsage", "serverAuth,clientAuth"), "value")));
        // Each general name keeps its tag except IP, shown as "IP Address:", and the items are
        // joined with ", ".
        assertEquals("DNS:example.com, IP Address:127.0.0.1, email:a@example.com, URI:http://example.com/",
                text(call(create("subjectAltName", "DNS:example.com,IP:127.0.0.1,email:a@example.com,URI:http://example.com/"), "value")));
    }

    @Test
    public void keyIdentifiersFromCertificates() throws Exception {
        KeyPair key = keyPair("EC");
        // One name and one key serve as both subject and issuer, so this single certificate fills
        // both factory slots below.
        IRubyObject cert = certificate(certificate("CN=CA", key, "CN=CA", key, -DAY, DAY));
        call(factory, "subject_certificate=", cert);
        call(factory, "issuer_certificate=", cert);
        // The expected identifier is SHA-1 over the subjectPublicKey BIT STRING contents, not the
        // whole SubjectPublicKeyInfo encoding, as in the first method of RFC 5280.
        byte[] expected = MessageDigest.getInstance("SHA-1").digest(
                SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()).getPublicKeyData().getBytes());
        assertEquals(X509Extensions.hexPairs(expected), text(call(create("subjectKeyIdentifier", "hash"), "value")));
        // With "always" on both parts, the extension carries the key identifier and also the
        // issuer name with its serial.
        IRubyObject authority = create("authorityKeyIdentifier", "keyid:always,issuer:always");
        // The cast reaches the wrapped BouncyCastle extension so the raw value is checked, not
        // just the rendered text.
        AuthorityKeyIdentifier parsed = AuthorityKeyIdentifier.getInstance(
                ((X509Extensions.Extension) authority).getExtension().getParsedValue());
        assertArrayEquals(expected, parsed.getKeyIdentifier());
        assertEquals(call(cert, "serial").convertToInteger().getBigIntegerValue(), parsed.getAuthorityCertSerialNumber());
        // The text has three lines: key id, issuer as a slash-form DirName, and serial as hex
        // pairs; only the start of the serial line is asserted.
        assertTrue(text(call(authority, "value")).startsWith("keyid:" + X509Extensions.hexPairs(expected) + "\nDirName:/CN=CA\nserial:80:00:"));
        assertEquals(cert, call(factory, "issuer_certificate"));
    }

    @Test
    public void everyCreateForm() throws Exception {
        // The array form is [oid, value, critical]; true in the third slot marks the extension
        // critical.
        IRubyObject fromArray = call(factory, "create_ext_from_array",
                runtime.newArray(string("nsComment"), string("hello"), runtime.getTrue()));
        assertEquals("hello", text(call(fromArray, "value")));
        assertTrue(call(fromArray, "critical?").isTrue());
        RubyHash hash = RubyHash.newHash(runtime);
        hash.op_aset(context, string("oid"), string("basicConstraints"));
        hash.op_aset(context, string("value"), string("CA:FALSE"));
        assertEquals("CA:FALSE", text(call(call(factory, "create_ext_from_hash", hash), "value")));
        IRubyObject fromString = call(factory, "create_ext_from_string", string("keyUsage = critical, cRLSign"));
        assertEquals("CRL Sign", text(call(fromString, "value")));
        assertTrue(call(fromString, "critical?").isTrue());
        assertEquals("CRL Sign", text(call(call(factory, "create_extension", string("keyUsage = cRLSign")), "value")));
        assertEquals("CA:FALSE", text(call(call(factory, "create_extension", hash), "value")));

        // The create_ext invoker is instantiated and called through DynamicMethod.call with a
        // two-element argument array, checking that this entry point reaches the same code.
        DynamicMethod older = new X509Extensions$ExtensionFactory$INVOKER$i$0$0$create_ext(rubyClass("X509::ExtensionFactory"), Visibility.PUBLIC);
        IRubyObject viaOlder = older.call(context, factory, rubyClass("X509::ExtensionFactory"), "create_ext",
                new IRubyObject[] { string("nsComment"), string("older") }, Block.NULL_BLOCK);
        assertEquals("older", text(call(viaOlder, "value")));
    }

    @Test
    public void attributeFromOidAndValue() throws Exception {
        byte[] values = new DERSet(new ASN1Integer(7)).getEncoded();
        IRubyObject attribute = newObject("X509::Attribute", string("challengePassword"), bytes(values));
        assertEquals("challengePassword", text(call(attribute, "oid")));
        // The one-argument form parses a whole DER attribute, so oid, value and re-encoding must
        // all survive the round trip.
        IRubyObject parsed = newObject("X509::Attribute", call(attribute, "to_der"));
        assertEquals("challengePassword", text(call(parsed, "oid")));
        assertArrayEquals(values, bytesOf(call(parsed, "value")));
        assertArrayEquals(bytesOf(call(attribute, "to_der")), bytesOf(call(parsed, "to_der")));
        call(parsed, "oid=", string("1.2.3.4"));
        assertEquals("1.2.3.4", text(call(parsed, "oid")));
    }

    @Test
    public void errorPaths() {
        assertEquals("unknown OID `noSuchThing'", raises("OpenSSL::X509::ExtensionError", () -> create("noSuchThing", "x")));
        raises("OpenSSL::X509::ExtensionError", () -> create("keyUsage", "flyingSpeed"));
        // Both key-identifier forms fail here because this factory has no subject or issuer
        // certificate set.
        raises("OpenSSL::X509::ExtensionError", () -> create("subjectKeyIdentifier", "hash"));
        raises("OpenSSL::X509::ExtensionError", () -> create("authorityKeyIdentifier", "keyid:always"));
        assertEquals("unexpected array form", raises("OpenSSL::X509::ExtensionError",
                () -> call(factory, "create_ext_from_array", runtime.newArray(string("nsComment")))));
        raises("TypeError", () -> call(factory, "create_ext_from_hash", string("x")));
        // create_ext needs both the oid and the value.
        raises("ArgumentError", () -> call(factory, "create_ext", string("nsComment")));
        raises("OpenSSL::X509::AttributeError", () -> newObject("X509::Attribute", string("bad der")));
        raises("OpenSSL::X509::AttributeError", () -> newObject("X509::Attribute", string("noSuchOid"), string("")));
    }
}
