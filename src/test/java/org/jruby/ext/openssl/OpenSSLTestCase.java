/*
 * Shared base for the tests. Each instance creates its own Ruby runtime and loads the OpenSSL
 * module into it. It offers helpers that look up classes under OpenSSL, call methods by Ruby name,
 * convert between Java and Ruby values, make keys and certificates, and assert on raised Ruby
 * exceptions. JUnit builds a new instance per test method, so no runtime state is shared between
 * tests.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** Boots the stand-in runtime through the start; calls go by Ruby name through the bound invokers. */
public abstract class OpenSSLTestCase {
    /**
     * Field initializers run before the constructor body, so the runtime and context already exist
     * when OpenSSL is loaded into them.
     */
    protected final Ruby runtime = Ruby.newInstance();
    protected final ThreadContext context = runtime.getCurrentContext();
    protected final RubyModule openSSL;

    protected OpenSSLTestCase() {
        OpenSSLReal.createOpenSSL(runtime);
        openSSL = (RubyModule) runtime.getObject().getConstant("OpenSSL");
    }

    /**
     * Walks the path starting from the OpenSSL module, so "Cipher::AES" resolves to
     * OpenSSL::Cipher and then its AES constant. The last step must be a class.
     */
    protected RubyClass rubyClass(String path) {
        RubyModule module = openSSL;
        for (String name : path.split("::")) module = (RubyModule) module.getConstant(name);
        return (RubyClass) module;
    }

    protected IRubyObject call(IRubyObject receiver, String name, IRubyObject... args) {
        return receiver.callMethod(context, name, args);
    }

    protected IRubyObject newObject(String path, IRubyObject... args) {
        return call(rubyClass(path), "new", args);
    }

    protected RubyString string(String value) {
        return runtime.newString(value);
    }

    /**
     * Wraps raw bytes, unlike string, which builds a Ruby string from Java text.
     */
    protected RubyString bytes(byte[] value) {
        return RubyString.newString(runtime, value);
    }

    protected static byte[] bytesOf(IRubyObject string) {
        return ((RubyString) string).getBytes();
    }

    protected static String text(IRubyObject string) {
        return new String(bytesOf(string), StandardCharsets.UTF_8);
    }

    protected static long integer(IRubyObject value) {
        return value.convertToInteger().getLongValue();
    }

    protected static final long DAY = 86_400_000L;

    protected static KeyPair keyPair(String algorithm) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        // Uses 2048 bits for RSA; any other algorithm, such as EC here, gets 256.
        generator.initialize(algorithm.equals("RSA") ? 2048 : 256);
        return generator.generateKeyPair();
    }

    /**
     * A certificate for subjectKey, signed by issuerKey, valid from notBefore to notAfter (ms from now);
     * its 72-bit serial has the top bit set, as many CAs' random serials do.
     */
    protected static X509Certificate certificate(String subject, KeyPair subjectKey, String issuer, KeyPair issuerKey,
            long notBefore, long notAfter, Extension... extensions) throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(now).setBit(71), new Date(now + notBefore), new Date(now + notAfter), new X500Name(subject),
                subjectKey.getPublic());
        for (Extension extension : extensions) builder.addExtension(extension);
        // The signature algorithm follows the issuer's key, since the issuer does the signing.
        String signature = issuerKey.getPrivate().getAlgorithm().equals("RSA") ? "SHA256withRSA" : "SHA256withECDSA";
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder(signature).build(issuerKey.getPrivate())));
    }

    protected IRubyObject certificate(X509Certificate certificate) throws Exception {
        return newObject("X509::Certificate", bytes(certificate.getEncoded()));
    }

    /** Runs the call and answers the message of the Ruby exception it raises, of the class named. */
    protected static String raises(String className, Runnable call) {
        try {
            // Only RaiseException is caught, so Java exceptions propagate and fail the test. A
            // call that returns normally reaches fail.
            call.run();
        } catch (RaiseException e) {
            assertEquals(className, e.getException().getMetaClass().getName());
            return e.getException().getMessageAsJavaString();
        }
        fail("expected " + className);
        // Unreachable after fail, but required by the compiler because the method returns a value.
        return null;
    }
}
