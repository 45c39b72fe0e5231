/*
 * Defines OpenSSL::X509::Extension and X509::ExtensionError, and converts extension values between
 * DER and the text OpenSSL prints. An Extension keeps an OID, a critical flag and the raw DER of
 * its value. It is filled from a full extension DER, through setters, or by the factory through
 * newExtension. value parses the stored bytes according to the OID's name and formats them,
 * returning the raw bytes when parsing fails. to_der re-encodes the three parts as an Extension
 * sequence, and the factory indexes the key usage tables in parallel with its own spellings.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.util.BigIntegers;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.builtin.IRubyObject;

/** The X.509 extension classes. */
public class X509Extensions {

    public static void createX509Extensions(Ruby runtime, RubyModule x509) {
        RubyClass extension = x509.defineClassUnder("Extension", runtime.getObject(), Extension::new);
        // ExtensionError subclasses OpenSSLError and is given no allocator.
        x509.defineClassUnder("ExtensionError", OpenSSLReal.getClass(runtime, "OpenSSLError"), null);
        extension.defineAnnotatedMethods(Extension.class);
    }

    /**
     * Display names printed by value, index-aligned with KEY_USAGE_BITS below.
     */
    private static final String[] KEY_USAGES = { "Digital Signature", "Non Repudiation", "Key Encipherment",
        "Data Encipherment", "Key Agreement", "Certificate Sign", "CRL Sign", "Encipher Only", "Decipher Only" };
    static final int[] KEY_USAGE_BITS = { KeyUsage.digitalSignature, KeyUsage.nonRepudiation, KeyUsage.keyEncipherment,
        KeyUsage.dataEncipherment, KeyUsage.keyAgreement, KeyUsage.keyCertSign, KeyUsage.cRLSign, KeyUsage.encipherOnly,
        KeyUsage.decipherOnly };

    /** Upper-case hex pairs joined by ':', as OpenSSL prints key ids and serials. */
    static String hexPairs(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        // Each byte is masked to 0..255 before formatting, so negative bytes still print as two
        // digits. For example, {0x0A, (byte) 0xFF} gives "0A:FF", and an empty array gives an
        // empty string.
        for (byte b : bytes) hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
        return hex.toString();
    }

    /** OpenSSL::X509::Extension: an OID, a critical flag and the DER of the value. */
    public static class Extension extends RubyObject {
        private ASN1ObjectIdentifier oid;
        /**
         * Holds the DER of the inner value, not of the whole extension. It stays empty until a
         * constructor or setter fills it.
         */
        private byte[] value = new byte[0];
        private boolean critical;

        public Extension(Ruby runtime, RubyClass type) {
            super(runtime, type);
        }

        /** A new OpenSSL::X509::Extension holding the given BouncyCastle extension. */
        public static Extension newExtension(Ruby runtime, org.bouncycastle.asn1.x509.Extension extension) {
            Extension created = new Extension(runtime, OpenSSLReal.getClass(runtime, "X509::Extension"));
            created.oid = extension.getExtnId();
            // getOctets unwraps the extnValue OCTET STRING and keeps only the encoded value inside
            // it.
            created.value = extension.getExtnValue().getOctets();
            created.critical = extension.isCritical();
            return created;
        }

        public org.bouncycastle.asn1.x509.Extension getExtension() {
            // Rebuilt from the three fields on each call, so it reflects later setter changes.
            return new org.bouncycastle.asn1.x509.Extension(oid, critical, value);
        }

        private org.jruby.exceptions.RaiseException newExtensionError(String message) {
            return OpenSSLReal.newError(getRuntime(), "X509::ExtensionError", message);
        }

