/*
 * Wraps a java.security PublicKey as an OpenSSL::PKey::PKey instance. newPKey builds one using the
 * class looked up under OpenSSL, and getPublicKey returns the key to Java callers. createPKey
 * defines the PKey module and class with an allocator and no Ruby methods.
 */
package org.jruby.ext.openssl;

import java.security.PublicKey;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;

/** OpenSSL::PKey::PKey: holds a java.security public key (for a private key, its public part). */
public class PKey extends RubyObject {

    public static void createPKey(Ruby runtime, RubyModule openSSL) {
        openSSL.defineModuleUnder("PKey").defineClassUnder("PKey", runtime.getObject(), PKey::new);
    }

    private PublicKey publicKey;

    public PKey(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    public static PKey newPKey(Ruby runtime, PublicKey publicKey) {
        PKey key = new PKey(runtime, OpenSSLReal.getClass(runtime, "PKey::PKey"));
        key.publicKey = publicKey;
        return key;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }
}
