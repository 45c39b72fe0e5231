/*
 * Dispatches a one-argument Ruby call to Cipher.initialize, passing the receiver, the thread
 * context and that single argument, and returns the result.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$1$0$initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public Cipher$INVOKER$i$1$0$initialize(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        setParameterDesc("n");
    }
       /**
        * The single argument arrives as arg0 rather than in an array, and it reaches initialize
        * unmodified.
        */
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName,
         org.jruby.runtime.builtin.IRubyObject arg0) {
        return
            ((org.jruby.ext.openssl.Cipher)self).initialize(context,arg0);
    }
}
