/*
 * Forwards a one-argument Ruby call to X509Store.add_file and returns its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class X509Store$INVOKER$i$1$0$add_file extends JavaMethod.JavaMethodOne {

    public X509Store$INVOKER$i$1$0$add_file(final RubyModule implClass, final Visibility vis, final String name) {
        super(implClass, vis, name);
        setParameterDesc("n");
    }

    @Override
    public IRubyObject call(ThreadContext ctx, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // Unlike add_path, add_file receives no thread context, only the single argument; a
        // receiver that is not an X509Store makes the cast throw ClassCastException.
        return ((X509Store)self).add_file(arg0);
    }
}