        @JRubyMethod(name = "initialize", rest = true)
        public IRubyObject _initialize(IRubyObject[] args) {
            if (args.length < 1 || args.length > 3) {
                throw getRuntime().newArgumentError("wrong number of arguments (given " + args.length + ", expected 1..3)");
            }
            // A single argument is read as the DER of a complete Extension sequence; parse and
            // shape errors are reported as ExtensionError.
            if (args.length == 1) {
                try {
                    org.bouncycastle.asn1.x509.Extension parsed = org.bouncycastle.asn1.x509.Extension.getInstance(
                            ASN1Primitive.fromByteArray(args[0].convertToString().getBytes()));
                    oid = parsed.getExtnId();
                    value = parsed.getExtnValue().getOctets();
                    critical = parsed.isCritical();
                } catch (IOException | IllegalArgumentException | ClassCastException e) {
                    throw newExtensionError("invalid extension DER: " + e.getMessage());
                }
                return this;
            }
            // With two or three arguments the setters apply, so an unknown OID name raises before
            // the value is stored.
            set_oid(args[0]);
            set_value(args[1]);
            if (args.length > 2) set_critical(args[2]);
            return this;
        }

        @JRubyMethod(name = "oid")
        public IRubyObject oid() {
            // Passes false to objectName here, unlike the extendedKeyUsage listing, which passes
            // true.
            return getRuntime().newString(X509Name.objectName(oid, false));
        }

        @JRubyMethod(name = "oid=")
        public IRubyObject set_oid(IRubyObject name) {
            ASN1ObjectIdentifier found = X509Name.objectIdentifier(name.asJavaString());
            if (found == null) throw newExtensionError("unknown OID `" + name.asJavaString() + "'");
            oid = found;
            return name;
        }

        @JRubyMethod(name = "value")
        public IRubyObject value() {
            try {
                return getRuntime().newString(valueText());
            } catch (IllegalArgumentException | IllegalStateException | ClassCastException | IOException e) {
                // When the bytes do not parse as the structure the OID expects, the raw value
                // bytes are returned as a string instead of raising.
                return RubyString.newString(getRuntime(), value);
            }
        }

        /** The text OpenSSL prints for the value; raw bytes for an extension it does not know. */
        private String valueText() throws IOException {
            // Parsing happens before the switch, so even an unknown extension falls back to raw
            // bytes when its value is not valid ASN.1.
            ASN1Primitive parsed = ASN1Primitive.fromByteArray(value);
            switch (X509Name.objectName(oid, false)) {
                case "basicConstraints": {
                    BasicConstraints constraints = BasicConstraints.getInstance(parsed);
                    BigInteger pathLength = constraints.getPathLenConstraint();
                    // For example, CA true with path length 0 prints "CA:TRUE, pathlen:0"; without
                    // a path length the pathlen part is left out.
                    return "CA:" + (constraints.isCA() ? "TRUE" : "FALSE") + (pathLength == null ? "" : ", pathlen:" + pathLength);
                }
                case "keyUsage": {
                    KeyUsage usage = KeyUsage.getInstance(parsed);
                    List<String> names = new ArrayList<>();
                    // Names follow the order of KEY_USAGE_BITS, not the order in which the bits
                    // were given.
                    for (int i = 0; i < KEY_USAGE_BITS.length; i++) {
                        if (usage.hasUsages(KEY_USAGE_BITS[i])) names.add(KEY_USAGES[i]);
                    }
                    return String.join(", ", names);
                }
                case "extendedKeyUsage": {
                    List<String> names = new ArrayList<>();
                    for (ASN1Encodable purpose : ASN1Sequence.getInstance(parsed)) {
                        // Each purpose is cast to an OID; a non-OID element throws
                        // ClassCastException, which value catches.
                        names.add(X509Name.objectName((ASN1ObjectIdentifier) purpose, true));
                    }
                    return String.join(", ", names);
                }
                case "subjectKeyIdentifier":
                    return hexPairs(ASN1OctetString.getInstance(parsed).getOctets());
                case "authorityKeyIdentifier": {
                    AuthorityKeyIdentifier identifier = AuthorityKeyIdentifier.getInstance(parsed);
                    List<String> lines = new ArrayList<>();
                    boolean withIssuer = identifier.getAuthorityCertIssuer() != null || identifier.getAuthorityCertSerialNumber() != null;
                    // The "keyid:" label appears only when an issuer or serial follows, so a bare
                    // key id prints as hex pairs alone. The parts are joined by newlines.
                    if (identifier.getKeyIdentifier() != null) lines.add((withIssuer ? "keyid:" : "") + hexPairs(identifier.getKeyIdentifier()));
                    if (identifier.getAuthorityCertIssuer() != null) lines.add(generalNames(identifier.getAuthorityCertIssuer()));
                    if (identifier.getAuthorityCertSerialNumber() != null) {
                        // The serial is written from its unsigned bytes, so serial 1 prints "01"
                        // and serial 256 prints "01:00".
                        lines.add("serial:" + hexPairs(BigIntegers.asUnsignedByteArray(identifier.getAuthorityCertSerialNumber())));
                    }
                    return String.join("\n", lines);
                }
                case "subjectAltName":
                    return generalNames(GeneralNames.getInstance(parsed));
                case "nsComment":
                    // A value that is not an ASN.1 string type throws ClassCastException here,
                    // which value catches.
                    return ((ASN1String) parsed).getString();
                default:
                    // ISO-8859-1 maps each byte to exactly one character, so the bytes pass
                    // through unchanged.
                    return new String(value, StandardCharsets.ISO_8859_1);
            }
        }

