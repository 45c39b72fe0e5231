/*
 * Binds a one-argument Ruby method to X509ExtensionFactory.set_config; the Ruby call returns
 * whatever set_config returns.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509ExtensionFactory$INVOKER$i$1$0$set_config extends JavaMethod.JavaMethodOne {
    public X509ExtensionFactory$INVOKER$i$1$0$set_config(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("n");
    }
    
    /**
     * Only the argument reaches set_config, not the thread context; it is passed unchecked, and a
     * receiver of another type fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule module, String name, IRubyObject arg0) {
        return ((X509ExtensionFactory)self).set_config(arg0);
    }
}
