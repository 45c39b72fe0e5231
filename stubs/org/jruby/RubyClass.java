// Stand-in for the Ruby host's API: a class with a superclass chain and an allocator.
package org.jruby;

import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyClass extends RubyModule {
    private final RubyClass superClass;
    private final ObjectAllocator allocator;

    RubyClass(Ruby runtime, String name, RubyModule parent, RubyClass superClass, ObjectAllocator allocator) {
        super(runtime, runtime.getClass("Class"), name, parent);
        this.superClass = superClass;
        this.allocator = allocator != null ? allocator : superClass != null ? superClass.allocator : null;
    }

    @Override
    public DynamicMethod searchMethod(String name) {
        // Only the superclass chain is walked, so unlike Ruby, methods from modules included into
        // a class are never found.
        for (RubyClass klass = this; klass != null; klass = klass.superClass) {
            DynamicMethod method = klass.getMethods().get(name);
            if (method != null) return method;
        }
        return null;
    }

    public IRubyObject allocate() {
        return allocator.allocate(runtime, this);
    }

    public IRubyObject newInstance(ThreadContext context, IRubyObject[] args, Block block) {
        IRubyObject object = allocate();
        if (searchMethod("initialize") != null) object.callMethod(context, "initialize", args, block);
        return object;
    }

    @Override
    public IRubyObject callMethod(ThreadContext context, String name, IRubyObject[] args, Block block) {
        if (name.equals("new") && findMethod(name) == null) return newInstance(context, args, block);
        return super.callMethod(context, name, args, block);
    }
}
