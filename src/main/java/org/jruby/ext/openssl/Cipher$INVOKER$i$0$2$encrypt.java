/*
 * Checks that a Ruby call to encrypt passes at most two arguments, then forwards the receiver, the
 * thread context and the argument array to Cipher.encrypt.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$0$2$encrypt extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public Cipher$INVOKER$i$0$2$encrypt(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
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
        // A count of 0, 1 or 2 skips the check. Only a longer array, for example 3 elements,
        // reaches checkArgumentCount, which raises an ArgumentError against the range 0 to 2.
        if (args.length > 2) {
            org.jruby.runtime.Arity.checkArgumentCount(context.getRuntime(), args, 0, 2);
        }
        return
            ((org.jruby.ext.openssl.Cipher)self).encrypt(context,args);
    }
}
