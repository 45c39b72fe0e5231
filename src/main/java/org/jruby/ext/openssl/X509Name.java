/*
 * Implements OpenSSL::X509::Name on top of a list of BouncyCastle RDNs. Names come in as DER
 * bytes, as an array of [field, value, type] entries, or through add_entry, which appends one
 * single-attribute RDN per call. Output methods flatten the RDNs into attribute entries and render
 * them in one of several forms: the slash form, RFC 2253 with the order reversed, ONELINE or
 * MULTILINE, an array, or DER. Hashing and comparison use a canonical encoding that lower-cases
 * ASCII and folds whitespace in string values, so names that differ only in case or spacing
 * compare equal. The OBJECTS table drives lookups between names and OIDs in both directions.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERT61String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DERUniversalString;
import org.bouncycastle.asn1.DERVisibleString;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Name: a distinguished name, held as BouncyCastle RDNs. */
public class X509Name extends RubyObject {

    /**
     * Flag values for to_s. They are compared as whole values, not tested bit by bit, so combining
     * them does not select more than one layout.
     */
    public static final int COMPAT = 0;
    public static final int RFC2253 = 17892119;
    public static final int ONELINE = 8520479;
    public static final int MULTILINE = 44302342;

    /** OpenSSL's object names this extension knows: dotted OID, short name, long name. */
    private static final String[][] OBJECTS = {
        { "2.5.4.6", "C", "countryName" }, { "2.5.4.8", "ST", "stateOrProvinceName" },
        { "2.5.4.7", "L", "localityName" }, { "2.5.4.10", "O", "organizationName" },
        { "2.5.4.11", "OU", "organizationalUnitName" }, { "2.5.4.3", "CN", "commonName" },
        { "2.5.4.5", "serialNumber", "serialNumber" }, { "2.5.4.9", "street", "streetAddress" },
        { "2.5.4.12", "title", "title" }, { "2.5.4.4", "SN", "surname" }, { "2.5.4.42", "GN", "givenName" },
        { "2.5.4.46", "dnQualifier", "dnQualifier" }, { "2.5.4.17", "postalCode", "postalCode" },
        { "1.2.840.113549.1.9.1", "emailAddress", "emailAddress" },
        { "0.9.2342.19200300.100.1.25", "DC", "domainComponent" }, { "0.9.2342.19200300.100.1.1", "UID", "userId" },
        { "2.5.29.19", "basicConstraints", "X509v3 Basic Constraints" }, { "2.5.29.15", "keyUsage", "X509v3 Key Usage" },
        { "2.5.29.37", "extendedKeyUsage", "X509v3 Extended Key Usage" },
        { "2.5.29.14", "subjectKeyIdentifier", "X509v3 Subject Key Identifier" },
        { "2.5.29.35", "authorityKeyIdentifier", "X509v3 Authority Key Identifier" },
        { "2.5.29.17", "subjectAltName", "X509v3 Subject Alternative Name" },
        { "2.16.840.1.113730.1.13", "nsComment", "Netscape Comment" },
        { "1.3.6.1.5.5.7.3.1", "serverAuth", "TLS Web Server Authentication" },
        { "1.3.6.1.5.5.7.3.2", "clientAuth", "TLS Web Client Authentication" },
        { "1.3.6.1.5.5.7.3.3", "codeSigning", "Code Signing" }, { "1.3.6.1.5.5.7.3.4", "emailProtection", "E-mail Protection" },
        { "1.3.6.1.5.5.7.3.8", "timeStamping", "Time Stamping" }, { "1.3.6.1.5.5.7.3.9", "OCSPSigning", "OCSP Signing" },
        { "1.2.840.113549.1.9.7", "challengePassword", "challengePassword" },
        { "1.2.840.113549.1.9.14", "extReq", "Extension Request" },
        { "1.2.840.113549.1.1.1", "rsaEncryption", "rsaEncryption" }, { "1.2.840.10045.2.1", "id-ecPublicKey", "id-ecPublicKey" },
        { "1.2.840.113549.1.1.5", "RSA-SHA1", "sha1WithRSAEncryption" },
        { "1.2.840.113549.1.1.11", "RSA-SHA256", "sha256WithRSAEncryption" },
        { "1.2.840.113549.1.1.12", "RSA-SHA384", "sha384WithRSAEncryption" },
        { "1.2.840.113549.1.1.13", "RSA-SHA512", "sha512WithRSAEncryption" },
        { "1.2.840.10045.4.3.2", "ecdsa-with-SHA256", "ecdsa-with-SHA256" },
        { "1.2.840.10045.4.3.3", "ecdsa-with-SHA384", "ecdsa-with-SHA384" },
        { "1.2.840.10045.4.3.4", "ecdsa-with-SHA512", "ecdsa-with-SHA512" },
    };

