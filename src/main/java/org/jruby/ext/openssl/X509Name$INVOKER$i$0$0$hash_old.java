/*
 * Exposes X509Name.hash_old as a Ruby method that takes no arguments. Each call forwards the
 * receiver to that Java method and returns its result as is.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$0$0$hash_old extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public X509Name$INVOKER$i$0$0$hash_old(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The empty descriptor matches the zero-argument call below.
        setParameterDesc("");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name) {
        // The cast requires self to be an X509Name. Any other receiver fails with
        // ClassCastException.
        return ((org.jruby.ext.openssl.X509Name)self).hash_old();
    }
}
