/*
 * Connects a no-argument Ruby call to Attribute.to_der() on the receiver and returns that result
 * directly; a receiver that is not an Attribute fails at the cast.
 */
package org.jruby.ext.openssl;

public class Attribute$INVOKER$i$0$0$to_der extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public Attribute$INVOKER$i$0$0$to_der(org.jruby.RubyModule delegate, org.jruby.runtime.Visibility visibility) {
        super(delegate, visibility);
    }

    @Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name) {
        // Nothing is checked or converted here beyond the cast, so any errors come from to_der()
        // itself.
        return ((Attribute) self).to_der();
    }
}
