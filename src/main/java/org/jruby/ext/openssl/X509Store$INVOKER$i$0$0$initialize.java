/*
 * Forwards a Ruby call with any number of arguments to X509Store.initialize, handing over the
 * argument array unchanged and returning its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class X509Store$INVOKER$i$0$0$initialize extends JavaMethod.JavaMethodN {

    public X509Store$INVOKER$i$0$0$initialize(final RubyModule implClass, final Visibility vis, final String name) {
        super(implClass, vis, name);
        setParameterDesc("R");
    }

    @Override
    public IRubyObject call(ThreadContext ctx, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // Casting self assumes the receiver is an X509Store; any other receiver raises
        // ClassCastException before initialize runs.
        return ((X509Store)self).initialize(ctx, args);
    }
}
