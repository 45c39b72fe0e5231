/*
 * Tests OpenSSL::X509::Name built from [field, value] pairs: every to_s format flag, inspect,
 * to_a, to_utf8, the DER round trip, the OpenSSL-compatible hash and hash_old, and comparison of
 * canonical forms. It also covers OpenSSL::X509::Extension made directly from an OID and a DER
 * value, and the errors raised for bad names, DER and OIDs. The name helper builds each name, and
 * the format flags are read as constants of the Name class.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HexFormat;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.jruby.RubyArray;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class X509NameTest extends OpenSSLTestCase {

    /**
     * Fields alternate name and value; length / 2 rounds down, so with 5 fields the last one is
     * dropped and 2 entries are built.
     */
    private IRubyObject name(String... fields) {
        IRubyObject[] entries = new IRubyObject[fields.length / 2];
        for (int i = 0; i < entries.length; i++) entries[i] = runtime.newArray(string(fields[2 * i]), string(fields[2 * i + 1]));
        return newObject("X509::Name", runtime.newArray(entries));
    }

    private IRubyObject constant(String name) {
        return rubyClass("X509::Name").getConstant(name);
    }

    @Test
    public void formatsAndEntries() {
        IRubyObject name = name("C", "US", "organizationName", "Example", "CN", "example.com");
        // The default form is slash-separated with short names, so organizationName prints as O.
        assertEquals("/C=US/O=Example/CN=example.com", text(call(name, "to_s")));
        assertEquals("C=US, O=Example, CN=example.com", text(call(name, "to_s", constant("COMPAT"))));
        // RFC2253 reverses the entry order and joins with bare commas.
        assertEquals("CN=example.com,O=Example,C=US", text(call(name, "to_s", constant("RFC2253"))));
        assertEquals("C = US, O = Example, CN = example.com", text(call(name, "to_s", constant("ONELINE"))));
        // MULTILINE pads each long name to 26 columns before "= ": countryName is 11 characters
        // plus 15 spaces.
        assertEquals("countryName               = US\norganizationName          = Example\ncommonName                = example.com",
                text(call(name, "to_s", constant("MULTILINE"))));
        assertEquals("#<OpenSSL::X509::Name CN=example.com,O=Example,C=US>", text(call(name, "inspect")));
        // Each triple is short name, value and ASN.1 string tag: 19 (PrintableString) for C, 12
        // (UTF8String) for O and CN.
        assertEquals("[[C, US, 19], [O, Example, 12], [CN, example.com, 12]]", call(name, "to_a").toString());
        call(name, "add_entry", string("emailAddress"), string("a,b@example.com"));
        // to_utf8 uses RFC2253 order, so the added entry comes first, and the comma inside its
        // value is escaped with a backslash.
        assertEquals("emailAddress=a\\,b@example.com,CN=example.com,O=Example,C=US", text(call(name, "to_utf8")));
        // to_s takes at most one format flag.
        raises("ArgumentError", () -> call(name, "to_s", constant("COMPAT"), constant("COMPAT")));

        // as openssl x509 -subject -nameopt prints O="a€é, b", OU=g"h, CN=" x" in each form
        IRubyObject marked = name("O", "a\u20ac\u00e9, b", "OU", "g\"h", "CN", " x");
        // The default and COMPAT forms print each UTF-8 byte above ASCII as \xHH (€ is E2 82 AC, é
        // is C3 A9) and leave quotes and the leading space alone.
        assertEquals("/O=a\\xE2\\x82\\xAC\\xC3\\xA9, b/OU=g\"h/CN= x", text(call(marked, "to_s")));
        assertEquals("O=a\\xE2\\x82\\xAC\\xC3\\xA9, b, OU=g\"h, CN= x", text(call(marked, "to_s", constant("COMPAT"))));
        // ONELINE writes bytes as \HH, wraps values holding a comma or a leading space in quotes,
        // and backslash-escapes an inner quote.
        assertEquals("O = \"a\\E2\\82\\AC\\C3\\A9, b\", OU = g\\\"h, CN = \" x\"", text(call(marked, "to_s", constant("ONELINE"))));
        // MULTILINE escapes by code point instead, \U20AC above 0xFF and \E9 below, and quotes
        // nothing.
        assertEquals("organizationName          = a\\U20AC\\E9, b\norganizationalUnitName    = g\"h\ncommonName                =  x",
                text(call(marked, "to_s", constant("MULTILINE"))));
    }

    @Test
    public void derRoundTripAndOpensslHashes() {
        IRubyObject name = name("C", "US", "O", "Example", "CN", "example.com");
        IRubyObject copy = newObject("X509::Name", call(name, "to_der"));
        assertArrayEquals(bytesOf(call(name, "to_der")), bytesOf(call(copy, "to_der")));
        // openssl x509 -noout -subject_hash -subject_hash_old, for a certificate whose subject is
        // /C=US/O=Example/CN=example.com (C a PrintableString, O and CN UTF8Strings)
        assertEquals(0xf08b3a09L, integer(call(copy, "hash")));
        assertEquals(0x9c0a2332L, integer(call(copy, "hash_old")));
    }

    @Test
    public void comparesCanonicalForms() {
        // Comparison ignores case, trims outer spaces and collapses inner runs, so "Example  Org"
        // equals " example org ".
        IRubyObject name = name("O", "Example  Org", "CN", "example.com");
        IRubyObject sameButCaseAndSpace = name("O", " example org ", "CN", "EXAMPLE.com");
        IRubyObject other = name("O", "Example Org", "CN", "example.net");
        assertEquals(0, integer(call(name, "<=>", sameButCaseAndSpace)));
        assertTrue(call(name, "eql?", sameButCaseAndSpace).isTrue());
        assertEquals(-1, integer(call(name, "<=>", other)));
        assertEquals(1, integer(call(other, "<=>", name)));
        assertFalse(call(name, "eql?", other).isTrue());
        // Comparing with a non-Name gives nil, not an error.
        assertTrue(call(name, "<=>", string("x")).isNil());
    }

    @Test
    public void extensionFromOidAndValue() throws Exception {
        // In BouncyCastle, BasicConstraints(0) is a CA with path length 0, which renders as
        // "CA:TRUE, pathlen:0".
        IRubyObject basic = newObject("X509::Extension", string("basicConstraints"),
                bytes(new BasicConstraints(0).getEncoded()), runtime.getTrue());
        assertEquals("basicConstraints", text(call(basic, "oid")));
        assertEquals("CA:TRUE, pathlen:0", text(call(basic, "value")));
        assertTrue(call(basic, "critical?").isTrue());
        // Parsing the one-argument DER form keeps the critical flag.
        IRubyObject copy = newObject("X509::Extension", call(basic, "to_der"));
        assertArrayEquals(bytesOf(call(basic, "to_der")), bytesOf(call(copy, "to_der")));
        assertTrue(call(copy, "critical?").isTrue());

        // A dotted OID is accepted and reported back by its short name.
        IRubyObject usage = newObject("X509::Extension", string("2.5.29.15"),
                bytes(new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyCertSign).getEncoded()));
        assertEquals("keyUsage", text(call(usage, "oid")));
        assertEquals("Digital Signature, Certificate Sign", text(call(usage, "value")));
        assertFalse(call(usage, "critical?").isTrue());

        GeneralNames names = new GeneralNames(new GeneralName[] { new GeneralName(GeneralName.dNSName, "example.com"),
            new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.rfc822Name, "a@example.com") });
        // The long display name is accepted as the oid too.
        IRubyObject altName = newObject("X509::Extension", string("X509v3 Subject Alternative Name"), bytes(names.getEncoded()));
        assertEquals("DNS:example.com, IP Address:127.0.0.1, email:a@example.com", text(call(altName, "value")));
        // The oid is changed before the value, so the new OCTET STRING is read as a key identifier
        // and shows as uppercase hex pairs: 0a ff becomes "0A:FF".
        call(altName, "oid=", string("subjectKeyIdentifier"));
        call(altName, "value=", bytes(new DEROctetString(HexFormat.of().parseHex("0aff")).getEncoded()));
        assertEquals("0A:FF", text(call(altName, "value")));
    }

    @Test
    public void errorPaths() {
        IRubyObject name = newObject("X509::Name");
        assertEquals("invalid field name", raises("OpenSSL::X509::NameError", () -> call(name, "add_entry", string("XYZ"), string("v"))));
        raises("OpenSSL::X509::NameError", () -> newObject("X509::Name", string("not der")));
        raises("OpenSSL::X509::ExtensionError", () -> newObject("X509::Extension", string("noSuchExtension"), string("")));
        raises("OpenSSL::X509::ExtensionError", () -> newObject("X509::Extension", string("not der")));
        raises("ArgumentError", () -> newObject("X509::Extension"));
        // The rejected add_entry leaves the name empty.
        assertEquals(0, ((RubyArray) call(name, "to_a")).size());
    }
}
