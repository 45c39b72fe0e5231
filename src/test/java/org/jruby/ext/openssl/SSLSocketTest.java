/*
 * Runs the Ruby SSL bindings against the JDK's TLS stack over loopback. The Ruby side acts as
 * client in most tests and as server in one. Each test instance makes a self-signed EC certificate
 * for CN=localhost and keeps it in an in-memory PKCS12 store. The JDK peers use that store, and so
 * does the Ruby server, through system properties. JDK peer threads report what they read, or
 * their failure, into the received queue. The test thread polls that queue with a timeout, so a
 * broken peer shows up as a mismatch rather than a hang.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.jruby.RubyHash;
import org.jruby.RubyIO;
import org.jruby.RubyModule;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.After;
import org.junit.Test;

public class SSLSocketTest extends OpenSSLTestCase {
    private static final char[] PASSWORD = "secret".toCharArray();
    private final KeyStore keyStore = KeyStore.getInstance("PKCS12");
    /**
     * Holds up to four pending entries. Each peer posts one entry per connection it reads, or a
     * failure message.
     */
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);

    public SSLSocketTest() throws Exception {
        KeyPair key = keyPair("EC");
        // Issuer and subject are the same, and the certificate is signed with its own key. It is
        // valid from a day ago until a day ahead.
        X509Certificate cert = certificate("CN=localhost", key, "CN=localhost", key, -DAY, DAY);
        // Loading with nulls initializes an empty store before the entry is added.
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", key.getPrivate(), PASSWORD, new X509Certificate[] { cert });
    }

    @After
    public void clearKeyStoreSettings() {
        // Removes the keystore path set by the server test, so the setting does not outlive that
        // test in the same JVM.
        System.clearProperty("javax.net.ssl.keyStore");
    }

    private javax.net.ssl.SSLContext jdkContext() throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManager acceptAll = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            public void checkServerTrusted(X509Certificate[] chain, String authType) {}
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), new TrustManager[] { acceptAll }, null);
        return context;
    }

    /** A JDK TLS server on loopback that reads five bytes from each of its connections. */
    private int jdkServer(int connections) throws Exception {
        // Port 0 picks a free loopback port, with a backlog of 4. The port is returned right after
        // the thread starts. Because the socket is already bound, clients may connect before
        // accept is reached.
        SSLServerSocket server = (SSLServerSocket) jdkContext().getServerSocketFactory().createServerSocket(0, 4,
                java.net.InetAddress.getLoopbackAddress());
        // accept gives up after ten seconds, so a test that connects fewer times than requested
        // does not leave the thread blocked forever.
        server.setSoTimeout(10_000);
        Thread thread = new Thread(() -> {
            try (server) {
                for (int i = 0; i < connections; i++) {
                    try (java.net.Socket socket = server.accept()) {
                        // readNBytes blocks until five bytes arrive or the stream ends, so each
                        // client must write five bytes for its message to be posted whole.
                        received.add(new String(socket.getInputStream().readNBytes(5)));
                    }
                }
            } catch (Exception e) {
                // Failures go to the same queue, so the waiting test sees the error text instead
                // of a null from poll.
                received.add("server failed: " + e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    private IRubyObject sslConstant(String name) {
        return ((RubyModule) openSSL.getConstant("SSL")).getConstant(name);
    }

    private IRubyObject connect(int port, IRubyObject context) throws Exception {
        // Opens a plain TCP connection wrapped as a Ruby IO. The handshake only starts when
        // connect is called on the returned socket.
        RubyIO io = new RubyIO(runtime, SocketChannel.open(new InetSocketAddress("127.0.0.1", port)));
        return newObject("SSL::SSLSocket", io, context);
    }

    @Test
    public void clientAgainstAJdkServerResumesItsSession() throws Exception {
        int port = jdkServer(3);
        IRubyObject context = newObject("SSL::SSLContext");
        IRubyObject socket = connect(port, context);
        // State strings are six characters including a trailing space: PINIT before the handshake,
        // SSLOK after it.
        assertEquals("PINIT ", text(call(socket, "state")));
        assertTrue(call(socket, "cipher").isNil());
        call(socket, "connect");
        assertEquals(5, integer(call(socket, "syswrite", string("hello"))));
        assertEquals("hello", received.poll(10, TimeUnit.SECONDS));
        assertEquals("SSLOK ", text(call(socket, "state")));
        assertEquals("TLSv1.3", text(call(socket, "ssl_version")));
        assertEquals("TLS_AES_256_GCM_SHA384", text(((org.jruby.RubyArray) call(socket, "cipher")).eltInternal(0)));
        assertEquals("/CN=localhost", text(call(call(call(socket, "peer_cert"), "subject"), "to_s")));
        assertEquals(18, integer(call(socket, "verify_result")));

        // Both later connections share this TLSv1_2 context. That is why its statistics below
        // count two good connects and one cache hit.
        IRubyObject tls12 = newObject("SSL::SSLContext", string("TLSv1_2"));
        IRubyObject first = call(connect(port, tls12), "connect");
        call(first, "syswrite", string("first"));
        assertEquals("first", received.poll(10, TimeUnit.SECONDS));
        IRubyObject second = connect(port, tls12);
        // The first connection's session is copied before the handshake, which lets the second
        // connection resume it. So only the second reports session_reused?.
        call(second, "session=", call(first, "session"));
        call(second, "connect");
        call(second, "syswrite", string("again"));
        assertEquals("again", received.poll(10, TimeUnit.SECONDS));
        assertTrue(call(second, "session_reused?").isTrue());
        assertFalse(call(first, "session_reused?").isTrue());
        RubyHash stats = (RubyHash) call(tls12, "session_cache_stats");
        assertEquals(1, integer(stats.op_aref(this.context, runtime.newSymbol("cache_hits"))));
        assertEquals(2, integer(stats.op_aref(this.context, runtime.newSymbol("connect_good"))));
    }

    @Test
    public void serverAgainstAJdkClient() throws Exception {
        File file = File.createTempFile("server", ".p12");
        file.deleteOnExit();
        try (FileOutputStream output = new FileOutputStream(file)) {
            keyStore.store(output, PASSWORD);
        }
        // The Ruby socket below is built without a context. The assertion on its cert shows that
        // it then serves the certificate from the keystore named by these properties.
        System.setProperty("javax.net.ssl.keyStore", file.getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", "secret");
        System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");
        try (ServerSocketChannel listener = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0))) {
            int port = ((InetSocketAddress) listener.getLocalAddress()).getPort();
            Thread client = new Thread(() -> {
                try (javax.net.ssl.SSLSocket socket = (javax.net.ssl.SSLSocket) jdkContext().getSocketFactory().createSocket("127.0.0.1", port)) {
                    received.add(new String(socket.getInputStream().readNBytes(5)));
                } catch (Exception e) {
                    received.add("client failed: " + e);
                }
            });
            client.start();
            IRubyObject socket = newObject("SSL::SSLSocket", new RubyIO(runtime, listener.accept()));
            call(socket, "accept");
            assertEquals("/CN=localhost", text(call(call(socket, "cert"), "subject")
                    .callMethod(context, "to_s")));
            call(socket, "syswrite", string("hello"));
            assertEquals("hello", received.poll(10, TimeUnit.SECONDS));
            // The JDK client sent no certificate, so peer_cert is nil.
            assertTrue(call(socket, "peer_cert").isNil());
        }
    }

    @Test
    public void versionBoundsAndOneCipherSuite() throws Exception {
        int port = jdkServer(3);
        IRubyObject bounded = newObject("SSL::SSLContext");
        // Three contexts that each end up on TLS 1.2 by different means: equal min and max bounds,
        // TLS 1.3 turned off by option, and a TLSv1_2 version with a single suite.
        call(bounded, "set_minmax_proto_version", sslConstant("TLS1_2_VERSION"), sslConstant("TLS1_2_VERSION"));
        IRubyObject withoutTls13 = newObject("SSL::SSLContext");
        call(withoutTls13, "options=", sslConstant("OP_NO_TLSv1_3"));
        IRubyObject oneSuite = newObject("SSL::SSLContext", string("TLSv1_2"));
        // Naming one suite leaves exactly one in the list. It is an ECDSA suite, matching the
        // server's EC key.
        call(oneSuite, "ciphers=", string("ECDHE-ECDSA-AES128-GCM-SHA256"));
        assertEquals(1, ((org.jruby.RubyArray) call(oneSuite, "ciphers")).size());
        for (IRubyObject context : new IRubyObject[] { bounded, withoutTls13, oneSuite }) {
            IRubyObject socket = connect(port, context);
            call(socket, "connect");
            call(socket, "syswrite", string("12345"));
            assertEquals("12345", received.poll(10, TimeUnit.SECONDS));
            assertEquals("TLSv1.2", text(call(socket, "ssl_version")));
        }
        // Uses a second, one-connection server, since the loop used up the three connections of
        // the first.
        IRubyObject socket = connect(jdkServer(1), oneSuite);
        call(socket, "connect");
        // cipher returns the suite name, the protocol version and two bit counts.
        assertEquals("[ECDHE-ECDSA-AES128-GCM-SHA256, TLSv1.2, 128, 128]", call(socket, "cipher").toString());
        call(socket, "stop");
    }

    @Test
    public void errorPaths() throws Exception {
        IRubyObject context = newObject("SSL::SSLContext");
        // An unknown suite name matches nothing and raises SSLError.
        assertEquals("no cipher match", raises("OpenSSL::SSL::SSLError", () -> call(context, "ciphers=", string("NO-SUCH-CIPHER"))));
        raises("ArgumentError", () -> call(context, "ssl_version=", string("SSLv2")));
        try (ServerSocketChannel listener = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0))) {
            int port = ((InetSocketAddress) listener.getLocalAddress()).getPort();
            Thread client = new Thread(() -> {
                try (javax.net.ssl.SSLSocket socket = (javax.net.ssl.SSLSocket) jdkContext().getSocketFactory().createSocket("127.0.0.1", port)) {
                    socket.startHandshake();
                } catch (Exception e) {
                    received.add("client failed");
                }
            });
            client.start();
            // This context has no certificate or key, so the server handshake fails with SSLError.
            // The JDK client fails as well, and a write afterwards also raises.
            IRubyObject server = newObject("SSL::SSLSocket", new RubyIO(runtime, listener.accept()), context);
            raises("OpenSSL::SSL::SSLError", () -> call(server, "accept"));
            raises("OpenSSL::SSL::SSLError", () -> call(server, "syswrite", string("x")));
        }
        // The context was frozen once a socket used it, so later changes raise the frozen error.
        assertEquals("can't modify frozen OpenSSL::SSL::SSLContext", raises("RuntimeError", () -> call(context, "options=", runtime.newFixnum(0))));
        raises("TypeError", () -> newObject("SSL::SSLSocket", string("not an io")));
    }
}
