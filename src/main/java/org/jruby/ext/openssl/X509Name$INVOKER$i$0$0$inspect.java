/*
 * Exposes X509Name.inspect as a Ruby method with no arguments. Dispatch reaches call, which
 * forwards the receiver and hands back whatever inspect returns.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$0$0$inspect extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public X509Name$INVOKER$i$0$0$inspect(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The empty descriptor matches the signature, which carries no Ruby arguments.
        setParameterDesc("");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name) {
        // The context and name are not passed on, so inspect gets only the cast receiver. A
        // non-X509Name receiver raises ClassCastException.
        return ((org.jruby.ext.openssl.X509Name)self).inspect();
    }
}
