/*
 * Exposes X509Name.to_s as a Ruby method that takes a variable number of arguments. Every call
 * delivers the full argument array, whatever its length, straight to to_s.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$0$0$to_s extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public X509Name$INVOKER$i$0$0$to_s(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The descriptor is the single letter R. It differs from the empty descriptor used by the
        // fixed zero-argument forwarders.
        setParameterDesc("R");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject[] args) {
        // No count check happens at this layer. The args array, which may be empty, is handed over
        // as it is, and no context is passed.
        return ((org.jruby.ext.openssl.X509Name)self).to_s(args);
    }
}
