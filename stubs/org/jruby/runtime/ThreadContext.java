// Stand-in for the Ruby host's API: the per-thread call state (runtime and frame stack).
package org.jruby.runtime;

import java.util.ArrayDeque;
import java.util.Deque;
import org.jruby.Ruby;
import org.jruby.runtime.builtin.IRubyObject;

public class ThreadContext {
    public final Ruby runtime;
    private final Deque<Object[]> frames = new ArrayDeque<>();

    public ThreadContext(Ruby runtime) {
        this.runtime = runtime;
    }

    public Ruby getRuntime() {
        return runtime;
    }

    public void preFrame(IRubyObject self, String name, Block block) {
        frames.push(new Object[] { self, name, block });
    }

    public void postFrame() {
        frames.pop();
    }
}
