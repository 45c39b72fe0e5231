/*
 * Dispatches a one-argument Ruby call to Cipher.set_auth_tag, passing the cast receiver, the
 * thread context and the argument, and returns the result.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$1$0$set_auth_tag extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public Cipher$INVOKER$i$1$0$set_auth_tag(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        setParameterDesc("n");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName,
         org.jruby.runtime.builtin.IRubyObject arg0) {
        // The argument is passed through as received, so any conversion or validation of its type
        // happens inside set_auth_tag, not here.
        return
            ((org.jruby.ext.openssl.Cipher)self).set_auth_tag(context,arg0);
    }
}
