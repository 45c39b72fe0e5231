/*
 * Dispatches a zero-argument Ruby call to Cipher.iv_len and returns its result, casting the
 * receiver first.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$0$0$iv_len extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public Cipher$INVOKER$i$0$0$iv_len(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        setParameterDesc("");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName) {
        // Unlike the invokers that take a context, iv_len receives nothing, so the thread context
        // stops here and only the receiver matters.
        return
            ((org.jruby.ext.openssl.Cipher)self).iv_len();
    }
}
