/*
 * Binds SSLSocket's syswrite to a one-argument Ruby method; call hands the current ThreadContext
 * and the argument to the socket and returns its result.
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
class SSLSocket$INVOKER$i$1$0$syswrite extends JavaMethod.JavaMethodOne {
  public SSLSocket$INVOKER$i$1$0$syswrite(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("n");
  }

  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name,IRubyObject arg) {
    // The receiver must be an SSLSocket or the cast throws ClassCastException; arg is passed on
    // unchanged.
    return ((SSLSocket)(recv)).syswrite(context,arg);
  }
}
