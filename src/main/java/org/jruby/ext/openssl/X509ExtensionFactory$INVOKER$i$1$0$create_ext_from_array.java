/*
 * Binds a one-argument Ruby method to X509ExtensionFactory.create_ext_from_array, handing the
 * single argument and the thread context straight through.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509ExtensionFactory$INVOKER$i$1$0$create_ext_from_array extends JavaMethod.JavaMethodOne {
    public X509ExtensionFactory$INVOKER$i$1$0$create_ext_from_array(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("n");
    }
    
    /**
     * The argument is neither type-checked nor converted at this layer; whatever the caller passed
     * reaches create_ext_from_array unchanged, and a receiver of another type fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule module, String name, IRubyObject arg0) {
        return ((X509ExtensionFactory)self).create_ext_from_array(context, arg0);
    }
}
