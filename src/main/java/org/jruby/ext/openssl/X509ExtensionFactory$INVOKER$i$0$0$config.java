/*
 * Binds a Ruby method that takes no arguments to X509ExtensionFactory.config, so a Ruby call on a
 * factory object returns whatever config returns.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509ExtensionFactory$INVOKER$i$0$0$config extends JavaMethod.JavaMethodZero {
    public X509ExtensionFactory$INVOKER$i$0$0$config(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("");
    }
    
    /**
     * The receiver is cast without a check, so a receiver of another type throws
     * ClassCastException before config runs.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule module, String name) {
        return ((X509ExtensionFactory)self).config();
    }
}
