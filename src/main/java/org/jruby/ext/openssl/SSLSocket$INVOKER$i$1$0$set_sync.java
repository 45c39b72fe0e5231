/*
 * Exposes SSLSocket's set_sync as a Ruby method taking one argument, passing the current
 * ThreadContext and that argument straight to the socket.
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
class SSLSocket$INVOKER$i$1$0$set_sync extends JavaMethod.JavaMethodOne {
  /**
   * Records the binding's module, visibility and name, then the parameter description for its
   * single argument.
   */
  public SSLSocket$INVOKER$i$1$0$set_sync(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("n");
  }

  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name,IRubyObject arg) {
    return ((SSLSocket)(recv)).set_sync(context,arg);
  }
}
