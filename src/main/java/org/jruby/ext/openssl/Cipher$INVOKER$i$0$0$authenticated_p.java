/*
 * Dispatches a zero-argument Ruby call to Cipher.authenticated_p, casting the receiver and passing
 * only the thread context; the result goes back to Ruby as is.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$0$0$authenticated_p extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public Cipher$INVOKER$i$0$0$authenticated_p(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        setParameterDesc("");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName) {
        // The cast throws ClassCastException if the receiver is not an instance of Cipher or a
        // subclass.
        return
            ((org.jruby.ext.openssl.Cipher)self).authenticated_p(context);
    }
}
