// Stand-in for the Ruby host's API: a Ruby String, held as bytes.
package org.jruby;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Keeps no encoding: asJavaString always decodes UTF-8, where JRuby decodes by each string's
 * encoding.
 */
public class RubyString extends RubyObject {
    private final byte[] bytes;

    RubyString(Ruby runtime, byte[] bytes) {
        super(runtime, runtime.getClass("String"));
        this.bytes = bytes;
    }

    public static RubyString newString(Ruby runtime, byte[] bytes) {
        return new RubyString(runtime, bytes.clone());
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    @Override
    public String asJavaString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public RubyString convertToString() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RubyString && Arrays.equals(bytes, ((RubyString) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return asJavaString();
    }
}
