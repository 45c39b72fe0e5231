/*
 * Dispatches a zero-argument Ruby call to Cipher.block_size, casting the receiver and passing the
 * thread context, and returns that method's Ruby object unchanged.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$0$0$block_size extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public Cipher$INVOKER$i$0$0$block_size(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        // The empty descriptor matches this form, whose call takes no Ruby arguments.
        setParameterDesc("");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName) {
        return
            ((org.jruby.ext.openssl.Cipher)self).block_size(context);
    }
}
