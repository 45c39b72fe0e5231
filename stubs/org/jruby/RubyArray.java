// Stand-in for the Ruby host's API: a Ruby Array.
package org.jruby;

import java.util.ArrayList;
import java.util.List;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray extends RubyObject {
    private final List<IRubyObject> values;

    RubyArray(Ruby runtime, List<? extends IRubyObject> values) {
        super(runtime, runtime.getClass("Array"));
        this.values = new ArrayList<>(values);
    }

    public int size() {
        return values.size();
    }

    public IRubyObject eltInternal(int index) {
        return values.get(index);
    }

    public RubyArray append(IRubyObject value) {
        values.add(value);
        return this;
    }

    public List<IRubyObject> getList() {
        return values;
    }

    @Override
    public RubyArray convertToArray() {
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
