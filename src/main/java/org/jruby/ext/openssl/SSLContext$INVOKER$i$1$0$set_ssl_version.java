/*
 * Binds a Ruby method that takes one argument to SSLContext.set_ssl_version, forwarding the single
 * argument and returning the Java result to Ruby.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class SSLContext$INVOKER$i$1$0$set_ssl_version extends JavaMethodOne {

    public SSLContext$INVOKER$i$1$0$set_ssl_version(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n");
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        // The argument is passed through unchecked, so set_ssl_version decides which values are
        // valid; a receiver of another class fails the cast with ClassCastException.
        return ((SSLContext)self).set_ssl_version(arg);
    }
}
