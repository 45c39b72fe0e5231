// Stand-in for the Ruby host's API: a Ruby Proc around a block.
package org.jruby;

import org.jruby.runtime.Block;

public class RubyProc extends RubyObject {
    private final Block block;

    RubyProc(Ruby runtime, Block block) {
        super(runtime, runtime.getClass("Proc"));
        this.block = block;
    }

    public static RubyProc newProc(Ruby runtime, Block block) {
        return new RubyProc(runtime, block);
    }

    public Block getBlock() {
        return block;
    }
}