        private String generalNames(GeneralNames names) {
            List<String> parts = new ArrayList<>();
            for (GeneralName name : names.getNames()) {
                switch (name.getTagNo()) {
                    case GeneralName.dNSName: parts.add("DNS:" + name.getName()); break;
                    case GeneralName.rfc822Name: parts.add("email:" + name.getName()); break;
                    case GeneralName.uniformResourceIdentifier: parts.add("URI:" + name.getName()); break;
                    // IP addresses are held as raw octets and formatted by ipAddress.
                    case GeneralName.iPAddress: parts.add("IP Address:" + ipAddress(ASN1OctetString.getInstance(name.getName()).getOctets())); break;
                    case GeneralName.directoryName:
                        parts.add("DirName:" + X509Name.newName(getRuntime(), X500Name.getInstance(name.getName())).to_s(new IRubyObject[0]));
                        break;
                    // Other name kinds print a fixed placeholder instead of raising.
                    default: parts.add("othername:<unsupported>");
                }
            }
            return String.join(", ", parts);
        }

        private static String ipAddress(byte[] address) {
            StringBuilder text = new StringBuilder();
            // Four bytes print as dotted decimal, such as 192.168.0.1. Other lengths print as
            // colon-separated 16-bit groups in upper-case hex without zero padding, so bytes 20 01
            // 0D B8 give "2001:DB8".
            if (address.length == 4) {
                for (byte b : address) text.append(text.length() == 0 ? "" : ".").append(b & 0xff);
            } else {
                for (int i = 0; i + 1 < address.length; i += 2) {
                    text.append(i == 0 ? "" : ":").append(Integer.toHexString(((address[i] & 0xff) << 8) | (address[i + 1] & 0xff)).toUpperCase());
                }
            }
            return text.toString();
        }

        @JRubyMethod(name = "value=")
        public IRubyObject set_value(IRubyObject newValue) {
            // A Ruby String is taken as DER as it stands. Another object that responds to to_der
            // is converted through it, and anything else goes through convertToString.
            IRubyObject der = newValue instanceof RubyString || !newValue.respondsTo("to_der") ? newValue
                    : newValue.callMethod(getRuntime().getCurrentContext(), "to_der");
            value = der.convertToString().getBytes();
            return newValue;
        }

        @JRubyMethod(name = "critical?")
        public IRubyObject critical_p() {
            return getRuntime().newBoolean(critical);
        }

        @JRubyMethod(name = "critical=")
        public IRubyObject set_critical(IRubyObject flag) {
            // Uses Ruby truthiness, so only nil and false clear the flag.
            critical = flag.isTrue();
            return flag;
        }

        @JRubyMethod(name = "to_der")
        public IRubyObject to_der() {
            try {
                // Encodes the complete extension built by getExtension; an encoding failure
                // becomes ExtensionError.
                return RubyString.newString(getRuntime(), getExtension().getEncoded());
            } catch (IOException e) {
                throw newExtensionError(e.getMessage());
            }
        }
    }
}
