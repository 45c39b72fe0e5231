/*
 * Runs TLS over the connected socket of a Ruby IO, using an SSLContext: initialize binds the IO
 * and sets up, and so freezes, the context. connect or accept then layer the JDK socket and run
 * the handshake, and the query methods read the resulting session. Handshake outcomes feed the
 * context's counters. Certificate checking happens after the handshake through an X509Store, and
 * its result is kept for verify_result. syswrite raises before the handshake, while most query
 * methods return nil or zero until then.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.net.ssl.SSLPeerUnverifiedException;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyIO;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::SSL::SSLSocket: the JDK's TLS layered over the connected socket of an IO. */
public class SSLSocket extends RubyObject {

    private RubyIO io;
    private SSLContext context;
    private javax.net.ssl.SSLSocket socket;
    /**
     * Set only after a successful handshake; most methods treat null as not yet connected.
     */
    private javax.net.ssl.SSLSession session;
    /**
     * Set by session=; the handshake only checks whether it is present.
     */
    private SSLSession requestedSession;
    private boolean sessionReused;
    private boolean sync = true;
    /**
     * Stays V_OK until a handshake verifies a peer chain.
     */
    private int verifyResult = X509Store.V_OK;

    public SSLSocket(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @JRubyMethod(name = "initialize", rest = true)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
        Ruby runtime = context.getRuntime();
        if (args.length < 1 || args.length > 2) {
            throw runtime.newArgumentError("wrong number of arguments (given " + args.length + ", expected 1..2)");
        }
        if (!(args[0] instanceof RubyIO)) throw runtime.newTypeError("IO expected");
        // Without a context argument, a fresh default SSLContext is created for this socket alone.
        IRubyObject sslContext = args.length > 1 ? args[1]
                : OpenSSLReal.getClass(runtime, "SSL::SSLContext").newInstance(context, new IRubyObject[0], Block.NULL_BLOCK);
        if (!(sslContext instanceof SSLContext)) throw runtime.newTypeError("OpenSSL::SSL::SSLContext expected");
        this.io = (RubyIO) args[0];
        this.context = (SSLContext) sslContext;
        // Sets up the context now, which freezes it; a context that is already set up is left as
        // it was.
        this.context.setup(context);
        return this;
    }

    /** Layers the JDK's SSLSocket over the io's socket and runs the handshake. */
    private IRubyObject handshake(ThreadContext threadContext, boolean client) {
        String prefix = client ? "connect" : "accept";
        context.count(prefix);
        // The IO must wrap a connected socket channel, because its peer address supplies the host
        // and port for the layered socket and for the session lookup.
        Socket plain = io.getChannel().socket();
        InetSocketAddress peer = (InetSocketAddress) plain.getRemoteSocketAddress();
        // The offered session is captured before the handshake so that reuse can be detected
        // afterwards.
        javax.net.ssl.SSLSession offered = client ? offeredSession(peer) : null;
        try {
            // With autoClose false, closing the TLS socket leaves the IO's socket open.
            socket = (javax.net.ssl.SSLSocket) context.getJavaContext().getSocketFactory()
                    .createSocket(plain, peer.getHostString(), peer.getPort(), false);
            socket.setUseClientMode(client);
            List<String> supported = Arrays.asList(socket.getSupportedProtocols());
            List<String> protocols = new ArrayList<>(Arrays.asList(context.protocols()));
            // Keeps only names the JDK supports, since setEnabledProtocols rejects unknown ones
            // with IllegalArgumentException, which the catch below would turn into SSLError.
            protocols.retainAll(supported);
            socket.setEnabledProtocols(protocols.toArray(new String[0]));
            socket.setEnabledCipherSuites(context.cipherSuites());
            socket.startHandshake();
        } catch (IOException | IllegalArgumentException e) {
            // Handshake and configuration failures become SSLError, with connect or accept in the
            // message, and the _good counter is not bumped.
            throw context.newSSLError(prefix + " failed: " + e.getMessage());
        }
        session = socket.getSession();
        // Both the ID and the creation time must match the session found before the handshake;
        // with no offered session this is false.
        sessionReused = offered != null && Arrays.equals(offered.getId(), session.getId())
                && offered.getCreationTime() == session.getCreationTime();
        context.count(prefix + "_good");
        // A miss is counted only when session= asked for reuse; other handshakes that do not
        // resume count neither a hit nor a miss.
        if (sessionReused) context.count("cache_hits");
        else if (requestedSession != null) context.count("cache_misses");
        // Runs only after a successful handshake; the result is stored, never raised.
        verifyResult = verify(threadContext);
        return this;
    }

