/*
 * Dispatches a zero-argument Ruby call to Cipher.do_final, casting the receiver to Cipher and
 * forwarding the thread context; whatever do_final returns goes straight back to Ruby.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$0$0$do_final extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public Cipher$INVOKER$i$0$0$do_final(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        setParameterDesc("");
    }
       /**
        * The clazz and methodName parameters are accepted but not used here.
        */
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName) {
        return
            ((org.jruby.ext.openssl.Cipher)self).do_final(context);
    }
}
