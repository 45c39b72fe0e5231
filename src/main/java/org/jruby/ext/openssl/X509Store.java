/*
 * Implements OpenSSL::X509::Store: a list of trusted certificates filled from the JDK default
 * trust managers, PEM files or folders, plus flags, purpose, trust and a verify callback set from
 * Ruby. verify builds a path from the leaf by repeatedly finding an issuer among trusted and then
 * untrusted certificates, records why building stopped, and exposes the path as @chain. It then
 * walks the path from the top down to the leaf, checking signatures, validity dates and, at the
 * leaf, the SSL purpose. At each step it sets @error and @error_string and lets the callback
 * override the verdict. The error, error_string and chain readers therefore reflect the last
 * verify call.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyProc;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Store: trusted certificates and chain verification. */
public class X509Store extends RubyObject {

    public static final int V_OK = 0;
    public static final int V_ERR_UNABLE_TO_GET_ISSUER_CERT = 2;
    public static final int V_ERR_CERT_SIGNATURE_FAILURE = 7;
    public static final int V_ERR_CERT_NOT_YET_VALID = 9;
    public static final int V_ERR_CERT_HAS_EXPIRED = 10;
    public static final int V_ERR_DEPTH_ZERO_SELF_SIGNED_CERT = 18;
    public static final int V_ERR_SELF_SIGNED_CERT_IN_CHAIN = 19;
    public static final int V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY = 20;
    public static final int V_ERR_INVALID_PURPOSE = 26;
    public static final int V_FLAG_PARTIAL_CHAIN = 0x80000;
    public static final int V_FLAG_NO_CHECK_TIME = 0x200000;
    /**
     * Extended key usage OIDs that hasPurpose requires.
     */
    private static final String SERVER_AUTH = "1.3.6.1.5.5.7.3.1";
    private static final String CLIENT_AUTH = "1.3.6.1.5.5.7.3.2";
    /**
     * Path length limit: the building loop stops once the path holds this many certificates.
     */
    private static final int MAX_DEPTH = 100;

    /**
     * Each row holds a constant name, its value and, for result codes, the text errorString
     * returns. Rows with null text are flags or purpose/trust values, which errorString skips.
     */
    private static final Object[][] CONSTANTS = {
        { "V_OK", V_OK, "ok" }, { "V_ERR_UNABLE_TO_GET_ISSUER_CERT", V_ERR_UNABLE_TO_GET_ISSUER_CERT, "unable to get issuer certificate" },
        { "V_ERR_CERT_SIGNATURE_FAILURE", V_ERR_CERT_SIGNATURE_FAILURE, "certificate signature failure" },
        { "V_ERR_CERT_NOT_YET_VALID", V_ERR_CERT_NOT_YET_VALID, "certificate is not yet valid" },
        { "V_ERR_CERT_HAS_EXPIRED", V_ERR_CERT_HAS_EXPIRED, "certificate has expired" },
        { "V_ERR_DEPTH_ZERO_SELF_SIGNED_CERT", V_ERR_DEPTH_ZERO_SELF_SIGNED_CERT, "self-signed certificate" },
        { "V_ERR_SELF_SIGNED_CERT_IN_CHAIN", V_ERR_SELF_SIGNED_CERT_IN_CHAIN, "self-signed certificate in certificate chain" },
        { "V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY", V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY, "unable to get local issuer certificate" },
        { "V_ERR_INVALID_PURPOSE", V_ERR_INVALID_PURPOSE, "unsupported certificate purpose" },
        { "V_FLAG_PARTIAL_CHAIN", V_FLAG_PARTIAL_CHAIN, null }, { "V_FLAG_NO_CHECK_TIME", V_FLAG_NO_CHECK_TIME, null },
        { "PURPOSE_SSL_CLIENT", 1, null }, { "PURPOSE_SSL_SERVER", 2, null },
        { "TRUST_SSL_CLIENT", 2, null }, { "TRUST_SSL_SERVER", 3, null },
    };

    public static void createX509Store(Ruby runtime, RubyModule x509) {
        // Every row becomes a constant directly on the X509 module, not on Store.
        for (Object[] constant : CONSTANTS) x509.setConstant((String) constant[0], runtime.newFixnum((Integer) constant[1]));
        RubyClass store = x509.defineClassUnder("Store", runtime.getObject(), X509Store::new);
        x509.defineClassUnder("StoreError", OpenSSLReal.getClass(runtime, "OpenSSLError"), null);
        store.defineAnnotatedMethods(X509Store.class);
        ThreadContext context = runtime.getCurrentContext();
        // These readers return @error, @error_string and @chain, which stay nil until verify has
        // run.
        for (String reader : new String[] { "error", "error_string", "chain" }) store.addReadAttribute(context, reader);
    }

