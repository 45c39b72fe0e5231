/*
 * Exposes X509Name.to_utf8 as a Ruby method with no arguments. It forwards the cast receiver and
 * the caller's ThreadContext, then returns the result unchanged.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$0$0$to_utf8 extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public X509Name$INVOKER$i$0$0$to_utf8(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The empty descriptor matches the zero-argument call signature.
        setParameterDesc("");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name) {
        // The context reaches to_utf8 untouched. A receiver that is not an X509Name raises
        // ClassCastException.
        return ((org.jruby.ext.openssl.X509Name)self).to_utf8(context);
    }
}
