/*
 * Checks the OpenSSL module that loading creates. Every compiled invoker class in the package must
 * back some bound method, errors must return recorded messages and then clear them, and the debug
 * and FIPS flags must read back as set.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import org.jruby.RubyArray;
import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class OpenSSLRealTest extends OpenSSLTestCase {

    /**
     * Gathers the class names of all instance and singleton method objects in the module and,
     * recursively, in modules named under it. The name-prefix test skips constants that point at
     * modules outside the namespace and keeps the walk from looping.
     */
    private void collectBound(RubyModule module, Set<String> bound) {
        for (DynamicMethod method : module.getMethods().values()) bound.add(method.getClass().getSimpleName());
        for (DynamicMethod method : module.getSingletonMethods().values()) bound.add(method.getClass().getSimpleName());
        for (IRubyObject constant : module.getConstantMap().values()) {
            if (constant instanceof RubyModule && ((RubyModule) constant).getName().startsWith(module.getName() + "::")) {
                collectBound((RubyModule) constant, bound);
            }
        }
    }

    @Test
    public void loadingBindsEveryWrittenInvoker() {
        Set<String> bound = new HashSet<>();
        collectBound(openSSL, bound);
        Set<String> unbound = new TreeSet<>();
        // Lists the package's compiled classes from the directory the code source points at, so
        // this test needs the classes on disk rather than packed in a jar.
        File folder = new File(OpenSSLReal.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "org/jruby/ext/openssl");
        for (String file : folder.list()) {
            String name = file.replace(".class", "");
            if (name.contains("$INVOKER$") && !name.startsWith("X509Extensions$ExtensionFactory$") && !bound.contains(name)) {
                unbound.add(name);
            }
        }
        assertEquals(new TreeSet<String>(), unbound);
        // Ensures the walk actually reached methods, so an almost empty scan cannot pass.
        assertTrue(bound.size() > 4);
    }

    @Test
    public void errorsListsRaisedMessagesOnce() {
        // The raised message is recorded. Errors returns it once, and the second call shows that
        // reading the list empties it.
        raises("OpenSSL::OpenSSLError", () -> call(openSSL, "fips_mode=", runtime.getTrue()));
        RubyArray errors = (RubyArray) call(openSSL, "errors");
        assertEquals(1, errors.size());
        assertEquals("This version of OpenSSL does not support FIPS mode", text(errors.eltInternal(0)));
        assertEquals(0, ((RubyArray) call(openSSL, "errors")).size());
    }

    @Test
    public void debugAndFipsMode() {
        assertFalse(call(openSSL, "debug").isTrue());
        // Any truthy value, here a string, turns debug on.
        call(openSSL, "debug=", string("yes"));
        assertTrue(call(openSSL, "debug").isTrue());
        assertFalse(call(openSSL, "fips_mode").isTrue());
        assertFalse(call(openSSL, "fips_mode=", runtime.getFalse()).isTrue());
    }
}
