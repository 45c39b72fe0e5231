/*
 * Wraps a JDK TLS session so Ruby code can hold it; newSession builds the wrapper for a session
 * taken from a finished handshake, and getSession hands the JDK object back.
 */
package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyObject;

/** OpenSSL::SSL::Session: holds a javax.net.ssl.SSLSession. */
public class SSLSession extends RubyObject {
    private javax.net.ssl.SSLSession session;

    public SSLSession(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    public static SSLSession newSession(Ruby runtime, javax.net.ssl.SSLSession session) {
        SSLSession created = new SSLSession(runtime, OpenSSLReal.getClass(runtime, "SSL::Session"));
        created.session = session;
        return created;
    }

    public javax.net.ssl.SSLSession getSession() {
        return session;
    }
}
