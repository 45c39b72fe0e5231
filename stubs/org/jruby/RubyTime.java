// Stand-in for the Ruby host's API: a Ruby Time, to the millisecond.
package org.jruby;

import java.util.Date;

/**
 * Keeps epoch milliseconds only, without the zone and nanoseconds JRuby's Time holds.
 */
public class RubyTime extends RubyObject {
    private final long milliseconds;

    RubyTime(Ruby runtime, long milliseconds) {
        super(runtime, runtime.getClass("Time"));
        this.milliseconds = milliseconds;
    }

    public static RubyTime newTime(Ruby runtime, long milliseconds) {
        return new RubyTime(runtime, milliseconds);
    }

    public Date getJavaDate() {
        return new Date(milliseconds);
    }

    @Override
    public String toString() {
        return java.time.Instant.ofEpochMilli(milliseconds).toString();
    }
}
