// Stand-in for the Ruby host's API: a Ruby Hash, keyed by value, with a default value.
package org.jruby;

import java.util.LinkedHashMap;
import java.util.Map;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyHash extends RubyObject {
    private final Map<IRubyObject, IRubyObject> entries = new LinkedHashMap<>();
    private IRubyObject defaultValue;

    RubyHash(Ruby runtime) {
        super(runtime, runtime.getClass("Hash"));
        defaultValue = runtime.getNil();
    }

    public static RubyHash newHash(Ruby runtime) {
        return new RubyHash(runtime);
    }

    public IRubyObject op_aset(ThreadContext context, IRubyObject key, IRubyObject value) {
        entries.put(key, value);
        return value;
    }

    public IRubyObject op_aref(ThreadContext context, IRubyObject key) {
        // A missing key yields the stored default only; unlike Ruby's Hash, no default proc is
        // consulted.
        IRubyObject value = entries.get(key);
        return value != null ? value : defaultValue;
    }

    public IRubyObject default_value_set(IRubyObject value) {
        defaultValue = value;
        return value;
    }

    @Override
    public RubyHash convertToHash() {
        return this;
    }
}
