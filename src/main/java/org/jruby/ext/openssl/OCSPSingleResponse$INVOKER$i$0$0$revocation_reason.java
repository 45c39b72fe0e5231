/*
 * Lets Ruby code call revocation_reason on an OCSPSingleResponse with no arguments. The receiver
 * is handed to the Java method, and its result is returned as is.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class OCSPSingleResponse$INVOKER$i$0$0$revocation_reason extends JavaMethod.JavaMethodZero {
    public OCSPSingleResponse$INVOKER$i$0$0$revocation_reason(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("");
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The context, calling class and method name are dropped here. A receiver that is not an
        // OCSPSingleResponse makes the cast throw before revocation_reason is reached.
        return ((OCSPSingleResponse)self).revocation_reason();
    }
}
