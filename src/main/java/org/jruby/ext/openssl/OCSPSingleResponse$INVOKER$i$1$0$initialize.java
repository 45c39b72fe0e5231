/*
 * Binds initialize so that Ruby code calls it with exactly one argument. The receiver, the thread
 * context and that argument are all handed to the Java initialize.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class OCSPSingleResponse$INVOKER$i$1$0$initialize extends JavaMethod.JavaMethodOne {
    public OCSPSingleResponse$INVOKER$i$1$0$initialize(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n");
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // The single argument goes through unchecked, along with the context, so initialize alone
        // decides how to treat it; the cast fails with ClassCastException for a receiver of
        // another class.
        return ((OCSPSingleResponse)self).initialize(context, arg0);
    }
}
