/*
 * Bridges a Ruby call with any number of arguments to Cipher.AES.initialize. It hands over the
 * receiver, the thread context and the argument array exactly as received.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$AES$INVOKER$i$0$0$initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public Cipher$AES$INVOKER$i$0$0$initialize(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        setParameterDesc("R");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName,
         org.jruby.runtime.builtin.IRubyObject[] args
        ) {
        // No argument count is checked here, so zero arguments or many all reach initialize
        // unchanged, and a receiver that is not a Cipher.AES fails the cast.
        return
            ((org.jruby.ext.openssl.Cipher.AES)self).initialize(context,args);
    }
}
