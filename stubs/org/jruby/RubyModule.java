// Stand-in for the Ruby host's API: a module with constants, a method table and annotated-method binding.
package org.jruby;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jruby.anno.JRubyMethod;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Keeps constants, methods and singleton methods in tables of this module alone: getConstant and
 * searchMethod never look at ancestors as JRuby's do, and a missing constant raises NameError
 * directly instead of through const_missing. Singleton methods sit in their own map here, where
 * JRuby puts them in a singleton class.
 */
public class RubyModule extends RubyObject {
    private final String baseName;
    private final RubyModule parent;
    private final Map<String, IRubyObject> constants = new LinkedHashMap<>();
    private final Map<String, DynamicMethod> methods = new LinkedHashMap<>();
    private final Map<String, DynamicMethod> singletonMethods = new LinkedHashMap<>();

    protected RubyModule(Ruby runtime, RubyClass metaClass, String baseName, RubyModule parent) {
        super(runtime, metaClass);
        this.baseName = baseName;
        this.parent = parent;
    }

    public String getName() {
        return parent == null || parent == runtime.getObject() ? baseName : parent.getName() + "::" + baseName;
    }

    public Map<String, IRubyObject> getConstantMap() {
        return constants;
    }

    public IRubyObject getConstant(String name) {
        IRubyObject value = constants.get(name);
        if (value == null) throw runtime.newRaiseException(runtime.getClass("NameError"), "uninitialized constant " + getName() + "::" + name);
        return value;
    }

    public IRubyObject setConstant(String name, IRubyObject value) {
        constants.put(name, value);
        return value;
    }

    public RubyModule defineModuleUnder(String name) {
        RubyModule module = new RubyModule(runtime, runtime.getClass("Module"), name, this);
        setConstant(name, module);
        return module;
    }

    public RubyClass defineClassUnder(String name, RubyClass superClass, ObjectAllocator allocator) {
        RubyClass klass = new RubyClass(runtime, name, this, superClass, allocator);
        setConstant(name, klass);
        return klass;
    }

    public Map<String, DynamicMethod> getMethods() {
        return methods;
    }

    public Map<String, DynamicMethod> getSingletonMethods() {
        return singletonMethods;
    }

    public void addMethod(String name, DynamicMethod method) {
        methods.put(name, method);
    }

    public DynamicMethod searchMethod(String name) {
        return methods.get(name);
    }

    @Override
    protected DynamicMethod findMethod(String name) {
        DynamicMethod method = singletonMethods.get(name);
        return method != null ? method : super.findMethod(name);
    }

    /** Defines a reader that answers the instance variable @name, as attr_reader does. */
    public void addReadAttribute(ThreadContext context, String name) {
        addMethod(name, new JavaMethod.JavaMethodZero(this, Visibility.PUBLIC, name) {
            public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
                IRubyObject value = self.getInstanceVariable("@" + name);
                return value == null ? runtime.getNil() : value;
            }
        });
    }

    /**
     * Binds each @JRubyMethod of the class through its written invoker, found by the invokers'
     * naming rule; static methods go on the module itself.
     */
    public void defineAnnotatedMethods(Class<?> type) {
        Map<String, List<Method>> byJavaName = new LinkedHashMap<>();
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(JRubyMethod.class)) {
                byJavaName.computeIfAbsent(method.getName(), key -> new ArrayList<>()).add(method);
            }
        }
        for (List<Method> overloads : byJavaName.values()) {
            Method method = overloads.get(0);
            JRubyMethod annotation = method.getAnnotation(JRubyMethod.class);
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            String invokerName = type.getName() + "$INVOKER$" + (isStatic ? "s" : "i") + "$";
            if (overloads.size() > 1) {
                invokerName += method.getName();
            } else {
                int required = isStatic ? -1 : 0; // a static method's first IRubyObject is self
                boolean rest = false;
                for (Class<?> parameter : method.getParameterTypes()) {
                    if (parameter == IRubyObject.class) required++;
                    if (parameter == IRubyObject[].class) rest = true;
                }
                invokerName += (rest ? 0 : required) + "$" + annotation.optional() + "$" + method.getName();
            }
            String[] names = annotation.name().length > 0 ? annotation.name() : new String[] { method.getName() };
            DynamicMethod invoker = newInvoker(invokerName, names[0]);
            for (String name : names) {
                (isStatic ? singletonMethods : methods).put(name, invoker);
            }
        }
    }

    private DynamicMethod newInvoker(String className, String rubyName) {
        try {
            Class<?> invokerClass = Class.forName(className);
            if (invokerClass.isAnnotationPresent(DynamicMethod.Version.class)) {
                Constructor<?> constructor = invokerClass.getConstructor(RubyModule.class, Visibility.class, String.class);
                return (DynamicMethod) constructor.newInstance(this, Visibility.PUBLIC, rubyName);
            }
            Constructor<?> constructor = invokerClass.getConstructor(RubyModule.class, Visibility.class);
            DynamicMethod invoker = (DynamicMethod) constructor.newInstance(this, Visibility.PUBLIC);
            invoker.setName(rubyName);
            return invoker;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no invoker " + className + " for " + getName() + "#" + rubyName, e);
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
