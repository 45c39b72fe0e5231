/*
 * Connects a no-argument Ruby call to the static OpenSSLReal.OpenSSLModule.errors(), passing the
 * receiver through without a cast and returning the result.
 */
package org.jruby.ext.openssl;

public class OpenSSLReal$OpenSSLModule$INVOKER$s$0$0$errors extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public OpenSSLReal$OpenSSLModule$INVOKER$s$0$0$errors(org.jruby.RubyModule delegate, org.jruby.runtime.Visibility visibility) {
        super(delegate, visibility);
    }

    @Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name) {
        // Unlike the Attribute adapters, self is not cast, so the receiver can be any object.
        return OpenSSLReal.OpenSSLModule.errors(self);
    }
}
