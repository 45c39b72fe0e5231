/*
 * Binds a Ruby method that takes one argument to SSLContext.set_ciphers, forwarding the current
 * thread context together with the single argument.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class SSLContext$INVOKER$i$1$0$set_ciphers extends JavaMethodOne {

    public SSLContext$INVOKER$i$1$0$set_ciphers(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n");
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The argument is not inspected here, so set_ciphers alone decides which values it
        // accepts; a receiver that is not an SSLContext throws ClassCastException.
        return ((SSLContext)self).set_ciphers(context, arg);
    }
}
