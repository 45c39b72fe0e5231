/*
 * Binds a Ruby method that takes no arguments to X509ExtensionFactory.subject_cert and returns
 * that method's result to the Ruby caller.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509ExtensionFactory$INVOKER$i$0$0$subject_cert extends JavaMethod.JavaMethodZero {
    public X509ExtensionFactory$INVOKER$i$0$0$subject_cert(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("");
    }
    
    /**
     * Only the receiver is used; the thread context is not passed on, and the unchecked cast
     * throws ClassCastException when the receiver has another type.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule module, String name) {
        return ((X509ExtensionFactory)self).subject_cert();
    }
}
