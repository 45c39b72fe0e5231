// Stand-in for the Ruby host: loads the extension into a runtime and prints what it binds.
package org.jruby;

import org.jruby.ext.openssl.OpenSSLReal;
import org.jruby.runtime.builtin.IRubyObject;

public class Example {
    public static void main(String[] args) {
        Ruby runtime = Ruby.newInstance();
        OpenSSLReal.createOpenSSL(runtime);
        RubyModule openSSL = (RubyModule) runtime.getObject().getConstant("OpenSSL");
        print(openSSL);
        IRubyObject fipsMode = openSSL.callMethod(runtime.getCurrentContext(), "fips_mode");
        System.out.println("OpenSSL.fips_mode = " + (fipsMode.isTrue() ? "true" : "false"));
    }

    private static void print(RubyModule module) {
        System.out.println(module.getName() + ": " + String.join(", ", module.getSingletonMethods().keySet())
                + (module.getMethods().isEmpty() ? "" : " #" + String.join(", #", module.getMethods().keySet())));
        for (IRubyObject constant : module.getConstantMap().values()) {
            if (constant instanceof RubyModule && ((RubyModule) constant).getName().startsWith(module.getName() + "::")) {
                print((RubyModule) constant);
            }
        }
    }
}