    /**
     * Codes without a message get generic text, e.g. 42 gives "certificate verify error 42".
     */
    private static String errorString(int error) {
        for (Object[] constant : CONSTANTS) {
            if (constant[2] != null && (Integer) constant[1] == error) return (String) constant[2];
        }
        return "certificate verify error " + error;
    }

    /**
     * Trusted certificates in load order. Duplicates are kept, and verify's contains check relies
     * on certificate equals.
     */
    private final List<X509Certificate> trusted = new ArrayList<>();
    /**
     * flags, purpose and trust start at 0, which leaves partial chains off, time checks on and the
     * purpose test skipped.
     */
    private int flags;
    private int purpose;
    private int trust;
    private IRubyObject verifyCallback;

    public X509Store(Ruby runtime, RubyClass type) {
        super(runtime, type);
        verifyCallback = runtime.getNil();
    }

    @JRubyMethod(name = "initialize", rest = true)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
        // Arguments are accepted and ignored; a new store starts empty.
        return this;
    }

    @JRubyMethod(name = "set_default_paths")
    public IRubyObject set_default_paths(ThreadContext context) {
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store, and each X509TrustManager's accepted issuers are appended.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) trusted.addAll(Arrays.asList(((X509TrustManager) manager).getAcceptedIssuers()));
            }
        } catch (GeneralSecurityException e) {
            throw OpenSSLReal.newError(context.getRuntime(), "X509::StoreError", e.getMessage());
        }
        return context.getRuntime().getNil();
    }

    private static List<X509Certificate> readPem(File file) throws IOException, GeneralSecurityException {
        List<X509Certificate> certificates = new ArrayList<>();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // The file is decoded as ISO-8859-1 so every byte maps to exactly one char. Each DER block
        // found by X509Cert.pemCertificates is parsed as an X.509 certificate.
        for (byte[] der : X509Cert.pemCertificates(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1))) {
            certificates.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der)));
        }
        // A file that yields no certificate is an error, so add_file on an empty file raises.
        if (certificates.isEmpty()) throw new IOException("no certificate or crl found");
        return certificates;
    }

    @JRubyMethod(name = "add_file")
    public IRubyObject add_file(IRubyObject path) {
        try {
            // Either all of the file's certificates are trusted or none are, because readPem
            // builds the full list before addAll.
            trusted.addAll(readPem(new File(path.convertToString().asJavaString())));
        } catch (IOException | GeneralSecurityException e) {
            throw OpenSSLReal.newError(getRuntime(), "X509::StoreError", "cannot load " + path.asJavaString() + ": " + e.getMessage());
        }
        return this;
    }

    @JRubyMethod(name = "add_path")
    public IRubyObject add_path(ThreadContext context, IRubyObject path) {
        // listFiles gives null for a missing or unreadable folder, which is treated as empty.
        // Subfolders are skipped, and files are read in the order listFiles returns them.
        File[] files = new File(path.convertToString().asJavaString()).listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                if (file.isFile()) trusted.addAll(readPem(file));
            } catch (IOException | GeneralSecurityException e) {
                // A file that is not a readable PEM file is passed over, as OpenSSL's hashed folders do.
            }
        }
        return this;
    }

    @JRubyMethod(name = "flags=")
    public IRubyObject set_flags(IRubyObject value) {
        // The value is stored whole; verify only tests the V_FLAG_PARTIAL_CHAIN and
        // V_FLAG_NO_CHECK_TIME bits.
        flags = (int) value.convertToInteger().getLongValue();
        return value;
    }

    @JRubyMethod(name = "purpose=")
    public IRubyObject set_purpose(IRubyObject value) {
        // In hasPurpose, 1 requires client auth and 2 requires server auth; any other value
        // requires nothing.
        purpose = (int) value.convertToInteger().getLongValue();
        return value;
    }

    @JRubyMethod(name = "trust=")
    public IRubyObject set_trust(IRubyObject value) {
        // 2 maps to client auth and 3 to server auth; hasPurpose checks client auth first.
        trust = (int) value.convertToInteger().getLongValue();
        return value;
    }

    @JRubyMethod(name = "verify_callback=")
    public IRubyObject set_verify_callback(IRubyObject callback) {
        // Any object is stored, but verify uses it only when it is a Proc and no block is given.
        return verifyCallback = callback;
    }

    @JRubyMethod(name = "verify_callback")
    public IRubyObject verify_callback(ThreadContext context) {
        return verifyCallback;
    }

    private static X509Certificate toX509Certificate(IRubyObject cert) {
        // A non-certificate argument raises TypeError before any chain work starts.
        if (!(cert instanceof X509Cert)) throw cert.getRuntime().newTypeError("OpenSSL::X509::Certificate expected");
        try {
            return ((X509Cert) cert).getX509Certificate();
        } catch (GeneralSecurityException e) {
            throw OpenSSLReal.newError(cert.getRuntime(), "X509::StoreError", e.getMessage());
        }
    }

    @JRubyMethod(name = "verify", rest = true)
    public IRubyObject verify(ThreadContext context, IRubyObject[] args, Block block) {
        Ruby runtime = context.getRuntime();
        // Takes the leaf and an optional array of untrusted certificates; passing nil for the
        // array is the same as passing none.
        if (args.length < 1 || args.length > 2) {
            throw runtime.newArgumentError("wrong number of arguments (given " + args.length + ", expected 1..2)");
        }
        List<X509Certificate> chain = new ArrayList<>();
        chain.add(toX509Certificate(args[0]));
        if (args.length > 1 && !args[1].isNil()) {
            for (IRubyObject cert : args[1].convertToArray().getList()) chain.add(toX509Certificate(cert));
        }
        // A block passed to verify takes priority over the stored verify_callback.
        Block callback = block.isGiven() ? block : verifyCallback instanceof RubyProc ? ((RubyProc) verifyCallback).getBlock() : null;
        return runtime.newBoolean(verify(context, chain, callback));
    }

    /**
     * Verifies chain (the leaf first, then untrusted certificates) against this store; answers
     * the OpenSSL error code, and sets error, error_string and chain.
     */
    public int verifyChain(ThreadContext context, List<X509Certificate> chain) {
        // Runs the same checks with no callback, then reads the final code back from @error.
        verify(context, chain, null);
        return (int) getInstanceVariable("@error").convertToInteger().getLongValue();
    }

    private boolean isSelfSigned(X509Certificate cert) {
        // Self-signed here means the subject equals the issuer by name; no signature is checked.
        return cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal());
    }

    /**
     * Among candidates whose subject matches cert's issuer, the first that verifies cert's
     * signature wins. Failing that, the first name match is returned, and the later signature
     * check reports the mismatch.
     */
    private X509Certificate findIssuer(X509Certificate cert, List<X509Certificate> candidates) {
        X509Certificate byName = null;
        for (X509Certificate candidate : candidates) {
            // cert itself is skipped, so a certificate is never chosen as its own issuer.
            if (!candidate.getSubjectX500Principal().equals(cert.getIssuerX500Principal()) || candidate.equals(cert)) continue;
            if (signedBy(cert, candidate)) return candidate;
            if (byName == null) byName = candidate;
        }
        return byName;
    }

    private static boolean signedBy(X509Certificate cert, X509Certificate issuer) {
        try {
            cert.verify(issuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private boolean verify(ThreadContext context, List<X509Certificate> chain, Block callback) {
        Ruby runtime = context.getRuntime();
        // A view of the caller's list after the leaf, holding the untrusted intermediates.
        List<X509Certificate> untrusted = chain.subList(1, chain.size());
        List<X509Certificate> path = new ArrayList<>();
        path.add(chain.get(0));
        int chainError = V_OK;
        // Building ends at a trusted self-signed certificate, at any trusted certificate when
        // V_FLAG_PARTIAL_CHAIN is set, or when no new issuer is found.
        while (path.size() < MAX_DEPTH) {
            X509Certificate current = path.get(path.size() - 1);
            boolean isTrusted = trusted.contains(current);
            if (isTrusted && (isSelfSigned(current) || (flags & V_FLAG_PARTIAL_CHAIN) != 0)) break;
            // Trusted issuers are tried first. The untrusted list is searched only when current is
            // neither trusted nor self-signed.
            X509Certificate issuer = isSelfSigned(current) ? null : findIssuer(current, trusted);
            if (issuer == null && !isTrusted && !isSelfSigned(current)) issuer = findIssuer(current, untrusted);
            // An issuer that is already on the path ends the search, which stops loops between
            // certificates that name each other as issuer.
            if (issuer != null && !path.contains(issuer)) {
                path.add(issuer);
                continue;
            }
            // Reason recorded for the top of the path: a trusted certificate whose issuer is not
            // in the store, an untrusted self-signed certificate (code 18 when it is the leaf, 19
            // higher up), or an issuer found nowhere. For example, an untrusted self-signed leaf
            // on its own gives 18.
            chainError = isTrusted ? V_ERR_UNABLE_TO_GET_ISSUER_CERT
                    : isSelfSigned(current) ? (path.size() == 1 ? V_ERR_DEPTH_ZERO_SELF_SIGNED_CERT : V_ERR_SELF_SIGNED_CERT_IN_CHAIN)
                    : V_ERR_UNABLE_TO_GET_ISSUER_CERT_LOCALLY;
            break;
        }
        List<IRubyObject> rubyChain = new ArrayList<>();
        for (X509Certificate cert : path) {
            try {
                rubyChain.add(X509Cert.newCert(runtime, cert.getEncoded()));
            } catch (GeneralSecurityException e) {
                throw OpenSSLReal.newError(runtime, "X509::StoreError", e.getMessage());
            }
        }
        // @chain is set before the checks so a callback can read the built path, leaf first.
        setInstanceVariable("@chain", runtime.newArray(rubyChain));
        int result = V_OK;
        // Checks run from the top of the path down to the leaf. Only the top certificate carries
        // chainError, and when that is set its other checks are skipped.
        for (int depth = path.size() - 1; depth >= 0; depth--) {
            X509Certificate cert = path.get(depth);
            int error = depth == path.size() - 1 ? chainError : V_OK;
            // Each certificate below the top must verify against the one above it; the top itself
            // gets no signature check.
            if (error == V_OK && depth + 1 < path.size() && !signedBy(cert, path.get(depth + 1))) error = V_ERR_CERT_SIGNATURE_FAILURE;
            // checkValidity compares against the current time; V_FLAG_NO_CHECK_TIME skips this
            // check.
            if (error == V_OK && (flags & V_FLAG_NO_CHECK_TIME) == 0) {
                try {
                    cert.checkValidity();
                } catch (CertificateNotYetValidException e) {
                    error = V_ERR_CERT_NOT_YET_VALID;
                } catch (CertificateExpiredException e) {
                    error = V_ERR_CERT_HAS_EXPIRED;
                }
            }
            // The purpose test runs only at the leaf, depth 0.
            if (error == V_OK && depth == 0 && !hasPurpose(cert)) error = V_ERR_INVALID_PURPOSE;
            setInstanceVariable("@error", runtime.newFixnum(error));
            setInstanceVariable("@error_string", runtime.newString(errorString(error)));
            boolean ok = error == V_OK;
            // The callback receives the verdict and the store, with @error already set for this
            // step. Its truthiness replaces the verdict, so returning true for a failure lets the
            // walk continue.
            if (callback != null) ok = callback.call(context, runtime.newBoolean(ok), this).isTrue();
            // The first rejected step returns false and leaves @error at that step's code.
            if (!ok) return false;
            // Overridden failures are remembered. The last one seen, the one nearest the leaf,
            // ends up in @error even though verify returns true.
            if (error != V_OK) result = error;
        }
        setInstanceVariable("@error", runtime.newFixnum(result));
        setInstanceVariable("@error_string", runtime.newString(errorString(result)));
        return true;
    }

    /** Whether the leaf's extendedKeyUsage allows the SSL purpose or trust set, if one is. */
    private boolean hasPurpose(X509Certificate cert) {
        // Client auth is checked before server auth, e.g. purpose 2 with trust 2 still requires
        // clientAuth.
        String required = purpose == 1 || trust == 2 ? CLIENT_AUTH : purpose == 2 || trust == 3 ? SERVER_AUTH : null;
        try {
            List<String> usages = cert.getExtendedKeyUsage();
            // The check passes when no usage is required or the certificate has no
            // extendedKeyUsage extension; otherwise the required OID must be listed.
            return required == null || usages == null || usages.contains(required);
        } catch (GeneralSecurityException e) {
            // An extension that cannot be parsed fails the purpose check.
            return false;
        }
    }
}
