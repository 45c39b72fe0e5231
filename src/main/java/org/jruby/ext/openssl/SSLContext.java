/*
 * Holds a Ruby-side TLS configuration (protocol bounds, OP_NO_* options, cipher suites, security
 * level, session cache settings) and turns it into a javax.net.ssl.SSLContext when setup runs.
 * Setters only write fields. When an SSLSocket handshakes, protocols() and cipherSuites() derive
 * the JDK names from those fields, and describe() turns a JDK suite name into a four-element Ruby
 * array. Once setup has built the JDK context, every setter raises, so all settings must be made
 * before it. The socket reports handshake events back through count(), and session_cache_stats
 * reads those counters.
 */
package org.jruby.ext.openssl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::SSL::SSLContext: the TLS settings, built into a javax.net.ssl.SSLContext by setup. */
public class SSLContext extends RubyObject {

    /**
     * Index i of VERSIONS, PROTOCOLS and OP_NO describes the same protocol, so the three arrays
     * must keep the same length and order; createSSL and protocols() walk them together by index.
     */
    private static final int[] VERSIONS = { 0x301, 0x302, 0x303, 0x304 };
    private static final String[] PROTOCOLS = { "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };
    private static final long[] OP_NO = { 0x04000000L, 0x10000000L, 0x08000000L, 0x20000000L };
    /**
     * Minimum cipher strength in bits, indexed by security level; cipherSuites() clamps levels
     * above 5 to the last entry, so level 1 requires 80 bits and level 9 requires 256.
     */
    private static final int[] SECURITY_LEVEL_BITS = { 0, 80, 112, 128, 192, 256 };
    /**
     * Bit tested by clientCachesSessions; it equals the index of SESSION_CACHE_CLIENT in
     * createSSL's cacheModes, so SESSION_CACHE_BOTH (3) also has it set.
     */
    static final int SESSION_CACHE_CLIENT = 1;
    /**
     * Keys of the counters that session_cache_stats reports, in this order.
     */
    private static final String[] STATISTICS = { "cache_num", "connect", "connect_good", "connect_renegotiate", "accept",
        "accept_good", "accept_renegotiate", "cache_hits", "cb_hits", "cache_misses", "cache_full", "timeouts" };

    public static void createSSL(Ruby runtime, RubyModule openSSL) {
        RubyModule ssl = openSSL.defineModuleUnder("SSL");
        ssl.defineClassUnder("SSLError", OpenSSLReal.getClass(runtime, "OpenSSLError"), null);
        String[] names = { "OP_NO_TLSv1", "OP_NO_TLSv1_1", "OP_NO_TLSv1_2", "OP_NO_TLSv1_3" };
        for (int i = 0; i < VERSIONS.length; i++) {
            ssl.setConstant(names[i], runtime.newFixnum(OP_NO[i]));
            // Builds each name from the index and drops the 0 for the first: i = 0 gives
            // TLS1_0_VERSION, rewritten to TLS1_VERSION, while i = 2 stays TLS1_2_VERSION.
            ssl.setConstant(("TLS1_" + i + "_VERSION").replace("TLS1_0_", "TLS1_"), runtime.newFixnum(VERSIONS[i]));
        }
        String[] cacheModes = { "SESSION_CACHE_OFF", "SESSION_CACHE_CLIENT", "SESSION_CACHE_SERVER", "SESSION_CACHE_BOTH" };
        // Each mode constant is its index, 0 to 3, which makes CLIENT 1 and SERVER 2 single bits
        // and BOTH their union.
        for (int i = 0; i < cacheModes.length; i++) ssl.setConstant(cacheModes[i], runtime.newFixnum(i));
        // SSLContext and SSLSocket get their @JRubyMethod methods, while Session is defined with
        // none, so Ruby only receives Session objects built through SSLSession.newSession.
        ssl.defineClassUnder("SSLContext", runtime.getObject(), SSLContext::new).defineAnnotatedMethods(SSLContext.class);
        ssl.defineClassUnder("Session", runtime.getObject(), SSLSession::new);
        ssl.defineClassUnder("SSLSocket", runtime.getObject(), SSLSocket::new).defineAnnotatedMethods(SSLSocket.class);
    }

    /**
     * Protocol bounds hold VERSIONS values; 0 means no bound on that side.
     */
    private int minVersion;
    private int maxVersion;
    /**
     * OP_NO_* bits; a set bit removes that protocol in protocols().
     */
    private long options;
    /**
     * JDK suite names chosen by ciphers=, or null to fall back to the JDK defaults.
     */
    private List<String> cipherSuites;
    private int securityLevel = 1;
    /**
     * Starts as SESSION_CACHE_SERVER, so clients do not resume sessions until the mode gains the
     * client bit or session= is used.
     */
    private int sessionCacheMode = 2;
    private int sessionCacheSize = 20480;
    /**
     * Built by setup; being non-null is what checkNotFrozen treats as frozen.
     */
    private javax.net.ssl.SSLContext javaContext;
    /**
     * LinkedHashMap so the returned hash keeps the STATISTICS order.
     */
    private final Map<String, Long> statistics = new LinkedHashMap<>();

    public SSLContext(Ruby runtime, RubyClass type) {
        super(runtime, type);
        // Every counter exists from construction, so session_cache_stats lists all twelve keys
        // even before any handshake.
        for (String name : STATISTICS) statistics.put(name, 0L);
    }

    RaiseException newSSLError(String message) {
        return OpenSSLReal.newError(getRuntime(), "SSL::SSLError", message);
    }

    private void checkNotFrozen() {
        // Frozen here means only that setup has built javaContext; Ruby's own frozen flag is not
        // consulted.
        if (javaContext != null) throw getRuntime().newRuntimeError("can't modify frozen " + getMetaClass().getName());
    }

    @JRubyMethod(name = "initialize", optional = 1)
    public IRubyObject initialize(IRubyObject[] args) {
        // A nil or absent argument leaves both bounds at 0, allowing every protocol.
        if (args.length > 0 && !args[0].isNil()) set_ssl_version(args[0]);
        return this;
    }

    /**
     * Copies the settings but not javaContext, so the copy starts unfrozen and needs its own
     * setup, and its counters start at zero. The cipher list is shared by reference; ciphers=
     * assigns a new list instead of editing it.
     */
    @JRubyMethod(name = "initialize_copy")
    public IRubyObject initialize_copy(IRubyObject original) {
        SSLContext other = (SSLContext) original;
        minVersion = other.minVersion;
        maxVersion = other.maxVersion;
        options = other.options;
        cipherSuites = other.cipherSuites;
        securityLevel = other.securityLevel;
        sessionCacheMode = other.sessionCacheMode;
        sessionCacheSize = other.sessionCacheSize;
        return this;
    }

    @JRubyMethod(name = "ssl_version=")
    public IRubyObject set_ssl_version(IRubyObject version) {
        checkNotFrozen();
        // Drops a _client or _server suffix, so TLSv1_2_client and TLSv1_2 select the same
        // version.
        String name = version.asJavaString().replaceFirst("_(client|server)$", "");
        int index = Arrays.asList("TLSv1", "TLSv1_1", "TLSv1_2", "TLSv1_3").indexOf(name);
        if (index < 0 && !name.equals("SSLv23")) throw getRuntime().newArgumentError("unknown SSL method `" + version.asJavaString() + "'");
        // Pins both bounds to one version: TLSv1_1 gives index 1 and bounds of 0x302, while SSLv23
        // (index -1) sets both to 0, meaning any version.
        minVersion = maxVersion = index < 0 ? 0 : VERSIONS[index];
        return version;
    }

    @JRubyMethod(name = "set_minmax_proto_version")
    public IRubyObject set_minmax_proto_version(ThreadContext context, IRubyObject min, IRubyObject max) {
        checkNotFrozen();
        // nil clears a bound; integers are taken as VERSIONS values such as TLS1_2_VERSION and
        // truncated to int.
        minVersion = min.isNil() ? 0 : (int) min.convertToInteger().getLongValue();
        maxVersion = max.isNil() ? 0 : (int) max.convertToInteger().getLongValue();
        return context.getRuntime().getNil();
    }

    @JRubyMethod(name = "options")
    public IRubyObject options(ThreadContext context) {
        return context.getRuntime().newFixnum(options);
    }

    @JRubyMethod(name = "options=")
    public IRubyObject options_set(IRubyObject value) {
        checkNotFrozen();
        // nil clears every option bit.
        options = value.isNil() ? 0 : value.convertToInteger().getLongValue();
        return value;
    }

    /** The protocols the version bounds and the OP_NO_* options leave. */
    String[] protocols() {
        List<String> protocols = new ArrayList<>();
        for (int i = 0; i < VERSIONS.length; i++) {
            // Worked case: minVersion 0x302, maxVersion 0 and options OP_NO_TLSv1_3 leave TLSv1.1
            // and TLSv1.2. The result can be empty, and the socket passes it on to the JDK as it
            // is.
            boolean inRange = (minVersion == 0 || VERSIONS[i] >= minVersion) && (maxVersion == 0 || VERSIONS[i] <= maxVersion);
            if (inRange && (options & OP_NO[i]) == 0) protocols.add(PROTOCOLS[i]);
        }
        return protocols.toArray(new String[0]);
    }

    /** OpenSSL's name for a JDK cipher suite name ("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256" to "ECDHE-RSA-AES128-GCM-SHA256"). */
    static String opensslName(String suite) {
        int with = suite.indexOf("_WITH_");
        // Names without _WITH_, such as TLS 1.3 suites, come back unchanged.
        if (with < 0) return suite;
        // Skips the four-character TLS_ prefix; the exchange part runs up to _WITH_.
        String exchange = suite.substring(4, with);
        String cipher = suite.substring(with + 6).replace("AES_128", "AES128").replace("AES_256", "AES256")
                .replace("_CBC", "").replace("CHACHA20_POLY1305_SHA256", "CHACHA20_POLY1305").replace('_', '-');
        // Plain RSA key exchange gets no prefix, so TLS_RSA_WITH_AES_256_CBC_SHA becomes
        // AES256_CBC_SHA, then AES256_SHA, and finally AES256-SHA.
        return (exchange.equals("RSA") ? "" : exchange.replace('_', '-') + "-") + cipher;
    }

    static int cipherBits(String suite) {
        // Strength comes from the name alone: AES_128 gives 128, AES_256 or CHACHA20 gives 256,
        // 3DES gives 112, and anything else gives 0, which every level from 1 up filters out.
        return suite.contains("AES_128") ? 128 : suite.contains("AES_256") || suite.contains("CHACHA20") ? 256 : suite.contains("3DES") ? 112 : 0;
    }

    /** [name, version, bits, alg_bits] of a JDK cipher suite. */
    static IRubyObject describe(Ruby runtime, String suite) {
        // Infers the protocol from the name: no _WITH_ means a TLS 1.3 suite, while GCM, CHACHA20
        // or a SHA256/SHA384 ending means TLSv1.2; everything else is reported as TLSv1.0.
        String version = !suite.contains("_WITH_") ? "TLSv1.3"
                : suite.contains("GCM") || suite.contains("CHACHA20") || suite.matches(".*SHA(256|384)$") ? "TLSv1.2" : "TLSv1.0";
        int bits = cipherBits(suite);
        // alg_bits differs from bits only for 3DES: 168 against an effective 112.
        return runtime.newArray(runtime.newString(opensslName(suite)), runtime.newString(version), runtime.newFixnum(bits),
                runtime.newFixnum(suite.contains("3DES") ? 168 : bits));
    }

    private static javax.net.ssl.SSLContext defaultContext() {
        try {
            return javax.net.ssl.SSLContext.getDefault();
        } catch (GeneralSecurityException e) {
            // A failure to build the JDK's default context is rethrown unchecked, not as SSLError.
            throw new IllegalStateException(e);
        }
    }

    /** The JDK names of the suites this context offers, after the security level. */
    String[] cipherSuites() {
        List<String> suites = new ArrayList<>();
        // Defaults are read from the JDK's default parameters on each call and are not stored in
        // the field.
        List<String> chosen = cipherSuites != null ? cipherSuites : Arrays.asList(defaultContext().getDefaultSSLParameters().getCipherSuites());
        for (String suite : chosen) {
            // SCSV entries are signalling values rather than suites, so they are always dropped.
            // Example: at level 3 the cutoff is 128 bits, which drops 3DES (112) but keeps the
            // AES_128 and AES_256 suites.
            if (suite.endsWith("_SCSV") || cipherBits(suite) < SECURITY_LEVEL_BITS[Math.min(securityLevel, 5)]) continue;
            suites.add(suite);
        }
        return suites.toArray(new String[0]);
    }

    @JRubyMethod(name = "ciphers")
    public IRubyObject ciphers(ThreadContext context) {
        List<IRubyObject> ciphers = new ArrayList<>();
        for (String suite : cipherSuites()) ciphers.add(describe(context.getRuntime(), suite));
        return context.getRuntime().newArray(ciphers);
    }

    @JRubyMethod(name = "ciphers=")
    public IRubyObject set_ciphers(ThreadContext context, IRubyObject value) {
        checkNotFrozen();
        List<String> names = new ArrayList<>();
        if (value instanceof RubyArray) {
            for (IRubyObject name : ((RubyArray) value).getList()) names.add(name.asJavaString());
        } else {
            // A string is split on colons, commas and whitespace, so AES128-SHA:AES256-SHA and the
            // same two names separated by spaces are equivalent.
            names.addAll(Arrays.asList(value.convertToString().asJavaString().trim().split("[:,\\s]+")));
        }
        List<String> supported = Arrays.asList(defaultContext().getSupportedSSLParameters().getCipherSuites());
        List<String> chosen = new ArrayList<>();
        for (String name : names) {
            // ALL and DEFAULT both add the JDK default suites, not every supported one.
            if (name.equals("ALL") || name.equals("DEFAULT")) {
                chosen.addAll(Arrays.asList(defaultContext().getDefaultSSLParameters().getCipherSuites()));
            }
            for (String suite : supported) {
                // A name matches by either its JDK or its OpenSSL spelling. Names that match
                // nothing are skipped silently, and the chosen order follows the order of the
                // names given.
                if ((suite.equals(name) || opensslName(suite).equals(name)) && !chosen.contains(suite)) chosen.add(suite);
            }
        }
        // Raises only when no name matched at all, leaving the previous list in place.
        if (chosen.isEmpty()) throw newSSLError("no cipher match");
        cipherSuites = chosen;
        return value;
    }

    @JRubyMethod(name = "security_level")
    public IRubyObject security_level(ThreadContext context) {
        return context.getRuntime().newFixnum(securityLevel);
    }

    @JRubyMethod(name = "security_level=")
    public IRubyObject set_security_level(ThreadContext context, IRubyObject level) {
        checkNotFrozen();
        // Any integer is stored; levels above 5 act as 5 in cipherSuites().
        securityLevel = (int) level.convertToInteger().getLongValue();
        return level;
    }

    @JRubyMethod(name = "session_cache_mode")
    public IRubyObject session_cache_mode() {
        return getRuntime().newFixnum(sessionCacheMode);
    }

    @JRubyMethod(name = "session_cache_mode=")
    public IRubyObject set_session_cache_mode(IRubyObject mode) {
        checkNotFrozen();
        sessionCacheMode = (int) mode.convertToInteger().getLongValue();
        return mode;
    }

    boolean clientCachesSessions() {
        // True for SESSION_CACHE_CLIENT (1) and SESSION_CACHE_BOTH (3), false for OFF (0) and
        // SERVER (2).
        return (sessionCacheMode & SESSION_CACHE_CLIENT) != 0;
    }

    @JRubyMethod(name = "session_cache_size")
    public IRubyObject session_cache_size() {
        return getRuntime().newFixnum(sessionCacheSize);
    }

    @JRubyMethod(name = "session_cache_size=")
    public IRubyObject set_session_cache_size(IRubyObject size) {
        checkNotFrozen();
        // Applied only in setup, to both the client and the server session caches.
        sessionCacheSize = (int) size.convertToInteger().getLongValue();
        return size;
    }

    void count(String statistic) {
        // Adds one, and creates the counter at 1 for a name not in STATISTICS.
        statistics.merge(statistic, 1L, Long::sum);
    }

    @JRubyMethod(name = "session_cache_stats")
    public IRubyObject session_cache_stats(ThreadContext context) {
        Ruby runtime = context.getRuntime();
        if (javaContext != null) {
            // cache_num is recounted from both JDK caches on each call; before setup it keeps its
            // stored value.
            statistics.put("cache_num", (long) (java.util.Collections.list(javaContext.getClientSessionContext().getIds()).size()
                    + java.util.Collections.list(javaContext.getServerSessionContext().getIds()).size()));
        }
        RubyHash stats = RubyHash.newHash(runtime);
        for (Map.Entry<String, Long> entry : statistics.entrySet()) {
            stats.op_aset(context, runtime.newSymbol(entry.getKey()), runtime.newFixnum(entry.getValue()));
        }
        return stats;
    }

    /** Accepts every peer certificate, as OpenSSL does with no verify mode; the socket reports them through verify_result. */
    private static final TrustManager ACCEPT_ALL = new X509TrustManager() {
        // Returning without throwing is what accepts the chain.
        public void checkClientTrusted(X509Certificate[] chain, String authType) {}
        public void checkServerTrusted(X509Certificate[] chain, String authType) {}
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /** Key managers over the keystore of the JDK's javax.net.ssl.keyStore settings; null without them. */
    private static KeyManager[] keyManagers() throws GeneralSecurityException, IOException {
        String path = System.getProperty("javax.net.ssl.keyStore");
        if (path == null || path.isEmpty()) return null;
        // A missing password property becomes an empty password for both the store and its keys.
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        // The store type defaults to the JDK's default KeyStore type.
        KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
        try (InputStream input = new FileInputStream(path)) {
            keyStore.load(input, password);
        }
        // The store password also unlocks the private keys.
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, password);
        return factory.getKeyManagers();
    }

    @JRubyMethod(name = "setup")
    public IRubyObject setup(ThreadContext context) {
        // Repeat calls return nil and keep the first JDK context; only the call that builds it
        // returns true.
        if (javaContext != null) return context.getRuntime().getNil();
        try {
            javax.net.ssl.SSLContext created = javax.net.ssl.SSLContext.getInstance("TLS");
            // A null SecureRandom lets the JDK choose its default randomness source.
            created.init(keyManagers(), new TrustManager[] { ACCEPT_ALL }, null);
            created.getClientSessionContext().setSessionCacheSize(sessionCacheSize);
            created.getServerSessionContext().setSessionCacheSize(sessionCacheSize);
            // Assigned only after every step succeeded, so a failed setup leaves the context
            // unfrozen and it can be retried.
            javaContext = created;
        } catch (GeneralSecurityException | IOException e) {
            // Keystore read or load errors and JDK algorithm errors surface as SSLError.
            throw newSSLError("cannot set up the context: " + e.getMessage());
        }
        return context.getRuntime().getTrue();
    }

    javax.net.ssl.SSLContext getJavaContext() {
        return javaContext;
    }
}
