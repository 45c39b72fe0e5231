/*
 * Wraps an X.509 attribute for Ruby as an OID plus a value, where the value is either the DER of a
 * SET or any object that answers to_der. initialize takes either one DER string, which Bouncy
 * Castle parses into the OID and the re-encoded SET, or an OID name and a value, which go through
 * oid= and value=. to_der rebuilds the attribute from the stored oid and value, so by then the
 * value must encode a SET. Failures are raised as X509::AttributeError through
 * OpenSSLReal.newError, which also records the message.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Attribute: an OID with a SET of values. */
public class Attribute extends RubyObject {

    public static void createAttribute(Ruby runtime, RubyModule x509) {
        RubyClass attribute = x509.defineClassUnder("Attribute", runtime.getObject(), Attribute::new);
        // OpenSSLReal.getClass looks up OpenSSLError by path, so that class must already be
        // defined when this runs.
        x509.defineClassUnder("AttributeError", OpenSSLReal.getClass(runtime, "OpenSSLError"), null);
        attribute.defineAnnotatedMethods(Attribute.class);
    }

    private ASN1ObjectIdentifier oid;
    private IRubyObject value;

    public Attribute(Ruby runtime, RubyClass type) {
        super(runtime, type);
        // The value starts as nil, so value returns nil until it is assigned.
        value = runtime.getNil();
    }

    private RaiseException newAttributeError(String message) {
        return OpenSSLReal.newError(getRuntime(), "X509::AttributeError", message);
    }

    @JRubyMethod(name = "initialize", required = 1, optional = 1)
    public IRubyObject _initialize(IRubyObject[] args) {
        // The two-argument form is the name-and-value one. set_oid raises for a name it cannot
        // resolve, and in that case the value is not stored.
        if (args.length == 2) {
            set_oid(args[0]);
            set_value(args[1]);
            return this;
        }
        try {
            // With one argument the string is decoded as DER. Bad bytes give IOException, and a
            // wrong structure gives IllegalArgumentException or ClassCastException. All of these
            // become AttributeError.
            org.bouncycastle.asn1.pkcs.Attribute parsed = org.bouncycastle.asn1.pkcs.Attribute.getInstance(
                    ASN1Primitive.fromByteArray(args[0].convertToString().getBytes()));
            oid = parsed.getAttrType();
            // The SET is kept as its DER bytes, so to_der can parse it again without any
            // conversion.
            value = RubyString.newString(getRuntime(), parsed.getAttrValues().getEncoded());
        } catch (IOException | IllegalArgumentException | ClassCastException e) {
            throw newAttributeError("invalid attribute DER: " + e.getMessage());
        }
        return this;
    }

    @JRubyMethod(name = "oid")
    public IRubyObject oid() {
        // oid stays null until it is set, and then nil is returned.
        return oid == null ? getRuntime().getNil() : getRuntime().newString(X509Name.objectName(oid, false));
    }

    @JRubyMethod(name = "oid=")
    public IRubyObject set_oid(IRubyObject name) {
        ASN1ObjectIdentifier found = X509Name.objectIdentifier(name.asJavaString());
        // An unknown name raises and leaves the previous oid unchanged.
        if (found == null) throw newAttributeError("unknown OID `" + name.asJavaString() + "'");
        oid = found;
        return name;
    }

    @JRubyMethod(name = "value")
    public IRubyObject value() {
        return value;
    }

    @JRubyMethod(name = "value=")
    public IRubyObject set_value(IRubyObject newValue) {
        return value = newValue;
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der() {
        // A String is used as is. An object that answers to_der is encoded first. Anything else
        // goes straight to convertToString.
        IRubyObject der = value instanceof RubyString || !value.respondsTo("to_der") ? value
                : value.callMethod(getRuntime().getCurrentContext(), "to_der");
        try {
            // The bytes must decode as a SET. Any other DER, or bytes that are not DER, end up as
            // AttributeError.
            ASN1Set values = ASN1Set.getInstance(ASN1Primitive.fromByteArray(der.convertToString().getBytes()));
            return RubyString.newString(getRuntime(), new org.bouncycastle.asn1.pkcs.Attribute(oid, values).getEncoded());
        } catch (IOException | IllegalArgumentException | ClassCastException e) {
            throw newAttributeError("invalid attribute value: " + e.getMessage());
        }
    }
}
