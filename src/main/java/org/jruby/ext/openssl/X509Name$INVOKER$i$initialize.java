/*
 * Exposes X509Name.initialize as a Ruby method that accepts zero, one or two arguments. Three call
 * overloads map each count onto the matching initialize overload, always passing the caller's
 * ThreadContext. For example, a call with one argument reaches initialize(context, arg0).
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZeroOrOneOrTwo {
    public X509Name$INVOKER$i$initialize(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The descriptor R is recorded here, while the actual counts accepted are limited to zero
        // through two.
        setParameterDesc("R");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name) {
        // This overload is chosen for a call with no arguments, so initialize receives only the
        // context.
        return ((org.jruby.ext.openssl.X509Name)self).initialize(context);
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject arg0) {
        // This overload is chosen for a call with one argument, which is forwarded as arg0 without
        // inspection.
        return ((org.jruby.ext.openssl.X509Name)self).initialize(context, arg0);
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject arg0, org.jruby.runtime.builtin.IRubyObject arg1) {
        // This overload is chosen for a call with two arguments, passed in order as arg0 and arg1.
        // Each overload casts self, so a non-X509Name receiver raises ClassCastException.
        return ((org.jruby.ext.openssl.X509Name)self).initialize(context, arg0, arg1);
    }
}
