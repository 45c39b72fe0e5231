/*
 * Adapts a Ruby call with any number of arguments to create_ext on X509ExtensionFactory, handing
 * over the thread context along with the argument array.
 */
package org.jruby.ext.openssl;

public class X509Extensions$ExtensionFactory$INVOKER$i$0$0$create_ext extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public X509Extensions$ExtensionFactory$INVOKER$i$0$0$create_ext(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility) {
        super(implementationClass, visibility);
    }
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject[] args) {
        // Unlike the one-argument adapters, this one forwards context, because create_ext takes
        // it; self must be an X509ExtensionFactory, or the cast throws.
        return (org.jruby.runtime.builtin.IRubyObject)((org.jruby.ext.openssl.X509ExtensionFactory)self).create_ext(context, args);
    }

}
