/*
 * Adapts a zero-argument Ruby call to value on X509Extensions.Extension and returns its result
 * unchanged.
 */
package org.jruby.ext.openssl;

public class X509Extensions$Extension$INVOKER$i$0$0$value extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public X509Extensions$Extension$INVOKER$i$0$0$value(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility) {
        super(implementationClass, visibility);
    }
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name) {
        // The context, clazz and name parameters are ignored; a receiver that is not an
        // X509Extensions.Extension makes the cast throw.
        return (org.jruby.runtime.builtin.IRubyObject)((org.jruby.ext.openssl.X509Extensions.Extension)self).value();
    }

}
