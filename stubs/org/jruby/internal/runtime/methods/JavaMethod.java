// Stand-in for the Ruby host's API: the arity classes the written invokers extend.
package org.jruby.internal.runtime.methods;

import org.jruby.RubyModule;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Offers only some of JRuby's arity classes; JRuby also has others, such as JavaMethodThree and
 * block-taking ones like JavaMethodOneBlock.
 */
public abstract class JavaMethod extends DynamicMethod {
    private String parameterDesc;

    protected JavaMethod(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility, null);
    }

    protected JavaMethod(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
    }

    public void setParameterDesc(String parameterDesc) {
        this.parameterDesc = parameterDesc;
    }

    public void preFrameOnly(ThreadContext context, IRubyObject self, String name, Block block) {
        context.preFrame(self, name, block);
    }

    public static void postFrameOnly(ThreadContext context) {
        context.postFrame();
    }

    IRubyObject wrongCount(ThreadContext context, IRubyObject[] args, int min, int max) {
        Arity.checkArgumentCount(context.getRuntime(), args, min, max);
        throw new IllegalStateException("unreachable");
    }

    public abstract static class JavaMethodZero extends JavaMethod {
        public JavaMethodZero(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }
        public JavaMethodZero(RubyModule implementationClass, Visibility visibility, String name) { super(implementationClass, visibility, name); }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            return args.length == 0 ? call(context, self, clazz, name) : wrongCount(context, args, 0, 0);
        }
    }

    public abstract static class JavaMethodOne extends JavaMethod {
        public JavaMethodOne(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }
        public JavaMethodOne(RubyModule implementationClass, Visibility visibility, String name) { super(implementationClass, visibility, name); }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            return args.length == 1 ? call(context, self, clazz, name, args[0]) : wrongCount(context, args, 1, 1);
        }
    }

    public abstract static class JavaMethodTwo extends JavaMethod {
        public JavaMethodTwo(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }
        public JavaMethodTwo(RubyModule implementationClass, Visibility visibility, String name) { super(implementationClass, visibility, name); }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            return args.length == 2 ? call(context, self, clazz, name, args[0], args[1]) : wrongCount(context, args, 2, 2);
        }
    }

    public abstract static class JavaMethodN extends JavaMethod {
        public JavaMethodN(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }
        public JavaMethodN(RubyModule implementationClass, Visibility visibility, String name) { super(implementationClass, visibility, name); }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            return call(context, self, clazz, name, args);
        }
    }

    public abstract static class JavaMethodNBlock extends JavaMethod {
        public JavaMethodNBlock(RubyModule implementationClass, Visibility visibility) { super(implementationClass, visibility); }
        public JavaMethodNBlock(RubyModule implementationClass, Visibility visibility, String name) { super(implementationClass, visibility, name); }
    }

    public abstract static class JavaMethodZeroOrOneOrTwo extends JavaMethod {
        public JavaMethodZeroOrOneOrTwo(RubyModule implementationClass, Visibility visibility, String name) { super(implementationClass, visibility, name); }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name);
        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0);
        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            switch (args.length) {
                case 0: return call(context, self, clazz, name);
                case 1: return call(context, self, clazz, name, args[0]);
                case 2: return call(context, self, clazz, name, args[0], args[1]);
                default: return wrongCount(context, args, 0, 2);
            }
        }
    }

    public abstract static class JavaMethodTwoOrThree extends JavaMethod {
        public JavaMethodTwoOrThree(RubyModule implementationClass, Visibility visibility, String name) { super(implementationClass, visibility, name); }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1);
        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2);

        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
            switch (args.length) {
                case 2: return call(context, self, clazz, name, args[0], args[1]);
                case 3: return call(context, self, clazz, name, args[0], args[1], args[2]);
                default: return wrongCount(context, args, 2, 3);
            }
        }
    }
}
