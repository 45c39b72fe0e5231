/*
 * Binds SSLSocket's verify_result to a Ruby method taking no arguments; call passes the current
 * ThreadContext on and returns the socket's result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version=0)
public
class SSLSocket$INVOKER$i$0$0$verify_result extends JavaMethod.JavaMethodZero {
  /**
   * The base class stores the owning module, visibility and bound name; an empty parameter
   * description follows.
   */
  public SSLSocket$INVOKER$i$0$0$verify_result(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("");
  }

  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name) {
    return ((SSLSocket)(recv)).verify_result(context);
  }
}
