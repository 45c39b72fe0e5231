package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** Boots the stand-in runtime through the start; calls go by Ruby name through the bound invokers. */
public abstract class OpenSSLTestCase {
    protected final Ruby runtime = Ruby.newInstance();
    protected final ThreadContext context = runtime.getCurrentContext();
    protected final RubyModule openSSL;

    protected OpenSSLTestCase() {
        OpenSSLReal.createOpenSSL(runtime);
        openSSL = (RubyModule) runtime.getObject().getConstant("OpenSSL");
    }

    protected RubyClass rubyClass(String path) {
        RubyModule module = openSSL;
        for (String name : path.split("::")) module = (RubyModule) module.getConstant(name);
        return (RubyClass) module;
    }

    protected IRubyObject call(IRubyObject receiver, String name, IRubyObject... args) {
        return receiver.callMethod(context, name, args);
    }

    protected IRubyObject newObject(String path, IRubyObject... args) {
        return call(rubyClass(path), "new", args);
    }

    protected RubyString string(String value) {
        return runtime.newString(value);
    }

    protected RubyString bytes(byte[] value) {
        return RubyString.newString(runtime, value);
    }

    protected static byte[] bytesOf(IRubyObject string) {
        return ((RubyString) string).getBytes();
    }

    protected static String text(IRubyObject string) {
        return new String(bytesOf(string), StandardCharsets.UTF_8);
    }

    protected static long integer(IRubyObject value) {
        return value.convertToInteger().getLongValue();
    }

    /** Runs the call and answers the message of the Ruby exception it raises, of the class named. */
    protected static String raises(String className, Runnable call) {
        try {
            call.run();
        } catch (RaiseException e) {
            assertEquals(className, e.getException().getMetaClass().getName());
            return e.getException().getMessageAsJavaString();
        }
        fail("expected " + className);
        return null;
    }
}
