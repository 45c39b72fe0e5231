/*
 * Routes Ruby calls to X509Cert's initialize with a variable argument array and an optional block,
 * rejecting too many arguments before the delegate runs.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class X509Cert$INVOKER$i$0$1$initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodNBlock {
    public X509Cert$INVOKER$i$0$1$initialize(org.jruby.RubyModule defclass, org.jruby.runtime.Visibility visibility, String name) {
        super(defclass, visibility, name);
        setParameterDesc("R");
    }

    /**
     * The count check only fires when args.length exceeds one, so calls with zero or one argument
     * skip it; for two arguments, the check against the range 0 to 1 fails and raises before
     * initialize is reached.
     */
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name, org.jruby.runtime.builtin.IRubyObject[] args, org.jruby.runtime.Block block) {
        // accepts zero or one argument
        if (args.length > 1) org.jruby.runtime.Arity.checkArgumentCount(context.getRuntime(), args, 0, 1);
        // The whole args array and the block are passed on unchanged, along with the context.
        return (( X509Cert) self).initialize(context, args, block);
    }

}
