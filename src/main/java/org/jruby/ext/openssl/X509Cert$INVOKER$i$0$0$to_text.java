/*
 * Binds a zero-argument Ruby method to X509Cert's to_text, handing over the caller's thread
 * context along with the receiver.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class X509Cert$INVOKER$i$0$0$to_text extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public X509Cert$INVOKER$i$0$0$to_text(org.jruby.RubyModule defclass, org.jruby.runtime.Visibility visibility, String name) {
        super(defclass, visibility, name);
        setParameterDesc("");
    }

    /**
     * The ThreadContext is passed through to the delegate; self must be an X509Cert or the cast
     * throws ClassCastException.
     */
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name) {
        return (( X509Cert) self).to_text(context);
    }

}
