/*
 * Exposes X509Name.add_entry as a Ruby method that accepts either two or three arguments. The
 * runtime picks one of two call overloads by argument count. For example, two arguments reach the
 * two-parameter add_entry, and three reach the overload that also takes _loc.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$add_entry extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodTwoOrThree {
    public X509Name$INVOKER$i$add_entry(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The descriptor R is recorded for this method, even though the accepted counts are fixed
        // at two or three.
        setParameterDesc("R");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject _oid, org.jruby.runtime.builtin.IRubyObject _entry, org.jruby.runtime.builtin.IRubyObject _loc) {
        // This overload is used when three arguments are given. The third is forwarded as _loc
        // alongside the context, _oid and _entry.
        return ((org.jruby.ext.openssl.X509Name)self).add_entry(context, _oid, _entry, _loc);
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject _oid, org.jruby.runtime.builtin.IRubyObject _entry) {
        // This overload is used when only two arguments are given. No _loc is supplied, so
        // add_entry's two-argument form decides what happens in its absence.
        return ((org.jruby.ext.openssl.X509Name)self).add_entry(context, _oid, _entry);
    }
}
