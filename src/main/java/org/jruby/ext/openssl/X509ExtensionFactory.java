/*
 * Builds OpenSSL::X509::Extension objects from OpenSSL config-style text, such as the name
 * "basicConstraints" with the value "CA:TRUE, pathlen:0". The array, hash, string and
 * create_extension entry points all reduce their input to a name, a value and an optional critical
 * flag, and pass them to create_ext. create_ext resolves the OID, strips a leading "critical,"
 * marker, and hands the canonical name and the value to encode. encode builds the BouncyCastle
 * ASN.1 value and reads the issuer and subject certificates held by the factory for the key
 * identifier forms, so those must be set before such calls. Parse failures surface as
 * IllegalArgumentException and are turned into X509::ExtensionError.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::ExtensionFactory: makes extensions from OpenSSL's config-string forms. */
public class X509ExtensionFactory extends RubyObject {

    /**
     * Config spellings accepted by keyUsage. Each index must line up with
     * X509Extensions.KEY_USAGE_BITS, because encode finds a name's position here and ORs in the
     * bit at the same position there.
     */
    private static final String[] KEY_USAGE_NAMES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
        "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

    public static void createX509ExtensionFactory(Ruby runtime, RubyModule x509) {
        // Registers the class under the given X509 module with the constructor as allocator, then
        // binds the @JRubyMethod-annotated methods.
        x509.defineClassUnder("ExtensionFactory", runtime.getObject(), X509ExtensionFactory::new)
                .defineAnnotatedMethods(X509ExtensionFactory.class);
    }

    /**
     * Context objects read by encode: the issuer certificate feeds authorityKeyIdentifier, and the
     * subject certificate feeds subjectKeyIdentifier "hash". Each accepts any Ruby object;
     * certificate() ignores anything that is not a loaded X509Cert.
     */
    private IRubyObject issuerCertificate;
    private IRubyObject subjectCertificate;
    private IRubyObject subjectRequest;
    private IRubyObject crl;
    private IRubyObject config;

    public X509ExtensionFactory(Ruby runtime, RubyClass type) {
        super(runtime, type);
        // Every field starts as Ruby nil rather than Java null, so the readers return nil to Ruby
        // before anything is assigned.
        issuerCertificate = subjectCertificate = subjectRequest = crl = config = runtime.getNil();
    }

    @JRubyMethod(name = "initialize", rest = true)
    public IRubyObject initialize(IRubyObject[] args, Block block) {
        // Positional arguments fill the issuer, subject certificate, subject request and CRL in
        // that order. Config has no position and is set only through config=.
        if (args.length > 4) throw getRuntime().newArgumentError("wrong number of arguments (given " + args.length + ", expected 0..4)");
        if (args.length > 0) set_issuer_cert(args[0]);
        if (args.length > 1) set_subject_cert(args[1]);
        if (args.length > 2) set_subject_req(args[2]);
        if (args.length > 3) set_crl(args[3]);
        return this;
    }

    @JRubyMethod(name = "issuer_certificate")
    public IRubyObject issuer_cert() {
        return issuerCertificate;
    }

    @JRubyMethod(name = "issuer_certificate=")
    public IRubyObject set_issuer_cert(IRubyObject certificate) {
        return issuerCertificate = certificate;
    }

    @JRubyMethod(name = "subject_certificate")
    public IRubyObject subject_cert() {
        return subjectCertificate;
    }

    @JRubyMethod(name = "subject_certificate=")
    public IRubyObject set_subject_cert(IRubyObject certificate) {
        return subjectCertificate = certificate;
    }

    @JRubyMethod(name = "subject_request")
    public IRubyObject subject_req() {
        return subjectRequest;
    }

    @JRubyMethod(name = "subject_request=")
    public IRubyObject set_subject_req(IRubyObject request) {
        return subjectRequest = request;
    }

    @JRubyMethod(name = "crl")
    public IRubyObject crl() {
        return crl;
    }

