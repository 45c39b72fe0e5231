/*
 * Lets Ruby code call SSLSocket's alpn_protocol with no arguments; call hands the current thread
 * context to it and returns its result unchanged.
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
class SSLSocket$INVOKER$i$0$0$alpn_protocol extends JavaMethod.JavaMethodZero {
  /**
   * The base class keeps the module, visibility and name, and an empty parameter description
   * matches the zero arguments this method takes.
   */
  public SSLSocket$INVOKER$i$0$0$alpn_protocol(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("");
  }

  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name) {
    return ((SSLSocket)(recv)).alpn_protocol(context);
  }
}
