/*
 * Exposes X509Name.to_der as a Ruby method with no arguments. Unlike the plain forwarders, it
 * passes the caller's ThreadContext through along with the cast receiver.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$0$0$to_der extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public X509Name$INVOKER$i$0$0$to_der(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The empty descriptor matches the no-argument call.
        setParameterDesc("");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name) {
        // The context goes to to_der unchanged. A receiver that is not an X509Name raises
        // ClassCastException.
        return ((org.jruby.ext.openssl.X509Name)self).to_der(context);
    }
}
