// Stand-in for the Ruby host's API: a Ruby Symbol, one object per name.
package org.jruby;

public class RubySymbol extends RubyObject {
    private final String name;

    RubySymbol(Ruby runtime, String name) {
        super(runtime, runtime.getClass("Symbol"));
        this.name = name;
    }

    @Override
    public String asJavaString() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
