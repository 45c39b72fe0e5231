/*
 * Binds check_validity so that Ruby code may call it with any number of arguments. Every argument
 * is collected into one array and handed to the Java method.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class OCSPSingleResponse$INVOKER$i$0$0$check_validity extends JavaMethod.JavaMethodN {
    public OCSPSingleResponse$INVOKER$i$0$0$check_validity(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("R");
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The argument array goes through as is, with no count check here, so check_validity alone
        // decides what an empty or overlong list means; the context is not forwarded.
        return ((OCSPSingleResponse)self).check_validity(args);
    }
}
