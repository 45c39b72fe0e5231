/*
 * Binds SSLSocket's initialize to a Ruby method with any number of arguments, run inside its own
 * JRuby frame.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version=0)
public
class SSLSocket$INVOKER$i$0$0$initialize extends JavaMethod.JavaMethodN {
  public SSLSocket$INVOKER$i$0$0$initialize(RubyModule module, Visibility visibility, String name) {
    super(module,visibility, name);
    ((JavaMethod)this).setParameterDesc("R");
  }

  /**
   * A frame with no block is pushed before initialize runs and popped in finally, so the frame
   * stack stays balanced even if initialize raises.
   */
  public IRubyObject call(ThreadContext context, IRubyObject recv, RubyModule type, String name, IRubyObject[] args) {
    ((JavaMethod.JavaMethodN)this).preFrameOnly(context,recv,name,Block.NULL_BLOCK);
    try {
      return ((SSLSocket)(recv)).initialize(context,args);
    } finally {
      postFrameOnly(context);
    }
  }
}
