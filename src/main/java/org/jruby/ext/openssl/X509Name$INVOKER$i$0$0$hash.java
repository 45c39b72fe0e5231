/*
 * Exposes X509Name.hash as a Ruby method that takes no arguments. The runtime calls this object's
 * call method, which sends the receiver to that Java method and returns its result unchanged.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0) public class X509Name$INVOKER$i$0$0$hash extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public X509Name$INVOKER$i$0$0$hash(org.jruby.RubyModule clazz, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(clazz, visibility, name);
        // The empty descriptor matches a call signature that carries no Ruby arguments.
        setParameterDesc("");
    }
    @java.lang.Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name) {
        // The cast requires self to be an X509Name. Any other receiver raises ClassCastException
        // before hash runs.
        return ((org.jruby.ext.openssl.X509Name)self).hash();
    }
}
