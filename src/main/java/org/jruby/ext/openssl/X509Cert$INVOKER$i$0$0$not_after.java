/*
 * Binds a zero-argument Ruby method to X509Cert's not_after(), forwarding each Ruby call on a
 * certificate to that Java method.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class X509Cert$INVOKER$i$0$0$not_after extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$not_after(org.jruby.RubyModule defclass, org.jruby.runtime.Visibility visibility, String name) {
        super(defclass, visibility, name);
        setParameterDesc("");
    }

    /**
     * Casts self to X509Cert, which throws ClassCastException for any other receiver, and returns
     * what not_after() gives back.
     */
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name) {
        return (( X509Cert) self).not_after();
    }

}
