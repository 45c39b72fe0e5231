/*
 * Dispatches a zero-argument Ruby call to Cipher.key_len, casting the receiver and returning its
 * result unchanged.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$0$0$key_len extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public Cipher$INVOKER$i$0$0$key_len(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        setParameterDesc("");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName) {
        // The thread context is not forwarded because key_len takes no parameters; a receiver that
        // is not a Cipher fails the cast with ClassCastException.
        return
            ((org.jruby.ext.openssl.Cipher)self).key_len();
    }
}
