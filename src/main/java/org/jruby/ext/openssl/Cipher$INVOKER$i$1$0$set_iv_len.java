/*
 * Dispatches a one-argument Ruby call to Cipher.set_iv_len, casting the receiver and passing the
 * argument, then returns the result.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$1$0$set_iv_len extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public Cipher$INVOKER$i$1$0$set_iv_len(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        setParameterDesc("n");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName,
         org.jruby.runtime.builtin.IRubyObject arg0) {
        // Only the argument is forwarded; the thread context is dropped because set_iv_len takes
        // no context parameter, and a receiver that is not a Cipher fails the cast.
        return
            ((org.jruby.ext.openssl.Cipher)self).set_iv_len(arg0);
    }
}
