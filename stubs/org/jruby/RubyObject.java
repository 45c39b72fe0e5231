// Stand-in for the Ruby host's API: the base of every Ruby object (class, instance variables, dispatch).
package org.jruby;

import java.util.HashMap;
import java.util.Map;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Dispatches through the metaclass's own method table and raises NoMethodError when nothing
 * matches, where Ruby would first call method_missing; dup only allocates and calls
 * initialize_copy, without Ruby's copy of instance variables, and each convertTo method raises
 * TypeError without trying to_str, to_int, to_ary or to_hash as JRuby does.
 */
public class RubyObject implements IRubyObject {
    protected final Ruby runtime;
    protected RubyClass metaClass;
    private final Map<String, IRubyObject> instanceVariables = new HashMap<>();

    public RubyObject(Ruby runtime, RubyClass metaClass) {
        this.runtime = runtime;
        this.metaClass = metaClass;
    }

    public Ruby getRuntime() {
        return runtime;
    }

    public RubyClass getMetaClass() {
        return metaClass;
    }

    public boolean isNil() {
        return this == runtime.getNil();
    }

    public boolean isTrue() {
        return !isNil() && this != runtime.getFalse();
    }

    /** The method a call by this name reaches, or null. */
    protected DynamicMethod findMethod(String name) {
        return metaClass == null ? null : metaClass.searchMethod(name);
    }

    public IRubyObject callMethod(ThreadContext context, String name, IRubyObject... args) {
        return callMethod(context, name, args, Block.NULL_BLOCK);
    }

    public IRubyObject callMethod(ThreadContext context, String name, IRubyObject[] args, Block block) {
        DynamicMethod method = findMethod(name);
        if (method != null) return method.call(context, this, metaClass, name, args, block);
        if (name.equals("dup") && args.length == 0) {
            IRubyObject copy = metaClass.allocate();
            copy.callMethod(context, "initialize_copy", this);
            return copy;
        }
        throw runtime.newRaiseException(runtime.getClass("NoMethodError"),
                "undefined method `" + name + "' for " + metaClass.getName());
    }

    public boolean respondsTo(String name) {
        return findMethod(name) != null;
    }

    public String asJavaString() {
        throw runtime.newTypeError(metaClass.getName() + " is not a string");
    }

    public RubyString convertToString() {
        throw runtime.newTypeError("no implicit conversion of " + metaClass.getName() + " into String");
    }

    public RubyInteger convertToInteger() {
        throw runtime.newTypeError("no implicit conversion of " + metaClass.getName() + " into Integer");
    }

    public RubyArray convertToArray() {
        throw runtime.newTypeError("no implicit conversion of " + metaClass.getName() + " into Array");
    }

    public RubyHash convertToHash() {
        throw runtime.newTypeError("no implicit conversion of " + metaClass.getName() + " into Hash");
    }

    public IRubyObject getInstanceVariable(String name) {
        return instanceVariables.get(name);
    }

    public IRubyObject setInstanceVariable(String name, IRubyObject value) {
        instanceVariables.put(name, value);
        return value;
    }

    @Override
    public String toString() {
        return "#<" + metaClass.getName() + ">";
    }
}