    /**
     * The cached session the JDK will offer this peer, or none: without the client cache mode and
     * without session=, the peer's cached sessions are dropped so that no session is resumed.
     */
    private javax.net.ssl.SSLSession offeredSession(InetSocketAddress peer) {
        javax.net.ssl.SSLSessionContext cache = context.getJavaContext().getClientSessionContext();
        javax.net.ssl.SSLSession offered = null;
        for (byte[] id : Collections.list(cache.getIds())) {
            javax.net.ssl.SSLSession cached = cache.getSession(id);
            // Only sessions for the same host string and port count; a null entry is skipped.
            if (cached == null || !peer.getHostString().equals(cached.getPeerHost()) || cached.getPeerPort() != peer.getPort()) continue;
            // A session given by session= only has to be present here. Without it and without
            // client caching, invalidating stops the JDK from resuming these sessions; otherwise
            // the newest matching session by creation time is kept for the reuse check.
            if (!context.clientCachesSessions() && requestedSession == null) cached.invalidate();
            else if (offered == null || cached.getCreationTime() > offered.getCreationTime()) offered = cached;
        }
        return offered;
    }

    private int verify(ThreadContext threadContext) {
        Certificate[] peer;
        try {
            peer = session.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            // A peer that sent no certificates counts as V_OK.
            return X509Store.V_OK;
        }
        List<X509Certificate> chain = new ArrayList<>();
        for (Certificate cert : peer) chain.add((X509Certificate) cert);
        X509Store store = (X509Store) OpenSSLReal.getClass(threadContext.getRuntime(), "X509::Store")
                .newInstance(threadContext, new IRubyObject[0], Block.NULL_BLOCK);
        // A fresh store with default paths is built on each call, so trust comes only from the
        // default locations.
        store.set_default_paths(threadContext);
        return store.verifyChain(threadContext, chain);
    }

    @JRubyMethod(name = "connect")
    public IRubyObject connect(ThreadContext context) {
        return handshake(context, true);
    }

    @JRubyMethod(name = "accept")
    public IRubyObject accept(ThreadContext context) {
        return handshake(context, false);
    }

    private javax.net.ssl.SSLSocket connected() {
        // Handshake completion is judged by session, which is set only after startHandshake has
        // returned.
        if (session == null) throw context.newSSLError("SSL session is not started yet");
        return socket;
    }

    @JRubyMethod(name = "syswrite")
    public IRubyObject syswrite(ThreadContext context, IRubyObject data) {
        byte[] bytes = data.convertToString().getBytes();
        try {
            // Flushes on every call, so each syswrite goes out at once; the return value is the
            // full byte count.
            connected().getOutputStream().write(bytes);
            connected().getOutputStream().flush();
        } catch (IOException e) {
            throw this.context.newSSLError("write failed: " + e.getMessage());
        }
        return context.getRuntime().newFixnum(bytes.length);
    }

    @JRubyMethod(name = "pending")
    public IRubyObject pending(ThreadContext context) {
        try {
            // Reports what available() gives on the TLS input stream, or 0 before a handshake.
            return context.getRuntime().newFixnum(socket == null ? 0 : socket.getInputStream().available());
        } catch (IOException e) {
            throw this.context.newSSLError(e.getMessage());
        }
    }

    @JRubyMethod(name = "stop")
    public IRubyObject stop(ThreadContext context) {
        try {
            // Closes the TLS layer only, because it was created with autoClose false; the session
            // field is kept, so state still reports SSLOK.
            if (socket != null) socket.close();
        } catch (IOException e) {
            throw this.context.newSSLError(e.getMessage());
        }
        return context.getRuntime().getNil();
    }

    @JRubyMethod(name = "io")
    public IRubyObject io() {
        return io;
    }

