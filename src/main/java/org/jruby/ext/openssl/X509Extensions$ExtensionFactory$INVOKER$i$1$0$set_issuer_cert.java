/*
 * Adapts a one-argument Ruby call to set_issuer_cert on X509ExtensionFactory, passing arg0
 * straight through.
 */
package org.jruby.ext.openssl;

public class X509Extensions$ExtensionFactory$INVOKER$i$1$0$set_issuer_cert extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public X509Extensions$ExtensionFactory$INVOKER$i$1$0$set_issuer_cert(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility) {
        super(implementationClass, visibility);
    }
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject arg0) {
        // arg0 is handed over without conversion or checks, and the result of set_issuer_cert is
        // returned unchanged after a cast to IRubyObject.
        return (org.jruby.runtime.builtin.IRubyObject)((org.jruby.ext.openssl.X509ExtensionFactory)self).set_issuer_cert(arg0);
    }

}
