/*
 * Sends a no-argument Ruby call to the static OpenSSLModule.fips_mode(), passing both the thread
 * context and the receiver, and returns its result.
 */
package org.jruby.ext.openssl;

public class OpenSSLReal$OpenSSLModule$INVOKER$s$0$0$fips_mode extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public OpenSSLReal$OpenSSLModule$INVOKER$s$0$0$fips_mode(org.jruby.RubyModule delegate, org.jruby.runtime.Visibility visibility) {
        super(delegate, visibility);
    }

    @Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name) {
        // Of the zero-argument module calls here, this one alone also receives the context.
        return OpenSSLReal.OpenSSLModule.fips_mode(context, self);
    }
}
