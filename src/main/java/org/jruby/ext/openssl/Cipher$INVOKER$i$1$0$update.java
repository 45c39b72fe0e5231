package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$1$0$update extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public Cipher$INVOKER$i$1$0$update(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        // The description has one entry, matching the single data argument passed to update.
        setParameterDesc("n");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName,
         org.jruby.runtime.builtin.IRubyObject arg0) {
        // The data goes to update with the context and no type check here. Only the
        // receiver is cast, so a non-Cipher receiver throws.
        return
            ((org.jruby.ext.openssl.Cipher)self).update(context,arg0);
    }
}
