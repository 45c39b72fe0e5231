// Stand-in for the Ruby host's API: argument count checks.
package org.jruby.runtime;

import org.jruby.Ruby;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Checks argument counts only; JRuby's Arity also has instances like Arity.NO_ARGUMENTS.
 */
public final class Arity {
    private Arity() {}

    public static int checkArgumentCount(Ruby runtime, IRubyObject[] args, int min, int max) {
        int given = args.length;
        if (given < min || (max >= 0 && given > max)) {
            String expected = min == max ? String.valueOf(min) : max < 0 ? min + "+" : min + ".." + max;
            throw runtime.newArgumentError("wrong number of arguments (given " + given + ", expected " + expected + ")");
        }
        return given;
    }
}
