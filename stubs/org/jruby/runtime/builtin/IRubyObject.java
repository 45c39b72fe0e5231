// Stand-in for the Ruby host's API: the interface every Ruby value implements.
package org.jruby.runtime.builtin;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyInteger;
import org.jruby.RubyString;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;

/**
 * Declares only a small subset of JRuby's IRubyObject methods, so code built against it sees no
 * others.
 */
public interface IRubyObject {
    Ruby getRuntime();
    RubyClass getMetaClass();
    boolean isNil();
    boolean isTrue();
    IRubyObject callMethod(ThreadContext context, String name, IRubyObject... args);
    IRubyObject callMethod(ThreadContext context, String name, IRubyObject[] args, Block block);
    boolean respondsTo(String name);
    String asJavaString();
    RubyString convertToString();
    RubyInteger convertToInteger();
    RubyArray convertToArray();
    RubyHash convertToHash();
    IRubyObject getInstanceVariable(String name);
    IRubyObject setInstanceVariable(String name, IRubyObject value);
}
