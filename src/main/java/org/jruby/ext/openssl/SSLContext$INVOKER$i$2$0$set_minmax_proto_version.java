/*
 * Binds a Ruby method that takes exactly two arguments to SSLContext.set_minmax_proto_version,
 * passing the thread context and both arguments in their call order.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodTwo;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class SSLContext$INVOKER$i$2$0$set_minmax_proto_version extends JavaMethodTwo {

    public SSLContext$INVOKER$i$2$0$set_minmax_proto_version(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n;n");
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        // arg0 and arg1 keep their positions, so swapping them here would swap the values the
        // target receives; a receiver that is not an SSLContext throws ClassCastException at the
        // cast.
        return ((SSLContext)self).set_minmax_proto_version(context, arg0, arg1);
    }
}