    /** The short (or long) name of an OID where known, else its dotted form. */
    public static String objectName(ASN1ObjectIdentifier oid, boolean longName) {
        for (String[] object : OBJECTS) {
            if (object[0].equals(oid.getId())) return object[longName ? 2 : 1];
        }
        return oid.getId();
    }

    /** The OID of a short name, long name or dotted OID; null when none is known. */
    public static ASN1ObjectIdentifier objectIdentifier(String name) {
        for (String[] object : OBJECTS) {
            if (object[1].equals(name) || object[2].equals(name)) return new ASN1ObjectIdentifier(object[0]);
        }
        // Anything else must look like a dotted OID whose first arc is a single digit 0, 1 or 2
        // and which has at least two arcs, e.g. "1.2.3". A bare "5" or an unknown word gives null,
        // which add_entry turns into NameError.
        return name.matches("[0-2](\\.\\d+)+") ? new ASN1ObjectIdentifier(name) : null;
    }

    /**
     * Registers Name and NameError under the given X509 module with the flag constants.
     * DEFAULT_OBJECT_TYPE and the template's hash default are both the UTF8String tag, so fields
     * not listed in the template encode as UTF8String.
     */
    public static void createX509Name(Ruby runtime, RubyModule x509) {
        RubyClass name = x509.defineClassUnder("Name", runtime.getObject(), X509Name::new);
        x509.defineClassUnder("NameError", OpenSSLReal.getClass(runtime, "OpenSSLError"), null);
        name.defineAnnotatedMethods(X509Name.class);
        name.setConstant("COMPAT", runtime.newFixnum(COMPAT));
        name.setConstant("RFC2253", runtime.newFixnum(RFC2253));
        name.setConstant("ONELINE", runtime.newFixnum(ONELINE));
        name.setConstant("MULTILINE", runtime.newFixnum(MULTILINE));
        name.setConstant("DEFAULT_OBJECT_TYPE", runtime.newFixnum(BERTags.UTF8_STRING));
        // OBJECT_TYPE_TEMPLATE maps field names to ASN.1 string tags. Lookup is by exact Ruby
        // string key, so only the spellings listed here get PrintableString or IA5String, e.g.
        // "countryname" gets the UTF8String default.
        RubyHash template = RubyHash.newHash(runtime);
        template.default_value_set(runtime.newFixnum(BERTags.UTF8_STRING));
        ThreadContext context = runtime.getCurrentContext();
        for (String field : new String[] { "C", "countryName", "serialNumber", "dnQualifier" }) {
            template.op_aset(context, runtime.newString(field), runtime.newFixnum(BERTags.PRINTABLE_STRING));
        }
        for (String field : new String[] { "DC", "domainComponent", "emailAddress" }) {
            template.op_aset(context, runtime.newString(field), runtime.newFixnum(BERTags.IA5_STRING));
        }
        name.setConstant("OBJECT_TYPE_TEMPLATE", template);
    }

    /**
     * Entries in insertion order. Each add_entry call adds a single-attribute RDN, while DER input
     * can bring multi-valued RDNs; entries() flattens both kinds.
     */
    private final List<RDN> rdns = new ArrayList<>();

