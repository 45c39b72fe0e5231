/*
 * Builds the OpenSSL module tree and provides shared class lookup and error helpers. createOpenSSL
 * defines the module, OpenSSLError and the @errors and @debug instance variables, then runs each
 * part's setup in an order where classes exist before others look them up by path. newError
 * appends every message to @errors, which OpenSSL.errors returns and replaces with an empty array,
 * and prints it to standard error when @debug is true.
 */
package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * The start of the extension: the host calls createOpenSSL to load it, as requiring the library
 * does in Ruby.
 */
public class OpenSSLReal {

    public static void createOpenSSL(Ruby runtime) {
        RubyModule openSSL = runtime.defineModule("OpenSSL");
        // This must come first, because every error class below looks up OpenSSLError by path.
        openSSL.defineClassUnder("OpenSSLError", runtime.getStandardError(), null);
        openSSL.setInstanceVariable("@errors", runtime.newArray());
        openSSL.setInstanceVariable("@debug", runtime.getFalse());
        openSSL.defineAnnotatedMethods(OpenSSLModule.class);
        // Each setup call defines its classes under OpenSSL or X509 and may look up classes
        // defined earlier, so the order matters.
        Cipher.createCipher(runtime, openSSL);
        RubyModule x509 = openSSL.defineModuleUnder("X509");
        X509Name.createX509Name(runtime, x509);
        X509Extensions.createX509Extensions(runtime, x509);
        PKey.createPKey(runtime, openSSL);
        X509Cert.createX509Cert(runtime, x509);
        X509ExtensionFactory.createX509ExtensionFactory(runtime, x509);
        Attribute.createAttribute(runtime, x509);
        X509Store.createX509Store(runtime, x509);
        OCSPSingleResponse.createOCSP(runtime, openSSL);
        SSLContext.createSSL(runtime, openSSL);
    }

    private static RubyModule getOpenSSL(Ruby runtime) {
        return (RubyModule) runtime.getObject().getConstant("OpenSSL");
    }

    /** The class at path under OpenSSL ("OpenSSLError", "X509::Name" ...). */
    public static RubyClass getClass(Ruby runtime, String path) {
        RubyModule module = getOpenSSL(runtime);
        // Each segment is resolved inside the previous one, so "X509::Name" goes from OpenSSL to
        // X509 to Name.
        for (String name : path.split("::")) {
            module = (RubyModule) module.getConstant(name);
        }
        return (RubyClass) module;
    }

    /**
     * Makes the exception of the error class at errorPath under OpenSSL ("OpenSSLError",
     * "X509::NameError" ...), recording its message for OpenSSL.errors and, in debug mode,
     * printing it.
     */
    public static RaiseException newError(Ruby runtime, String errorPath, String message) {
        RubyModule openSSL = getOpenSSL(runtime);
        RubyClass errorClass = getClass(runtime, errorPath);
        ((RubyArray) openSSL.getInstanceVariable("@errors")).append(runtime.newString(message));
        if (openSSL.getInstanceVariable("@debug").isTrue()) {
            System.err.println("OpenSSL error: " + errorClass.getName() + ": " + message);
        }
        return runtime.newRaiseException(errorClass, message);
    }

    public static class OpenSSLModule {

        @JRubyMethod(name = "errors", meta = true)
        public static IRubyObject errors(IRubyObject self) {
            IRubyObject errors = self.getInstanceVariable("@errors");
            // Reading the errors also clears them by installing a fresh array.
            self.setInstanceVariable("@errors", self.getRuntime().newArray());
            return errors;
        }

        @JRubyMethod(name = "debug", meta = true)
        public static IRubyObject getDebug(IRubyObject self) {
            return self.getInstanceVariable("@debug");
        }

        @JRubyMethod(name = "debug=", meta = true)
        public static IRubyObject setDebug(IRubyObject self, IRubyObject debug) {
            // Any truthy value is stored as true and anything else as false.
            self.setInstanceVariable("@debug", self.getRuntime().newBoolean(debug.isTrue()));
            return debug;
        }

        @JRubyMethod(name = "fips_mode", meta = true)
        public static IRubyObject fips_mode(ThreadContext context, IRubyObject self) {
            // Always false. fips_mode= accepts only falsy values and raises OpenSSLError for a
            // truthy one.
            return context.getRuntime().getFalse();
        }

        @JRubyMethod(name = "fips_mode=", meta = true)
        public static IRubyObject fips_mode_set(ThreadContext context, IRubyObject self, IRubyObject enabled) {
            if (enabled.isTrue()) {
                throw newError(context.getRuntime(), "OpenSSLError", "This version of OpenSSL does not support FIPS mode");
            }
            return enabled;
        }
    }
}
