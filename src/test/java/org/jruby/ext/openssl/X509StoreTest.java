/*
 * Checks certificate-chain verification with OpenSSL::X509::Store over a root CA, an intermediate
 * CA and a leaf issued by the intermediate. The root is trusted through add_file or add_path from
 * PEM written to temp files, and the intermediate is passed to verify as the untrusted array. Each
 * test checks the numeric error code and, where given, error_string, along with the flags, purpose
 * and verify_callback settings. Every verify through the helper also asserts that its boolean
 * result agrees with an error of 0.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.jruby.RubyArray;
import org.jruby.RubyModule;
import org.jruby.RubyProc;
import org.jruby.runtime.Block;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class X509StoreTest extends OpenSSLTestCase {
    /**
     * JUnit 4 creates a new instance per test, so keys, certificates and the store are fresh in
     * each test.
     */
    private final KeyPair rootKey = keyPair("EC");
    private final KeyPair intermediateKey = keyPair("EC");
    private final KeyPair leafKey = keyPair("EC");
    private final IRubyObject root;
    private final IRubyObject intermediate;
    private final IRubyObject store = newObject("X509::Store");

    public X509StoreTest() throws Exception {
        // Root and intermediate carry critical basicConstraints with CA true; the leaf never gets
        // it.
        Extension ca = new Extension(Extension.basicConstraints, true, new BasicConstraints(true).getEncoded());
        root = certificate(certificate("CN=Root", rootKey, "CN=Root", rootKey, -DAY, DAY, ca));
        intermediate = certificate(certificate("CN=Intermediate", intermediateKey, "CN=Root", rootKey, -DAY, DAY, ca));
    }

    /**
     * The leaf is always issued by the intermediate; only its validity window and extra extensions
     * vary.
     */
    private IRubyObject leaf(long notBefore, long notAfter, Extension... extensions) throws Exception {
        return certificate(certificate("CN=Leaf", leafKey, "CN=Intermediate", intermediateKey, notBefore, notAfter, extensions));
    }

    private long verify(IRubyObject cert, IRubyObject... untrusted) {
        IRubyObject result = call(store, "verify", cert, runtime.newArray(untrusted));
        assertEquals(integer(call(store, "error")) == 0, result.isTrue());
        return integer(call(store, "error"));
    }

    @Test
    public void verifiesAGoodChainThroughTheIntermediate() throws Exception {
        File file = File.createTempFile("root", ".pem");
        writePem(file, root);
        call(store, "add_file", string(file.getPath()));
        IRubyObject leaf = leaf(-DAY, DAY);
        assertEquals(0, verify(leaf, intermediate));
        assertEquals("ok", text(call(store, "error_string")));
        RubyArray chain = (RubyArray) call(store, "chain");
        // The chain runs leaf, intermediate, root, so the trusted root is the third element.
        assertEquals(3, chain.size());
        assertTrue(call(chain.eltInternal(2), "==", root).isTrue());

        // Without the intermediate, the leaf's issuer cannot be found, giving 20.
        assertEquals(20, verify(leaf));
        assertEquals("unable to get local issuer certificate", text(call(store, "error_string")));
    }

    @Test
    public void timePartialChainSelfSignedAndPurpose() throws Exception {
        File folder = Files.createTempDirectory("store").toFile();
        // deleteOnExit removes paths in reverse order of registration, so root.pem, registered
        // later in writePem, goes before this folder, which must be empty to be deleted.
        folder.deleteOnExit();
        writePem(new File(folder, "root.pem"), root);
        call(store, "add_path", string(folder.getPath()));
        IRubyObject expired = leaf(-2 * DAY, -DAY);
        // A leaf whose notAfter is a day in the past gives 10.
        assertEquals(10, verify(expired, intermediate));
        // NO_CHECK_TIME skips the validity window, so the same expired chain passes.
        call(store, "flags=", x509Constant("V_FLAG_NO_CHECK_TIME"));
        assertEquals(0, verify(expired, intermediate));

        IRubyObject lone = certificate(certificate("CN=Lone", leafKey, "CN=Lone", leafKey, -DAY, DAY));
        // A self-signed certificate that the store does not hold gives 18.
        assertEquals(18, verify(lone));

        IRubyObject clientOnly = leaf(-DAY, DAY, new Extension(Extension.extendedKeyUsage, false,
                new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth).getEncoded()));
        call(store, "purpose=", x509Constant("PURPOSE_SSL_SERVER"));
        // The leaf only allows clientAuth, so the SSL server purpose fails with 26.
        assertEquals(26, verify(clientOnly, intermediate));
        assertEquals("unsupported certificate purpose", text(call(store, "error_string")));
    }

    @Test
    public void callbackSeesEachCertificateAndCanAcceptAnError() throws Exception {
        List<Long> errors = new ArrayList<>();
        // The second argument is the store context; the callback records its error and returns
        // true to accept it.
        Block acceptAll = new Block((context, args) -> {
            errors.add(integer(call(args[1], "error")));
            return runtime.getTrue();
        });
        call(store, "verify_callback=", RubyProc.newProc(runtime, acceptAll));
        assertTrue(call(store, "verify", leaf(-DAY, DAY), runtime.newArray(intermediate)).isTrue());
        // No root is added in this test, so the first call carries 20 and is accepted, then a
        // second call reports 0, and verify returns true.
        assertEquals(List.of(20L, 0L), errors);
        assertTrue(call(store, "verify_callback") instanceof RubyProc);
    }

    @Test
    public void errorPaths() throws Exception {
        raises("OpenSSL::X509::StoreError", () -> call(store, "add_file", string("/no/such/file.pem")));
        File der = File.createTempFile("root", ".der");
        Files.write(der.toPath(), bytesOf(call(root, "to_der")));
        // add_file fails on a DER copy of the root, not only on a missing path.
        raises("OpenSSL::X509::StoreError", () -> call(store, "add_file", string(der.getPath())));
        raises("TypeError", () -> call(store, "verify", string("not a certificate")));
        raises("ArgumentError", () -> call(store, "verify", root, runtime.getNil(), runtime.getNil()));
        // The root alone against an empty store is an untrusted self-signed certificate, giving 18
        // as for the lone certificate.
        assertFalse(call(store, "verify", root).isTrue());
        assertEquals(18, integer(call(store, "error")));
    }

    private IRubyObject x509Constant(String name) {
        // The constants live on OpenSSL::X509, not on the Store class.
        return ((RubyModule) openSSL.getConstant("X509")).getConstant(name);
    }

    private void writePem(File file, IRubyObject cert) throws Exception {
        file.deleteOnExit();
        Files.writeString(file.toPath(), text(call(cert, "to_pem")));
    }
}
