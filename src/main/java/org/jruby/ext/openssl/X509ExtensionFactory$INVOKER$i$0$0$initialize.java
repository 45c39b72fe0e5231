/*
 * Binds a Ruby method that takes any number of arguments and a block to
 * X509ExtensionFactory.initialize, handing on both the argument array and the block.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509ExtensionFactory$INVOKER$i$0$0$initialize extends JavaMethod.JavaMethodNBlock {
    public X509ExtensionFactory$INVOKER$i$0$0$initialize(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("R");
    }
    
    /**
     * Unlike the variable-argument create bindings, the thread context is dropped here: only the
     * arguments and the block reach initialize, and a receiver of another type fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule module, String name, IRubyObject[] args, Block block) {
        return ((X509ExtensionFactory)self).initialize(args, block);
    }
}
