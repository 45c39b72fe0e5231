/*
 * Binds SSLSocket's set_session to a one-argument Ruby method through JavaMethodOne; call forwards
 * the current ThreadContext and the single argument as received.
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
class SSLSocket$INVOKER$i$1$0$set_session extends JavaMethod.JavaMethodOne {
  public SSLSocket$INVOKER$i$1$0$set_session(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("n");
  }

  /**
   * arg reaches set_session exactly as received, with no conversion or check at this layer.
   */
  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name,IRubyObject arg) {
    return ((SSLSocket)(recv)).set_session(context,arg);
  }
}
