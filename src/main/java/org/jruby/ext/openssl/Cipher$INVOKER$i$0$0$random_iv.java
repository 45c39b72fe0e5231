/*
 * Dispatches a zero-argument Ruby call to Cipher.random_iv, casting the receiver and forwarding
 * the thread context, then returns the result unchanged.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$0$0$random_iv extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public Cipher$INVOKER$i$0$0$random_iv(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        setParameterDesc("");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName) {
        // The cast requires a Cipher receiver; any other object raises ClassCastException before
        // random_iv runs.
        return
            ((org.jruby.ext.openssl.Cipher)self).random_iv(context);
    }
}
