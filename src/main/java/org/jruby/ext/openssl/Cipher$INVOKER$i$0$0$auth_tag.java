package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$0$0$auth_tag extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public Cipher$INVOKER$i$0$0$auth_tag(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String methodName) {
        super(implementationClass, visibility, methodName);
        // The empty description matches the zero Ruby arguments this binding takes.
        setParameterDesc("");
    }
       public org.jruby.runtime.builtin.IRubyObject call(
         org.jruby.runtime.ThreadContext context,
         org.jruby.runtime.builtin.IRubyObject self,
         org.jruby.RubyModule clazz,
         String methodName) {
        // Passes the context to auth_tag. No Ruby arguments are accepted, so a receiver that is
        // not a Cipher fails the cast here.
        return
            ((org.jruby.ext.openssl.Cipher)self).auth_tag(context);
    }
}