    @JRubyMethod(name = "crl=")
    public IRubyObject set_crl(IRubyObject crl) {
        return this.crl = crl;
    }

    @JRubyMethod(name = "config")
    public IRubyObject config() {
        return config;
    }

    @JRubyMethod(name = "config=")
    public IRubyObject set_config(IRubyObject config) {
        return this.config = config;
    }

    /**
     * Only builds the OpenSSL::X509::ExtensionError; the caller must throw it.
     */
    private RaiseException newExtensionError(String message) {
        return OpenSSLReal.newError(getRuntime(), "X509::ExtensionError", message);
    }

    @JRubyMethod(name = "create_ext", rest = true)
    public IRubyObject create_ext(ThreadContext context, IRubyObject[] args) {
        if (args.length < 2 || args.length > 3) {
            throw context.getRuntime().newArgumentError("wrong number of arguments (given " + args.length + ", expected 2..3)");
        }
        String name = args[0].asJavaString();
        String value = args[1].asJavaString().trim();
        // The third argument uses Ruby truthiness, so nil and false leave the extension
        // non-critical.
        boolean critical = args.length > 2 && args[2].isTrue();
        // A "critical," prefix in the value also sets the flag, so "critical, CA:TRUE" yields a
        // critical extension with the value "CA:TRUE". The match is case-sensitive and needs the
        // comma directly after the word.
        if (value.startsWith("critical,")) {
            critical = true;
            value = value.substring("critical,".length()).trim();
        }
        // The name is resolved to an OID and then back through objectName. encode therefore
        // switches on the name objectName gives for that OID, not on the caller's spelling.
        ASN1ObjectIdentifier oid = X509Name.objectIdentifier(name);
        if (oid == null) throw newExtensionError("unknown OID `" + name + "'");
        ASN1Encodable encoded;
        try {
            encoded = encode(X509Name.objectName(oid, false), value);
        } catch (IllegalArgumentException e) {
            throw newExtensionError("invalid value for " + name + ": " + value);
        }
        // An OID that resolves but has no case in encode ends here with the same unknown-OID
        // message.
        if (encoded == null) throw newExtensionError("unknown OID `" + name + "'");
        try {
            // The DER of the ASN.1 value becomes the extension's octet-string payload.
            return X509Extensions.Extension.newExtension(context.getRuntime(), new Extension(oid, critical, encoded.toASN1Primitive().getEncoded()));
        } catch (IOException e) {
            throw newExtensionError(e.getMessage());
        }
    }

    /**
     * Splits on commas, trims each item and drops empty ones, so "a, ,b," gives [a, b]. An item
     * can never contain a comma.
     */
    private static List<String> items(String value) {
        List<String> items = new ArrayList<>();
        for (String item : value.split(",")) {
            if (!item.trim().isEmpty()) items.add(item.trim());
        }
        return items;
    }

