/*
 * Exposes SSLSocket's state to Ruby as a zero-argument method; call drops its ThreadContext and
 * returns state's result directly.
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
class SSLSocket$INVOKER$i$0$0$state extends JavaMethod.JavaMethodZero {
  public SSLSocket$INVOKER$i$0$0$state(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("");
  }

  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name) {
    // A receiver that is not an SSLSocket makes the cast throw ClassCastException.
    return ((SSLSocket)(recv)).state();
  }
}
