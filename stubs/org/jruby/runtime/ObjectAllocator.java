// Stand-in for the Ruby host's API: makes the Java object behind a new Ruby instance.
package org.jruby.runtime;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.runtime.builtin.IRubyObject;

public interface ObjectAllocator {
    IRubyObject allocate(Ruby runtime, RubyClass klass);
}
