/*
 * Binds a one-argument Ruby method to X509Cert's set_not_after, handing over the caller's thread
 * context together with the new value.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class X509Cert$INVOKER$i$1$0$set_not_after extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public X509Cert$INVOKER$i$1$0$set_not_after(org.jruby.RubyModule defclass, org.jruby.runtime.Visibility visibility, String name) {
        super(defclass, visibility, name);
        setParameterDesc("n");
    }

    /**
     * The context and arg0 reach the delegate unchecked; only self is cast, so a non-X509Cert
     * receiver throws ClassCastException.
     */
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name, org.jruby.runtime.builtin.IRubyObject arg0) {
        return (( X509Cert) self).set_not_after(context, arg0);
    }

}
