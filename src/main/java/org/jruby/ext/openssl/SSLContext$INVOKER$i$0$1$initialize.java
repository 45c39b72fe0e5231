/*
 * Binds a Ruby initialize that receives its arguments as an array to SSLContext.initialize,
 * checking the argument count before forwarding the array unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class SSLContext$INVOKER$i$0$1$initialize extends JavaMethodN {

    public SSLContext$INVOKER$i$0$1$initialize(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("R");
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
		// Zero or one argument skips the check entirely; two or more reach checkArgumentCount with
		// bounds 0 and 1, which rejects them, so initialize never receives more than one argument.
		if (args.length > 1 ) {
			Arity.checkArgumentCount(context.getRuntime(), args, 0, 1);
		}
        // The original array is passed on, so initialize itself must handle both the empty case
        // and the single-argument case.
        return ((SSLContext)self).initialize(args);
    }
}
