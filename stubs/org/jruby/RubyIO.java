// Stand-in for the Ruby host's API: an IO over a connected, blocking socket channel.
package org.jruby;

import java.nio.channels.SocketChannel;

public class RubyIO extends RubyObject {
    private final SocketChannel channel;

    public RubyIO(Ruby runtime, SocketChannel channel) {
        super(runtime, runtime.getClass("IO"));
        this.channel = channel;
    }

    public SocketChannel getChannel() {
        return channel;
    }
}
