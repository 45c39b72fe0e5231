/*
 * Sends a one-argument Ruby call to Attribute.set_value() on the receiver and returns what
 * set_value gives back.
 */
package org.jruby.ext.openssl;

public class Attribute$INVOKER$i$1$0$set_value extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public Attribute$INVOKER$i$1$0$set_value(org.jruby.RubyModule delegate, org.jruby.runtime.Visibility visibility) {
        super(delegate, visibility);
    }

    @Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name, org.jruby.runtime.builtin.IRubyObject arg0) {
        // arg0 reaches set_value with no conversion or check, so any validation of the new value
        // happens there.
        return ((Attribute) self).set_value(arg0);
    }
}
