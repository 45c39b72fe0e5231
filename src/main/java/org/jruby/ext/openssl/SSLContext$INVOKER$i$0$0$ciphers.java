/*
 * Binds a Ruby method that takes no arguments to SSLContext.ciphers, so a Ruby call on a context
 * object reaches the Java method with the current thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class SSLContext$INVOKER$i$0$0$ciphers extends JavaMethodZero {

    public SSLContext$INVOKER$i$0$0$ciphers(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("");
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The cast requires self to be an SSLContext; any other receiver throws ClassCastException
        // before ciphers runs, and its result goes back to Ruby unchanged.
        return ((SSLContext)self).ciphers(context);
    }
}
