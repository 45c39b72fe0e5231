/*
 * Binds a Ruby method that takes no arguments to X509ExtensionFactory.crl and returns its result
 * to the Ruby caller.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509ExtensionFactory$INVOKER$i$0$0$crl extends JavaMethod.JavaMethodZero {
    public X509ExtensionFactory$INVOKER$i$0$0$crl(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("");
    }
    
    /**
     * The thread context is not forwarded, since crl takes none, and the unchecked cast throws
     * ClassCastException for a receiver of another type.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule module, String name) {
        return ((X509ExtensionFactory)self).crl();
    }
}
