/*
 * Binds a one-argument Ruby method to X509ExtensionFactory.set_subject_cert and returns its result
 * to the Ruby caller unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509ExtensionFactory$INVOKER$i$1$0$set_subject_cert extends JavaMethod.JavaMethodOne {
    public X509ExtensionFactory$INVOKER$i$1$0$set_subject_cert(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("n");
    }
    
    /**
     * The argument goes to set_subject_cert without any type check or conversion, the thread
     * context is not forwarded, and a receiver of another type fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule module, String name, IRubyObject arg0) {
        return ((X509ExtensionFactory)self).set_subject_cert(arg0);
    }
}