    public X509Name(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /** A new OpenSSL::X509::Name holding the given BouncyCastle name. */
    public static X509Name newName(Ruby runtime, X500Name name) {
        // Looks the class up through OpenSSLReal so the result is an X509::Name instance, then
        // loads the RDNs in their given order.
        X509Name created = new X509Name(runtime, OpenSSLReal.getClass(runtime, "X509::Name"));
        created.rdns.addAll(Arrays.asList(name.getRDNs()));
        return created;
    }

    /**
     * Builds a new X500Name from the current list on each call, so its DER reflects every
     * add_entry made so far.
     */
    public X500Name getX500Name() {
        return new X500Name(rdns.toArray(new RDN[0]));
    }

    /**
     * A multi-valued RDN contributes each of its pairs in turn, so the output methods treat them
     * as separate entries.
     */
    private List<AttributeTypeAndValue> entries() {
        List<AttributeTypeAndValue> entries = new ArrayList<>();
        for (RDN rdn : rdns) entries.addAll(Arrays.asList(rdn.getTypesAndValues()));
        return entries;
    }

    /**
     * String-typed values give their decoded text; any other ASN.1 value falls back to its
     * toString.
     */
    private static String valueText(ASN1Encodable value) {
        return value instanceof ASN1String ? ((ASN1String) value).getString() : value.toString();
    }

    @JRubyMethod(name = "initialize")
    public IRubyObject initialize(ThreadContext context) {
        // With no argument the name stays empty.
        return this;
    }

    @JRubyMethod(name = "initialize")
    public IRubyObject initialize(ThreadContext context, IRubyObject arg) {
        // An array argument is taken as a list of entries and typed through the class's template.
        if (arg instanceof RubyArray) {
            return initialize(context, arg, getMetaClass().getConstant("OBJECT_TYPE_TEMPLATE"));
        }
        try {
            // Otherwise the argument's bytes are parsed as a DER Name, and its RDNs are appended
            // after whatever rdns already holds.
            rdns.addAll(Arrays.asList(X500Name.getInstance(ASN1Primitive.fromByteArray(arg.convertToString().getBytes())).getRDNs()));
        } catch (IOException | IllegalArgumentException | ClassCastException e) {
            // Parse errors and structural mismatches are all reported as X509::NameError with the
            // underlying message.
            throw OpenSSLReal.newError(context.getRuntime(), "X509::NameError", "invalid name DER: " + e.getMessage());
        }
        return this;
    }

    @JRubyMethod(name = "initialize")
    public IRubyObject initialize(ThreadContext context, IRubyObject entries, IRubyObject template) {
        // Each entry is [field, value] or [field, value, type]. An explicit third element
        // overrides the template, and without one ["C", "US"] looks up "C" and gets
        // PrintableString.
        for (IRubyObject entry : entries.convertToArray().getList()) {
            RubyArray fields = entry.convertToArray();
            IRubyObject type = fields.size() > 2 ? fields.eltInternal(2) : template.convertToHash().op_aref(context, fields.eltInternal(0));
            add_entry(context, fields.eltInternal(0), fields.eltInternal(1), type);
        }
        return this;
    }

    @JRubyMethod(name = "add_entry")
    public IRubyObject add_entry(ThreadContext context, IRubyObject field, IRubyObject value) {
        // The two-argument form takes its type from the class's template, so unlisted fields get
        // the template's UTF8String default.
        RubyHash template = (RubyHash) getMetaClass().getConstant("OBJECT_TYPE_TEMPLATE");
        return add_entry(context, field, value, template.op_aref(context, field));
    }

    @JRubyMethod(name = "add_entry")
    public IRubyObject add_entry(ThreadContext context, IRubyObject field, IRubyObject value, IRubyObject type) {
        // The field resolves through objectIdentifier, so a short name, a long name or a dotted
        // OID all work.
        ASN1ObjectIdentifier oid = objectIdentifier(field.asJavaString());
        if (oid == null) throw OpenSSLReal.newError(context.getRuntime(), "X509::NameError", "invalid field name");
        String text = value.convertToString().asJavaString();
        // A nil type means UTF8String. Otherwise the integer is cut to int and selects the DER
        // string class below.
        int tag = type.isNil() ? BERTags.UTF8_STRING : (int) type.convertToInteger().getLongValue();
        ASN1Encodable encoded;
        // Tags not listed here, UTF8String included, fall through to DERUTF8String.
        switch (tag) {
            case BERTags.PRINTABLE_STRING: encoded = new DERPrintableString(text); break;
            case BERTags.IA5_STRING: encoded = new DERIA5String(text); break;
            case BERTags.T61_STRING: encoded = new DERT61String(text); break;
            case BERTags.VISIBLE_STRING: encoded = new DERVisibleString(text); break;
            // UniversalString stores four bytes per character, so the text is first encoded as
            // big-endian UTF-32; e.g. "A" becomes 00 00 00 41.
            case BERTags.UNIVERSAL_STRING: encoded = new DERUniversalString(text.getBytes(java.nio.charset.Charset.forName("UTF-32BE"))); break;
            case BERTags.BMP_STRING: encoded = new DERBMPString(text); break;
            default: encoded = new DERUTF8String(text);
        }
        // Always appends at the end, so a repeated field becomes a second, separate RDN rather
        // than replacing the first.
        rdns.add(new RDN(oid, encoded));
        return this;
    }

    @JRubyMethod(name = "to_s", rest = true)
    public IRubyObject to_s(IRubyObject[] args) {
        Ruby runtime = getRuntime();
        // Takes zero or one argument. With none, or with nil, the result is the slash form, e.g.
        // "/C=US/CN=a b".
        if (args.length > 1) throw runtime.newArgumentError("wrong number of arguments (given " + args.length + ", expected 0..1)");
        if (args.length == 0 || args[0].isNil()) {
            StringBuilder oneline = new StringBuilder();
            for (AttributeTypeAndValue entry : entries()) {
                // The slash form keeps entry order and passes each value through onelineText, so
                // non-ASCII bytes show as \xXX escapes.
                oneline.append('/').append(objectName(entry.getType(), false)).append('=').append(onelineText(valueText(entry.getValue())));
            }
            return runtime.newString(oneline.toString());
        }
        // Any flags value other than the three named layouts, COMPAT included, takes the final
        // "short=value" branch.
        int flags = (int) args[0].convertToInteger().getLongValue();
        // RFC2253 output reverses entry order and escapes non-ASCII as UTF-8 bytes.
        if (flags == RFC2253) return runtime.newString(rfc2253(true));
        List<String> parts = new ArrayList<>();
        for (AttributeTypeAndValue entry : entries()) {
            String value = valueText(entry.getValue());
            if (flags == MULTILINE) {
                StringBuilder text = new StringBuilder();
                // MULTILINE keeps ASCII, writes chars up to 0xFF as \XX and wider ones as \UXXXX.
                // It uses the UTF-16 char value rather than UTF-8 bytes, e.g. "é" (0xE9) becomes
                // \E9.
                for (char c : value.toCharArray()) text.append(c < 128 ? String.valueOf(c) : String.format(c > 0xff ? "\\U%04X" : "\\%02X", (int) c));
                // The long name is padded on the right to 25 characters, e.g. "commonName
                // = x".
                parts.add(String.format("%-25s = %s", objectName(entry.getType(), true), text));
            } else if (flags == ONELINE) {
                // ONELINE uses short names, spaces around "=", and the quoting mode of escape.
                parts.add(objectName(entry.getType(), false) + " = " + escape(value, true, true));
            } else {
                parts.add(objectName(entry.getType(), false) + "=" + onelineText(value));
            }
        }
        // MULTILINE joins entries with newlines and the other layouts with ", "; entries keep
        // their stored order in both.
        return runtime.newString(String.join(flags == MULTILINE ? "\n" : ", ", parts));
    }

    /**
     * RFC 2253 escaping of one value; with escapeNonAscii, bytes past ASCII as \XX of their UTF-8;
     * with quote, as ONELINE does, the value in quotes in place of escaping all but '"' and '\'.
     */
    private static String escape(String value, boolean escapeNonAscii, boolean quote) {
        StringBuilder escaped = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A leading space or '#' and a trailing space count as edge characters; a
            // one-character " " is both first and last.
            boolean edge = (i == 0 && (c == ' ' || c == '#')) || (i == value.length() - 1 && c == ' ');
            // In quoting mode these characters are kept as they are and cause the whole value to
            // be wrapped in quotes; '"' and '\' still fall through to backslash escaping.
            if (quote && (edge || ",+<>;".indexOf(c) >= 0)) {
                quoted = true;
                escaped.append(c);
            } else if (edge || ",+\"\\<>;".indexOf(c) >= 0) escaped.append('\\').append(c);
            else if (c > 127 && escapeNonAscii) {
                // Each non-ASCII char is escaped once per UTF-8 byte, e.g. "é" becomes \C3\A9.
                for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) escaped.append(String.format("\\%02X", b & 0xff));
            } else escaped.append(c);
        }
        return quoted ? '"' + escaped.toString() + '"' : escaped.toString();
    }

    /** X509_NAME_oneline's form of a value: bytes outside printable ASCII as \xXX of their UTF-8. */
    private static String onelineText(String value) {
        StringBuilder text = new StringBuilder();
        // Java bytes are signed, so every byte of a multi-byte UTF-8 sequence is negative and
        // fails the range test; "é" thus prints as \xC3\xA9. Control bytes below space are escaped
        // the same way.
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) text.append(b >= ' ' && b <= '~' ? String.valueOf((char) b) : String.format("\\x%02X", b & 0xff));
        return text.toString();
    }

    private String rfc2253(boolean escapeNonAscii) {
        List<String> parts = new ArrayList<>();
        for (AttributeTypeAndValue entry : entries()) {
            // Inserting each entry at index 0 reverses the order, so entries stored as C, O, CN
            // print as CN=...,O=...,C=...
            parts.add(0, objectName(entry.getType(), false) + "=" + escape(valueText(entry.getValue()), escapeNonAscii, false));
        }
        return String.join(",", parts);
    }

    @JRubyMethod(name = "to_utf8")
    public IRubyObject to_utf8(ThreadContext context) {
        // Passes false so non-ASCII text stays as is, while RFC 2253 special characters are still
        // backslash-escaped.
        return context.getRuntime().newString(rfc2253(false));
    }

    @JRubyMethod(name = "inspect")
    public IRubyObject inspect() {
        // inspect shares toString, which shows the RFC 2253 form with non-ASCII escaped.
        return getRuntime().newString(toString());
    }

    @Override
    public String toString() {
        return "#<" + getMetaClass().getName() + " " + rfc2253(true) + ">";
    }

    @JRubyMethod(name = "to_a")
    public IRubyObject to_a() {
        Ruby runtime = getRuntime();
        List<IRubyObject> entries = new ArrayList<>();
        for (AttributeTypeAndValue entry : entries()) {
            // Each element is [short name, text, tag]. The tag is read back from the stored
            // encoding, so a name parsed from DER reports its original string types.
            entries.add(runtime.newArray(runtime.newString(objectName(entry.getType(), false)),
                    runtime.newString(valueText(entry.getValue())), runtime.newFixnum(tagNumber(entry.getValue()))));
        }
        return runtime.newArray(entries);
    }

    /** The universal tag number of an encoded value (its DER's first byte, constructed bit off). */
    private static int tagNumber(ASN1Encodable value) {
        try {
            // A universal primitive tag lies in the low five bits of the first DER byte, e.g. a
            // UTF8String starts with 0x0C, which gives 12. If encoding fails, the UTF8String tag
            // is returned instead.
            return value.toASN1Primitive().getEncoded()[0] & 0x1f;
        } catch (IOException e) {
            return BERTags.UTF8_STRING;
        }
    }

    public byte[] getEncoded() {
        try {
            // Encodes the current RDNs as DER; any IOException is rethrown unchecked.
            return getX500Name().getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der(ThreadContext context) {
        return RubyString.newString(context.getRuntime(), getEncoded());
    }

    /** OpenSSL's canonical encoding: each RDN's SET with lower-cased, space-folded UTF8String values. */
    private byte[] canonicalEncoding() {
        // The output is the concatenated DER SETs of the RDNs with no outer SEQUENCE header, so it
        // serves only for hashing and comparison.
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        for (RDN rdn : rdns) {
            List<ASN1Encodable> values = new ArrayList<>();
            for (AttributeTypeAndValue entry : rdn.getTypesAndValues()) {
                ASN1Encodable value = entry.getValue();
                if (value instanceof ASN1String) {
                    // Trims the value, then collapses each whitespace run to one space, e.g. "
                    // Foo   Bar " becomes "Foo Bar". Values that are not ASN.1 strings are kept
                    // unchanged.
                    String text = ((ASN1String) value).getString().trim().replaceAll("\\s+", " ");
                    StringBuilder lower = new StringBuilder();
                    // Only ASCII letters are lower-cased; non-ASCII chars keep their case.
                    for (char c : text.toCharArray()) lower.append(c < 128 ? Character.toLowerCase(c) : c);
                    // Every string value is re-encoded as UTF8String, so the original string type
                    // does not change the canonical bytes.
                    value = new DERUTF8String(lower.toString());
                }
                values.add(new AttributeTypeAndValue(entry.getType(), value));
            }
            try {
                // DER encoding of a SET orders its members by their encodings, so attribute order
                // inside a multi-valued RDN does not affect the result.
                output.write(new DERSet(values.toArray(new ASN1Encodable[0])).getEncoded(ASN1Encoding.DER));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return output.toByteArray();
    }

    private static long hashOf(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            // The first four digest bytes are read little-endian into an unsigned 32-bit value,
            // e.g. bytes 01 02 03 04 give 0x04030201, so the result is never negative.
            return (digest[0] & 0xffL) | (digest[1] & 0xffL) << 8 | (digest[2] & 0xffL) << 16 | (digest[3] & 0xffL) << 24;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @JRubyMethod(name = "hash")
    public IRubyObject hash() {
        // Digests the canonical form with SHA-1, so names equal under compareTo always hash alike.
        return getRuntime().newFixnum(hashOf("SHA-1", canonicalEncoding()));
    }

    @JRubyMethod(name = "hash_old")
    public IRubyObject hash_old() {
        // Digests the plain DER with MD5, so differences in case, spacing or string type change
        // this value.
        return getRuntime().newFixnum(hashOf("MD5", getEncoded()));
    }

    /** X509_NAME_cmp: the canonical encodings, shorter first, then byte by byte. */
    public int compareTo(X509Name other) {
        byte[] mine = canonicalEncoding();
        byte[] theirs = other.canonicalEncoding();
        // Length is compared first, so a shorter canonical encoding sorts lower whatever its bytes
        // are.
        if (mine.length != theirs.length) return mine.length < theirs.length ? -1 : 1;
        // Equal-length encodings are compared byte by byte as unsigned values, and the result is
        // reduced to -1, 0 or 1.
        return Integer.signum(Arrays.compareUnsigned(mine, theirs));
    }

    @JRubyMethod(name = "<=>")
    public IRubyObject cmp(IRubyObject other) {
        // A non-Name operand gives nil rather than raising.
        if (!(other instanceof X509Name)) return getRuntime().getNil();
        return getRuntime().newFixnum(compareTo((X509Name) other));
    }

    @JRubyMethod(name = "eql?")
    public IRubyObject eql_p(ThreadContext context, IRubyObject other) {
        // True when canonical encodings match, e.g. for names whose only entries are CN "Foo" and
        // CN "  foo".
        return context.getRuntime().newBoolean(other instanceof X509Name && compareTo((X509Name) other) == 0);
    }
}
