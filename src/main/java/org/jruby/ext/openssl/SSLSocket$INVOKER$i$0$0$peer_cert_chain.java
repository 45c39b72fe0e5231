/*
 * Exposes SSLSocket's peer_cert_chain as a zero-argument Ruby method, passing the current
 * ThreadContext through and returning the socket's value as is.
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
class SSLSocket$INVOKER$i$0$0$peer_cert_chain extends JavaMethod.JavaMethodZero {
  public SSLSocket$INVOKER$i$0$0$peer_cert_chain(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("");
  }

  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name) {
    // A receiver of any class other than SSLSocket makes this cast throw ClassCastException.
    return ((SSLSocket)(recv)).peer_cert_chain(context);
  }
}
