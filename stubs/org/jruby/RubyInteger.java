// Stand-in for the Ruby host's API: a Ruby Integer of any size.
package org.jruby;

import java.math.BigInteger;

/**
 * Holds every Integer as one BigInteger; getLongValue keeps only the low 64 bits where JRuby
 * raises RangeError.
 */
public class RubyInteger extends RubyObject {
    private final BigInteger value;

    RubyInteger(Ruby runtime, BigInteger value) {
        super(runtime, runtime.getClass("Integer"));
        this.value = value;
    }

    public static RubyInteger newInteger(Ruby runtime, BigInteger value) {
        return new RubyInteger(runtime, value);
    }

    public long getLongValue() {
        return value.longValue();
    }

    public BigInteger getBigIntegerValue() {
        return value;
    }

    @Override
    public RubyInteger convertToInteger() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RubyInteger && value.equals(((RubyInteger) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
