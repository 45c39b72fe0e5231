/*
 * Exposes SSLSocket's sync as a zero-argument Ruby method; call forwards the ThreadContext and
 * returns the socket's value unchanged.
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
class SSLSocket$INVOKER$i$0$0$sync extends JavaMethod.JavaMethodZero {
  public SSLSocket$INVOKER$i$0$0$sync(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("");
  }

  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name) {
    // Casting a receiver of any other class throws ClassCastException before sync is reached.
    return ((SSLSocket)(recv)).sync(context);
  }
}
