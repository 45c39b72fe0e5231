/*
 * Adapts a Ruby call with any number of arguments to the _initialize method of
 * X509Extensions.Extension, passing the argument array through unchanged and returning its result.
 */
package org.jruby.ext.openssl;

public class X509Extensions$Extension$INVOKER$i$0$0$_initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public X509Extensions$Extension$INVOKER$i$0$0$_initialize(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility) {
        super(implementationClass, visibility);
    }
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject[] args) {
        // The cast requires self to be an X509Extensions.Extension; any other receiver makes the
        // cast throw ClassCastException before _initialize is reached.
        return (org.jruby.runtime.builtin.IRubyObject)((org.jruby.ext.openssl.X509Extensions.Extension)self)._initialize(args);
    }

}
