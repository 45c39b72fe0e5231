/*
 * Adapts a Ruby initialize call with any arguments and a block to X509ExtensionFactory.initialize.
 * A frame for self, the name and the block is pushed first and popped in a finally clause, so
 * initialize runs inside its own frame.
 */
package org.jruby.ext.openssl;

public class X509Extensions$ExtensionFactory$INVOKER$i$0$0$initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodNBlock {
    public X509Extensions$ExtensionFactory$INVOKER$i$0$0$initialize(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility) {
        super(implementationClass, visibility);
    }
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, java.lang.String name, org.jruby.runtime.builtin.IRubyObject[] args, org.jruby.runtime.Block block) {
        // The push comes before the try so that the finally clause only ever pops a frame that was
        // actually pushed.
        this.preFrameOnly(context, self, name, block);
        try {
            return (org.jruby.runtime.builtin.IRubyObject)((org.jruby.ext.openssl.X509ExtensionFactory)self).initialize(args, block);
        } finally {
            // This runs on both normal return and exception, so the frame pushed above is removed
            // and the thread's frame stack stays balanced.
            org.jruby.internal.runtime.methods.JavaMethod.JavaMethodNBlock.postFrameOnly(context);
        }
    }

}
