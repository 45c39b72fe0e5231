// Stand-in for the Ruby host's API: a block passed to a method, run as a Java function.
package org.jruby.runtime;

import org.jruby.runtime.builtin.IRubyObject;

public class Block {
    public interface Body {
        IRubyObject call(ThreadContext context, IRubyObject[] args);
    }

    public static final Block NULL_BLOCK = new Block(null);

    private final Body body;

    public Block(Body body) {
        this.body = body;
    }

    public boolean isGiven() {
        return body != null;
    }

    public IRubyObject call(ThreadContext context, IRubyObject... args) {
        // NULL_BLOCK throws NullPointerException, not LocalJumpError.
        return body.call(context, args);
    }
}