    @JRubyMethod(name = "context")
    public IRubyObject context() {
        return context;
    }

    @JRubyMethod(name = "sync")
    public IRubyObject sync(ThreadContext context) {
        return context.getRuntime().newBoolean(sync);
    }

    @JRubyMethod(name = "sync=")
    public IRubyObject set_sync(ThreadContext context, IRubyObject value) {
        // Uses Ruby truthiness: anything but nil and false sets it.
        sync = value.isTrue();
        return value;
    }

    private IRubyObject certificate(Ruby runtime, Certificate cert) {
        try {
            // Converts through DER, so the Ruby certificate does not hold the JDK object.
            return X509Cert.newCert(runtime, cert.getEncoded());
        } catch (CertificateEncodingException e) {
            throw context.newSSLError(e.getMessage());
        }
    }

    @JRubyMethod(name = "cert")
    public IRubyObject cert(ThreadContext context) {
        Certificate[] local = session == null ? null : session.getLocalCertificates();
        // Takes the first local certificate; the result is nil before the handshake or when no
        // certificate was sent.
        return local == null || local.length == 0 ? context.getRuntime().getNil() : certificate(context.getRuntime(), local[0]);
    }

    private Certificate[] peerCertificates() {
        try {
            // An unverified peer, an absent peer or no handshake each give null, which callers
            // turn into nil.
            return session == null ? null : session.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    @JRubyMethod(name = "peer_cert")
    public IRubyObject peer_cert(ThreadContext context) {
        Certificate[] peer = peerCertificates();
        return peer == null ? context.getRuntime().getNil() : certificate(context.getRuntime(), peer[0]);
    }

    @JRubyMethod(name = "peer_cert_chain")
    public IRubyObject peer_cert_chain(ThreadContext context) {
        Certificate[] peer = peerCertificates();
        if (peer == null) return context.getRuntime().getNil();
        List<IRubyObject> chain = new ArrayList<>();
        for (Certificate cert : peer) chain.add(certificate(context.getRuntime(), cert));
        return context.getRuntime().newArray(chain);
    }

    @JRubyMethod(name = "cipher")
    public IRubyObject cipher() {
        return session == null ? getRuntime().getNil() : SSLContext.describe(getRuntime(), session.getCipherSuite());
    }

    @JRubyMethod(name = "ssl_version")
    public IRubyObject ssl_version(ThreadContext context) {
        return session == null ? context.getRuntime().getNil() : context.getRuntime().newString(session.getProtocol());
    }

    @JRubyMethod(name = "state")
    public IRubyObject state() {
        // Two fixed strings, each with a trailing space, chosen only by whether a handshake has
        // finished.
        return getRuntime().newString(session == null ? "PINIT " : "SSLOK ");
    }

    @JRubyMethod(name = "verify_result")
    public IRubyObject verify_result(ThreadContext context) {
        return context.getRuntime().newFixnum(verifyResult);
    }

    @JRubyMethod(name = "session")
    public IRubyObject session(ThreadContext context) {
        // Each call returns a new wrapper around the same JDK session.
        return session == null ? context.getRuntime().getNil() : SSLSession.newSession(context.getRuntime(), session);
    }

    @JRubyMethod(name = "session=")
    public IRubyObject set_session(ThreadContext context, IRubyObject value) {
        if (!(value instanceof SSLSession)) throw context.getRuntime().newTypeError("OpenSSL::SSL::Session expected");
        requestedSession = (SSLSession) value;
        return value;
    }

    @JRubyMethod(name = "session_reused?")
    public IRubyObject session_reused_p() {
        return getRuntime().newBoolean(sessionReused);
    }

    @JRubyMethod(name = "alpn_protocol")
    public IRubyObject alpn_protocol(ThreadContext context) {
        String protocol = socket == null ? null : socket.getApplicationProtocol();
        // Null before the handshake and empty when no protocol was negotiated both become nil.
        return protocol == null || protocol.isEmpty() ? context.getRuntime().getNil() : context.getRuntime().newString(protocol);
    }

    @JRubyMethod(name = "npn_protocol")
    public IRubyObject npn_protocol() {
        return getRuntime().getNil();
    }
}
