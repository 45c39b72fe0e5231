/*
 * Binds a Ruby method with a variable number of arguments to
 * X509ExtensionFactory.create_extension, passing the thread context and the argument array
 * through.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509ExtensionFactory$INVOKER$i$0$0$create_extension extends JavaMethod.JavaMethodN {
    public X509ExtensionFactory$INVOKER$i$0$0$create_extension(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("R");
    }
    
    /**
     * No arity check or conversion happens at this layer; create_extension gets the array exactly
     * as the caller supplied it, and a receiver of another type fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule module, String name, IRubyObject[] args) {
        return ((X509ExtensionFactory)self).create_extension(context, args);
    }
}
