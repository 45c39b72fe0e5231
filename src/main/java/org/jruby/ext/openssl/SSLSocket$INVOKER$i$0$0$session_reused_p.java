/*
 * Exposes SSLSocket's session_reused_p as a zero-argument Ruby method; the ThreadContext passed to
 * call is not forwarded to the socket.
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
class SSLSocket$INVOKER$i$0$0$session_reused_p extends JavaMethod.JavaMethodZero {
  public SSLSocket$INVOKER$i$0$0$session_reused_p(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("");
  }

  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name) {
    // The receiver must be an SSLSocket; any other object makes the cast throw ClassCastException.
    return ((SSLSocket)(recv)).session_reused_p();
  }
}
