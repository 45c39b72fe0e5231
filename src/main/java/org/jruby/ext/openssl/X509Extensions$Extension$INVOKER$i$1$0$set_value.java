/*
 * Adapts a one-argument Ruby call to set_value on X509Extensions.Extension, passing arg0 straight
 * through.
 */
package org.jruby.ext.openssl;

public class X509Extensions$Extension$INVOKER$i$1$0$set_value extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public X509Extensions$Extension$INVOKER$i$1$0$set_value(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility) {
        super(implementationClass, visibility);
    }
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject arg0) {
        // arg0 is handed over without conversion or checks; self must be an
        // X509Extensions.Extension, or the cast throws.
        return (org.jruby.runtime.builtin.IRubyObject)((org.jruby.ext.openssl.X509Extensions.Extension)self).set_value(arg0);
    }

}
