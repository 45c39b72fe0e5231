// Stand-in for the Ruby host's API: one runtime with its core classes, nil/true/false and value factories.
package org.jruby;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public final class Ruby {
    private final Map<String, RubyClass> coreClasses = new HashMap<>();
    private final Map<String, RubySymbol> symbols = new HashMap<>();
    private final ThreadContext context = new ThreadContext(this);
    private final RubyClass objectClass;
    private final IRubyObject nil;
    private final IRubyObject trueObject;
    private final IRubyObject falseObject;

    private Ruby() {
        // Class has no superclass in this stub, unlike Ruby, where Class inherits from Module and
        // Object.
        RubyClass classClass = new RubyClass(this, "Class", null, null, null);
        classClass.metaClass = classClass;
        coreClasses.put("Class", classClass);
        objectClass = new RubyClass(this, "Object", null, null, RubyObject::new);
        coreClasses.put("Object", objectClass);
        objectClass.setConstant("Object", objectClass);
        objectClass.setConstant("Class", classClass);
        for (String name : new String[] { "Module", "NilClass", "TrueClass", "FalseClass", "String", "Integer", "Array",
                "Hash", "Symbol", "Time", "Proc", "IO", "Exception" }) {
            coreClasses.put(name, objectClass.defineClassUnder(name, objectClass, null));
        }
        RubyClass standardError = defineError("StandardError", coreClasses.get("Exception"));
        for (String name : new String[] { "ArgumentError", "TypeError", "RuntimeError", "NameError", "IOError" }) {
            defineError(name, standardError);
        }
        defineError("NoMethodError", coreClasses.get("NameError"));
        nil = new RubyObject(this, coreClasses.get("NilClass"));
        trueObject = new RubyObject(this, coreClasses.get("TrueClass"));
        falseObject = new RubyObject(this, coreClasses.get("FalseClass"));
    }

    private RubyClass defineError(String name, RubyClass superClass) {
        RubyClass error = objectClass.defineClassUnder(name, superClass, RubyException::new);
        coreClasses.put(name, error);
        return error;
    }

    public static Ruby newInstance() {
        return new Ruby();
    }

    /**
     * One context is shared by every thread here, unlike JRuby, which keeps a ThreadContext per
     * thread.
     */
    public ThreadContext getCurrentContext() {
        return context;
    }

    public RubyClass getObject() {
        return objectClass;
    }

    /** A core class by name: Object, String, StandardError, ArgumentError ... */
    public RubyClass getClass(String name) {
        // Only classes registered in the constructor are found; a class defined later gives null,
        // unlike JRuby, which looks it up among Object's constants.
        return coreClasses.get(name);
    }

    public RubyClass getStandardError() {
        return coreClasses.get("StandardError");
    }

    public RubyModule defineModule(String name) {
        return objectClass.defineModuleUnder(name);
    }

    public IRubyObject getNil() {
        return nil;
    }

    public IRubyObject getTrue() {
        return trueObject;
    }

    public IRubyObject getFalse() {
        return falseObject;
    }

    public IRubyObject newBoolean(boolean value) {
        return value ? trueObject : falseObject;
    }

    public RubyString newString(String value) {
        return RubyString.newString(this, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public RubyInteger newFixnum(long value) {
        return new RubyInteger(this, BigInteger.valueOf(value));
    }

    public RubySymbol newSymbol(String name) {
        return symbols.computeIfAbsent(name, key -> new RubySymbol(this, key));
    }

    public RubyArray newArray(IRubyObject... values) {
        return new RubyArray(this, Arrays.asList(values));
    }

    public RubyArray newArray(List<? extends IRubyObject> values) {
        return new RubyArray(this, values);
    }

    public RaiseException newRaiseException(RubyClass exceptionClass, String message) {
        RubyException exception = (RubyException) exceptionClass.allocate();
        exception.setMessage(message);
        return new RaiseException(exception);
    }

    public RaiseException newArgumentError(String message) {
        return newRaiseException(getClass("ArgumentError"), message);
    }

    public RaiseException newTypeError(String message) {
        return newRaiseException(getClass("TypeError"), message);
    }

    public RaiseException newRuntimeError(String message) {
        return newRaiseException(getClass("RuntimeError"), message);
    }
}
