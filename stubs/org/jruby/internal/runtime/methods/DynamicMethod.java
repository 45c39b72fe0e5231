// Stand-in for the Ruby host's API: a method bound in a module's method table.
package org.jruby.internal.runtime.methods;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.jruby.RubyModule;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public abstract class DynamicMethod {
    /** Marks invokers whose constructor also takes the Ruby method name. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Version {
        int version();
    }

    protected final RubyModule implementationClass;
    protected final Visibility visibility;
    protected String name;

    protected DynamicMethod(RubyModule implementationClass, Visibility visibility, String name) {
        this.implementationClass = implementationClass;
        this.visibility = visibility;
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The one entry the dispatcher uses; each arity class routes it to its own call. */
    public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block);
}
