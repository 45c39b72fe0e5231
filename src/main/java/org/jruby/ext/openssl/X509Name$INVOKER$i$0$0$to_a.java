/*
 * Exposes X509Name.to_a as a Ruby method with no arguments. Each call casts the receiver and
 * returns the result of to_a directly.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$0$0$to_a extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public X509Name$INVOKER$i$0$0$to_a(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The empty descriptor matches the zero-argument signature of call.
        setParameterDesc("");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name) {
        // Only the receiver is forwarded, and context is dropped. A receiver that is not an
        // X509Name raises ClassCastException here.
        return ((org.jruby.ext.openssl.X509Name)self).to_a();
    }
}
