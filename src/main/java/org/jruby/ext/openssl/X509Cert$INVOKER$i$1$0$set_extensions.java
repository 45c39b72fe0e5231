/*
 * Binds a one-argument Ruby method to X509Cert's set_extensions, so the base class enforces
 * exactly one argument before this call runs.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class X509Cert$INVOKER$i$1$0$set_extensions extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_extensions(org.jruby.RubyModule defclass, org.jruby.runtime.Visibility visibility, String name) {
        super(defclass, visibility, name);
        setParameterDesc("n");
    }

    /**
     * arg0 goes to the delegate as is, with no type check here; self must be an X509Cert or the
     * cast throws.
     */
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name, org.jruby.runtime.builtin.IRubyObject arg0) {
        return (( X509Cert) self).set_extensions(arg0);
    }

}
