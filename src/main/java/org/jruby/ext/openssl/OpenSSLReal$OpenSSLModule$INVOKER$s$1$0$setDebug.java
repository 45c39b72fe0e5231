/*
 * Sends a one-argument Ruby call to the static OpenSSLModule.setDebug(), passing the receiver and
 * the new value, and returns setDebug's result.
 */
package org.jruby.ext.openssl;

public class OpenSSLReal$OpenSSLModule$INVOKER$s$1$0$setDebug extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public OpenSSLReal$OpenSSLModule$INVOKER$s$1$0$setDebug(org.jruby.RubyModule delegate, org.jruby.runtime.Visibility visibility) {
        super(delegate, visibility);
    }

    @Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name, org.jruby.runtime.builtin.IRubyObject arg0) {
        // Unlike fips_mode_set, no thread context is passed; setDebug gets only self and arg0.
        return OpenSSLReal.OpenSSLModule.setDebug(self, arg0);
    }
}
