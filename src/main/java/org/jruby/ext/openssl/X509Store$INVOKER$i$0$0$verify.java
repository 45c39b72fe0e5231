/*
 * Forwards a Ruby call with any number of arguments and a block to X509Store.verify, returning its
 * result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class X509Store$INVOKER$i$0$0$verify extends JavaMethod.JavaMethodNBlock {

    public X509Store$INVOKER$i$0$0$verify(final RubyModule implClass, final Visibility vis, final String name) {
        super(implClass, vis, name);
        setParameterDesc("R");
    }

    @Override
    public IRubyObject call(ThreadContext ctx, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        // The block is passed through untouched alongside the argument array, and casting self
        // fails with ClassCastException unless the receiver is an X509Store.
        return ((X509Store) self).verify(ctx, args, block);
    }
}
