/*
 * Accepts one or two Ruby arguments, checks the count, and passes the whole argument array to
 * Attribute._initialize() on the receiver, returning its result.
 */
package org.jruby.ext.openssl;

import org.jruby.runtime.Arity;

public class Attribute$INVOKER$i$0$1$_initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public Attribute$INVOKER$i$0$1$_initialize(org.jruby.RubyModule delegate, org.jruby.runtime.Visibility visibility) {
        super(delegate, visibility);
    }

    @Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name, org.jruby.runtime.builtin.IRubyObject[] args) {
        // Calls with one or two arguments skip the check; zero or three or more go to
        // Arity.checkArgumentCount with bounds 1 and 2.
        if (args.length < 1 || args.length > 2) {
            Arity.checkArgumentCount(context.getRuntime(), args, 1, 2);
        }
        // The array is passed as is, so _initialize must tell one argument from two by its length.
        return ((Attribute) self)._initialize(args);
    }
}
