/*
 * Checks that a Ruby call to pkcs5_keyivgen passes between one and four arguments, then forwards
 * the receiver, the thread context and the argument array to Cipher.pkcs5_keyivgen.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$0$3$pkcs5_keyivgen extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public Cipher$INVOKER$i$0$3$pkcs5_keyivgen(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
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
        // A count from 1 to 4 skips the check. A count of 0 or 5 falls outside that range and
        // reaches checkArgumentCount with the bounds 1 and 4, which raises an ArgumentError.
        if (args.length < 1 || args.length > 4) {
            org.jruby.runtime.Arity.checkArgumentCount(context.getRuntime(), args, 1, 4);
        }
        return
            ((org.jruby.ext.openssl.Cipher)self).pkcs5_keyivgen(context,args);
    }
}
