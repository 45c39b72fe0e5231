/*
 * Binds a Ruby method with a variable number of arguments to X509ExtensionFactory.create_ext,
 * passing the thread context and the full argument array through.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509ExtensionFactory$INVOKER$i$0$0$create_ext extends JavaMethod.JavaMethodN {
    public X509ExtensionFactory$INVOKER$i$0$0$create_ext(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("R");
    }
    
    /**
     * The arguments are neither counted nor converted here; the array reaches create_ext exactly
     * as received, and a receiver of another type fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule module, String name, IRubyObject[] args) {
        return ((X509ExtensionFactory)self).create_ext(context, args);
    }
}
