/*
 * Forwards a no-argument Ruby call to X509Store.set_default_paths, supplying the current thread
 * context and returning that method's result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class X509Store$INVOKER$i$0$0$set_default_paths extends JavaMethod.JavaMethodZero {

    public X509Store$INVOKER$i$0$0$set_default_paths(final RubyModule implClass, final Visibility vis, final String name) {
        super(implClass, vis, name);
        setParameterDesc("");
    }

    @Override
    public IRubyObject call(ThreadContext ctx, IRubyObject self, RubyModule clazz, String name) {
        // The module and method name passed in are not used; only self and the context reach
        // set_default_paths.
        return ((X509Store)self).set_default_paths(ctx);
    }
}