    /** The ASN.1 value of a config string; null for an extension this factory does not make. */
    private ASN1Encodable encode(String name, String value) {
        switch (name) {
            case "basicConstraints": {
                // CA:TRUE and CA:FALSE may both appear; the last one wins.
                boolean ca = false;
                Integer pathLength = null;
                for (String item : items(value)) {
                    if (item.equalsIgnoreCase("CA:TRUE")) ca = true;
                    else if (item.equalsIgnoreCase("CA:FALSE")) ca = false;
                    else if (item.startsWith("pathlen:")) pathLength = Integer.valueOf(item.substring(8).trim());
                    else throw new IllegalArgumentException(item);
                }
                // A path length is encoded only together with CA:TRUE. For example, "CA:FALSE,
                // pathlen:2" encodes as plain CA false and the length is dropped.
                return ca && pathLength != null ? new BasicConstraints(pathLength) : new BasicConstraints(ca);
            }
            case "keyUsage": {
                int bits = 0;
                for (String item : items(value)) {
                    // Names must match exactly, so "DigitalSignature" or "digitalsignature" is
                    // rejected.
                    int index = List.of(KEY_USAGE_NAMES).indexOf(item);
                    if (index < 0) throw new IllegalArgumentException(item);
                    bits |= X509Extensions.KEY_USAGE_BITS[index];
                }
                return new KeyUsage(bits);
            }
            case "extendedKeyUsage": {
                List<ASN1Encodable> purposes = new ArrayList<>();
                for (String item : items(value)) {
                    // Each purpose goes through the same OID lookup as extension names.
                    ASN1ObjectIdentifier purpose = X509Name.objectIdentifier(item);
                    if (purpose == null) throw new IllegalArgumentException(item);
                    purposes.add(purpose);
                }
                return new DERSequence(purposes.toArray(new ASN1Encodable[0]));
            }
            case "subjectKeyIdentifier":
                // Any value other than "hash" is read as hex with optional colons, so "AB:CD"
                // gives the two bytes 0xAB 0xCD. An odd length or a non-hex character makes
                // parseHex throw IllegalArgumentException.
                if (!value.equals("hash")) return new DEROctetString(HexFormat.of().parseHex(value.replace(":", "")));
                X509Cert subject = certificate(subjectCertificate);
                // This ExtensionError is not an IllegalArgumentException, so create_ext does not
                // rewrap it.
                if (subject == null) throw newExtensionError("no subject certificate for subjectKeyIdentifier hash");
                return new DEROctetString(keyIdentifier(subject.getCertificate()));
            case "authorityKeyIdentifier":
                return authorityKeyIdentifier(items(value));
            case "subjectAltName": {
                List<GeneralName> names = new ArrayList<>();
                for (String item : items(value)) {
                    int colon = item.indexOf(':');
                    // Without a colon, colon + 1 is 0, so the whole item serves as both kind and
                    // text; a bare "DNS" becomes the DNS name "DNS".
                    String kind = colon < 0 ? item : item.substring(0, colon);
                    String text = item.substring(colon + 1);
                    // Kinds are case-sensitive and limited to these four; any other kind is
                    // rejected.
                    switch (kind) {
                        case "DNS": names.add(new GeneralName(GeneralName.dNSName, text)); break;
                        case "IP": names.add(new GeneralName(GeneralName.iPAddress, text)); break;
                        case "email": names.add(new GeneralName(GeneralName.rfc822Name, text)); break;
                        case "URI": names.add(new GeneralName(GeneralName.uniformResourceIdentifier, text)); break;
                        default: throw new IllegalArgumentException(item);
                    }
                }
                return new GeneralNames(names.toArray(new GeneralName[0]));
            }
            case "nsComment":
                // The whole value becomes one IA5String, commas included, because it is never
                // split into items.
                return new DERIA5String(value);
            default:
                return null;
        }
    }

    private static X509Cert certificate(IRubyObject held) {
        // Returns the holder only when it is an X509Cert with a parsed certificate; nil or any
        // other object yields null.
        return held instanceof X509Cert && ((X509Cert) held).getCertificate() != null ? (X509Cert) held : null;
    }

