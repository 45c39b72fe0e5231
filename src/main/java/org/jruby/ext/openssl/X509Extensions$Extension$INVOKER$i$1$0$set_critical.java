/*
 * Adapts a one-argument Ruby call to set_critical on X509Extensions.Extension, passing arg0
 * straight through.
 */
package org.jruby.ext.openssl;

public class X509Extensions$Extension$INVOKER$i$1$0$set_critical extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public X509Extensions$Extension$INVOKER$i$1$0$set_critical(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility) {
        super(implementationClass, visibility);
    }
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject arg0) {
        // No conversion or checking of arg0 happens here, so any value the Ruby caller supplies
        // reaches set_critical as is, and its return value goes back unchanged.
        return (org.jruby.runtime.builtin.IRubyObject)((org.jruby.ext.openssl.X509Extensions.Extension)self).set_critical(arg0);
    }

}
