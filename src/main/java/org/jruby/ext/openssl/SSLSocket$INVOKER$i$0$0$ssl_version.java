/*
 * Binds SSLSocket's ssl_version to a Ruby method without arguments; call hands the current
 * ThreadContext to the socket and returns its result.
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
class SSLSocket$INVOKER$i$0$0$ssl_version extends JavaMethod.JavaMethodZero {
  /**
   * Records module, visibility and name in the base class, then an empty parameter description
   * fitting zero arguments.
   */
  public SSLSocket$INVOKER$i$0$0$ssl_version(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("");
  }

  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name) {
    return ((SSLSocket)(recv)).ssl_version(context);
  }
}