    /** SHA-1 of the certificate's public key bits, as OpenSSL's "hash" key id. */
    private static byte[] keyIdentifier(Certificate certificate) {
        try {
            // Hashes the contents of the subjectPublicKey BIT STRING, not the whole
            // SubjectPublicKeyInfo. Java platforms are required to provide SHA-1, so the catch is
            // not expected to run.
            return MessageDigest.getInstance("SHA-1").digest(certificate.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Items are "keyid" and "issuer", each optionally ending in ":always". Without an issuer
     * certificate, plain items are skipped and ":always" items raise. Order matters: "issuer" is
     * filled only with ":always" or while no key id is set yet. So "keyid, issuer" yields just the
     * key id, while "issuer, keyid" yields both.
     */
    private ASN1Encodable authorityKeyIdentifier(List<String> items) {
        X509Cert issuer = certificate(issuerCertificate);
        byte[] keyId = null;
        GeneralNames issuerName = null;
        BigInteger serial = null;
        for (String item : items) {
            boolean always = item.endsWith(":always");
            // Strips the seven characters of ":always", so "keyid:always" becomes "keyid". Unknown
            // kinds are rejected even when no issuer certificate is set.
            String kind = always ? item.substring(0, item.length() - 7) : item;
            if (!kind.equals("keyid") && !kind.equals("issuer")) throw new IllegalArgumentException(item);
            if (issuer == null) {
                if (always) throw newExtensionError("no issuer certificate for authorityKeyIdentifier " + item);
                continue;
            }
            Certificate certificate = issuer.getCertificate();
            if (kind.equals("keyid")) {
                // Prefers the issuer's own subjectKeyIdentifier extension, and hashes its public
                // key when it has none.
                Extension subjectKeyId = certificate.getTBSCertificate().getExtensions() == null ? null
                        : certificate.getTBSCertificate().getExtensions().getExtension(Extension.subjectKeyIdentifier);
                keyId = subjectKeyId == null ? keyIdentifier(certificate)
                        : ASN1OctetString.getInstance(subjectKeyId.getParsedValue()).getOctets();
            } else if (always || keyId == null) {
                // Records the issuer certificate's own issuer name and serial number.
                issuerName = new GeneralNames(new GeneralName(certificate.getIssuer()));
                serial = certificate.getSerialNumber().getValue();
            }
        }
        return new AuthorityKeyIdentifier(keyId, issuerName, serial);
    }

    @JRubyMethod(name = "create_ext_from_array")
    public IRubyObject create_ext_from_array(ThreadContext context, IRubyObject array) {
        if (!(array instanceof RubyArray)) throw context.getRuntime().newTypeError("Array expected");
        RubyArray items = (RubyArray) array;
        // Only the size is checked here; create_ext converts the elements to strings.
        if (items.size() < 2 || items.size() > 3) throw newExtensionError("unexpected array form");
        return create_ext(context, items.getList().toArray(new IRubyObject[0]));
    }

    @JRubyMethod(name = "create_ext_from_hash")
    public IRubyObject create_ext_from_hash(ThreadContext context, IRubyObject hash) {
        if (!(hash instanceof RubyHash)) throw context.getRuntime().newTypeError("Hash expected");
        Ruby runtime = context.getRuntime();
        RubyHash fields = (RubyHash) hash;
        // Looks up the String keys "oid", "value" and "critical", so Symbol keys are not found.
        return create_ext(context, new IRubyObject[] { fields.op_aref(context, runtime.newString("oid")),
            fields.op_aref(context, runtime.newString("value")), fields.op_aref(context, runtime.newString("critical")) });
    }

    @JRubyMethod(name = "create_ext_from_string")
    public IRubyObject create_ext_from_string(ThreadContext context, IRubyObject string) {
        if (!(string instanceof RubyString)) throw context.getRuntime().newTypeError("String expected");
        String text = string.asJavaString();
        // Splits at the first '=', so "subjectAltName = URI:a?b=c" keeps "URI:a?b=c" as the value.
        // A "critical," prefix stays in the value for create_ext to handle.
        int equals = text.indexOf('=');
        if (equals < 0) throw newExtensionError("unexpected string form");
        Ruby runtime = context.getRuntime();
        return create_ext(context, new IRubyObject[] { runtime.newString(text.substring(0, equals).trim()),
            runtime.newString(text.substring(equals + 1).trim()) });
    }

    @JRubyMethod(name = "create_extension", rest = true)
    public IRubyObject create_extension(ThreadContext context, IRubyObject[] args) {
        // Any argument count other than one goes straight to create_ext, which rejects counts
        // outside 2..3. A single argument is dispatched by type; anything that is not an Array or
        // a Hash must be a String.
        if (args.length != 1) return create_ext(context, args);
        if (args[0] instanceof RubyArray) return create_ext_from_array(context, args[0]);
        if (args[0] instanceof RubyHash) return create_ext_from_hash(context, args[0]);
        return create_ext_from_string(context, args[0]);
    }
}
