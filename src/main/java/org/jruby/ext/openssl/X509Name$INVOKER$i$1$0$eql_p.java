/*
 * Exposes X509Name.eql_p as a Ruby method that takes exactly one argument. The call passes the
 * caller's ThreadContext, the cast receiver and that argument through to eql_p.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$1$0$eql_p extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public X509Name$INVOKER$i$1$0$eql_p(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The descriptor n goes with the single fixed parameter, as in the cmp binding.
        setParameterDesc("n");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject other) {
        // The other argument reaches eql_p unchecked, so any type handling happens there. The
        // receiver cast raises ClassCastException unless self is an X509Name.
        return ((org.jruby.ext.openssl.X509Name)self).eql_p(context, other);
    }
}
