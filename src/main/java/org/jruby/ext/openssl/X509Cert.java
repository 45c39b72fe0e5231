/*
 * Represents an X.509 certificate as a BouncyCastle ASN.1 Certificate, which is loaded from PEM or
 * DER text, built from DER bytes by newCert, or left empty. Getters read fields of that structure,
 * while issuer=, the validity setters and the extension setters rebuild the to-be-signed part
 * through change() and keep the old signature bytes. Key operations re-encode to DER and parse
 * with the JDK's CertificateFactory, so each call works on a fresh JDK object. Output comes as
 * DER, PEM, a text dump or inspect. On an empty certificate most readers return nil, while the
 * encoders raise CertificateError.
 */
package org.jruby.ext.openssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.Validity;
import org.bouncycastle.util.BigIntegers;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Certificate: a certificate held as BouncyCastle's ASN.1 structure. */
public class X509Cert extends RubyObject {

    /**
     * A non-greedy DOTALL match, so each BEGIN/END block in a multi-certificate text is captured
     * on its own, line breaks included.
     */
    private static final Pattern PEM = Pattern.compile("-----BEGIN CERTIFICATE-----(.*?)-----END CERTIFICATE-----", Pattern.DOTALL);

    public static void createX509Cert(Ruby runtime, RubyModule x509) {
        RubyClass certificate = x509.defineClassUnder("Certificate", runtime.getObject(), X509Cert::new);
        x509.defineClassUnder("CertificateError", OpenSSLReal.getClass(runtime, "OpenSSLError"), null);
        certificate.defineAnnotatedMethods(X509Cert.class);
    }

    /**
     * Null until initialize gets an argument, newCert runs or a copy is made; the readers check
     * for it.
     */
    private Certificate certificate;

    public X509Cert(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    public static X509Cert newCert(Ruby runtime, byte[] der) {
        X509Cert created = new X509Cert(runtime, OpenSSLReal.getClass(runtime, "X509::Certificate"));
        // Does not turn a parsing failure into CertificateError the way initialize does.
        created.certificate = Certificate.getInstance(der);
        return created;
    }

    /** Every certificate in a PEM text, as DER. */
    public static List<byte[]> pemCertificates(String pem) {
        List<byte[]> certificates = new ArrayList<>();
        // The MIME decoder ignores line breaks inside the Base64 body, and PEM blocks of other
        // types are skipped because the pattern names CERTIFICATE.
        Matcher matcher = PEM.matcher(pem);
        while (matcher.find()) certificates.add(Base64.getMimeDecoder().decode(matcher.group(1).trim()));
        return certificates;
    }

    private RaiseException newCertificateError(String message) {
        return OpenSSLReal.newError(getRuntime(), "X509::CertificateError", message);
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public X509Certificate getX509Certificate() throws GeneralSecurityException {
        // Round-trips through DER, so changes made by change() are seen by the JDK parser.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(getEncoded()));
    }

    public PublicKey getPublicKey() throws GeneralSecurityException {
        return getX509Certificate().getPublicKey();
    }

    public byte[] getEncoded() {
        // Guard used by every encoder; tbs_bytes and to_text call getEncoded only for this check.
        if (certificate == null) throw newCertificateError("empty certificate");
        try {
            return certificate.getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw newCertificateError(e.getMessage());
        }
    }

    @JRubyMethod(name = "initialize", optional = 1)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args, Block block) {
        if (args.length == 0) return this;
        // A non-String argument is rejected as CertificateError rather than TypeError.
        if (!(args[0] instanceof RubyString)) throw newCertificateError("PEM or DER String expected");
        byte[] input = ((RubyString) args[0]).getBytes();
        // ISO-8859-1 maps each byte to one char, so binary DER passes through the PEM search
        // unaltered.
        List<byte[]> pem = pemCertificates(new String(input, StandardCharsets.ISO_8859_1));
        try {
            // Only the first PEM certificate is kept; with no PEM block, the whole input is parsed
            // as DER.
            certificate = Certificate.getInstance(ASN1Primitive.fromByteArray(pem.isEmpty() ? input : pem.get(0)));
        } catch (IOException | IllegalArgumentException | ClassCastException e) {
            // Malformed DER and ASN.1 that is not a certificate both surface as CertificateError.
            throw newCertificateError("not a certificate: " + e.getMessage());
        }
        return this;
    }

    @JRubyMethod(name = "initialize_copy")
    public IRubyObject initialize_copy(IRubyObject original) {
        // Shares the ASN.1 structure; setters replace the field instead of editing it, so the two
        // objects stay independent.
        certificate = ((X509Cert) original).certificate;
        return this;
    }

    /** Replaces the TBSCertificate with one changed as given; the signature stays as loaded. */
    private void change(X500Name issuer, Validity validity, List<Extension> extensions) {
        if (certificate == null) throw newCertificateError("empty certificate");
        TBSCertificate tbs = certificate.getTBSCertificate();
        // Each null argument keeps the current value, so issuer= passes only the issuer. A
        // non-null empty extension list removes the extensions field, while null keeps the current
        // one.
        TBSCertificate changed = new TBSCertificate(tbs.getVersion(), tbs.getSerialNumber(), tbs.getSignature(),
                issuer != null ? issuer : tbs.getIssuer(), validity != null ? validity : tbs.getValidity(), tbs.getSubject(),
                tbs.getSubjectPublicKeyInfo(), tbs.getIssuerUniqueId(), tbs.getSubjectUniqueId(),
                extensions == null ? tbs.getExtensions() : extensions.isEmpty() ? null : new Extensions(extensions.toArray(new Extension[0])));
        certificate = new Certificate(changed, certificate.getSignatureAlgorithm(), certificate.getSignature());
    }

    @JRubyMethod(name = "version")
    public IRubyObject version() {
        // The stored version counts from 1 and Ruby's counts from 0, so a v3 certificate reports
        // 2.
        return certificate == null ? getRuntime().getNil() : getRuntime().newFixnum(certificate.getVersionNumber() - 1);
    }

    public BigInteger getSerial() {
        // No empty check here; callers check for null or call getEncoded first.
        return certificate.getSerialNumber().getValue();
    }

    @JRubyMethod(name = "serial")
    public IRubyObject serial() {
        return certificate == null ? getRuntime().getNil() : RubyInteger.newInteger(getRuntime(), getSerial());
    }

    @JRubyMethod(name = "subject")
    public IRubyObject subject() {
        return certificate == null ? getRuntime().getNil() : X509Name.newName(getRuntime(), certificate.getSubject());
    }

    @JRubyMethod(name = "issuer")
    public IRubyObject issuer() {
        return certificate == null ? getRuntime().getNil() : X509Name.newName(getRuntime(), certificate.getIssuer());
    }

    @JRubyMethod(name = "issuer=")
    public IRubyObject set_issuer(IRubyObject issuer) {
        if (!(issuer instanceof X509Name)) throw getRuntime().newTypeError("OpenSSL::X509::Name expected");
        change(((X509Name) issuer).getX500Name(), null, null);
        return issuer;
    }

    @JRubyMethod(name = "not_before")
    public IRubyObject not_before() {
        return certificate == null ? getRuntime().getNil() : RubyTime.newTime(getRuntime(), certificate.getStartDate().getDate().getTime());
    }

    @JRubyMethod(name = "not_after")
    public IRubyObject not_after() {
        return certificate == null ? getRuntime().getNil() : RubyTime.newTime(getRuntime(), certificate.getEndDate().getDate().getTime());
    }

    private Time toTime(IRubyObject time) {
        if (time instanceof RubyTime) return new Time(((RubyTime) time).getJavaDate());
        // Integers are seconds since the epoch, scaled to milliseconds: 60 becomes 60000 ms.
        if (time instanceof RubyInteger) return new Time(new Date(((RubyInteger) time).getLongValue() * 1000));
        throw getRuntime().newTypeError("Time or Integer expected");
    }

    @JRubyMethod(name = "not_before=")
    public IRubyObject set_not_before(ThreadContext context, IRubyObject time) {
        // Keeps the current end date while replacing the start.
        change(null, new Validity(toTime(time), certificate == null ? null : certificate.getEndDate()), null);
        return time;
    }

    @JRubyMethod(name = "not_after=")
    public IRubyObject set_not_after(ThreadContext context, IRubyObject time) {
        change(null, new Validity(certificate == null ? null : certificate.getStartDate(), toTime(time)), null);
        return time;
    }

    @JRubyMethod(name = "signature_algorithm")
    public IRubyObject signature_algorithm() {
        if (certificate == null) return getRuntime().getNil();
        return getRuntime().newString(X509Name.objectName(certificate.getSignatureAlgorithm().getAlgorithm(), true));
    }

    private List<Extension> extensionList() {
        Extensions extensions = certificate == null ? null : certificate.getTBSCertificate().getExtensions();
        List<Extension> list = new ArrayList<>();
        if (extensions != null) {
            // Keeps the stored order of the extensions, which add_extension then appends to.
            for (org.bouncycastle.asn1.ASN1ObjectIdentifier oid : extensions.getExtensionOIDs()) list.add(extensions.getExtension(oid));
        }
        return list;
    }

    @JRubyMethod(name = "extensions")
    public IRubyObject extensions() {
        if (certificate == null) return getRuntime().getNil();
        List<IRubyObject> extensions = new ArrayList<>();
        for (Extension extension : extensionList()) extensions.add(X509Extensions.Extension.newExtension(getRuntime(), extension));
        return getRuntime().newArray(extensions);
    }

    private Extension toExtension(IRubyObject extension) {
        if (!(extension instanceof X509Extensions.Extension)) throw getRuntime().newTypeError("OpenSSL::X509::Extension expected");
        return ((X509Extensions.Extension) extension).getExtension();
    }

    @JRubyMethod(name = "extensions=")
    public IRubyObject set_extensions(IRubyObject array) {
        List<Extension> extensions = new ArrayList<>();
        // Every element must be an Extension; an empty array removes all extensions.
        for (IRubyObject extension : array.convertToArray().getList()) extensions.add(toExtension(extension));
        change(null, null, extensions);
        return array;
    }

    @JRubyMethod(name = "add_extension")
    public IRubyObject add_extension(IRubyObject extension) {
        List<Extension> extensions = extensionList();
        // Appends after the current extensions and rebuilds the whole set.
        extensions.add(toExtension(extension));
        change(null, null, extensions);
        return extension;
    }

    @JRubyMethod(name = "public_key")
    public IRubyObject public_key(ThreadContext context) {
        if (certificate == null) return context.getRuntime().getNil();
        try {
            return PKey.newPKey(context.getRuntime(), getPublicKey());
        } catch (GeneralSecurityException e) {
            throw newCertificateError(e.getMessage());
        }
    }

    @JRubyMethod(name = "check_private_key")
    public IRubyObject check_private_key(IRubyObject key) {
        if (!(key instanceof PKey)) throw getRuntime().newTypeError("OpenSSL::PKey::PKey expected");
        try {
            // True when the key's public part has the same encoding as the certificate's key; only
            // the key's public part is compared.
            return getRuntime().newBoolean(Arrays.equals(getPublicKey().getEncoded(), ((PKey) key).getPublicKey().getEncoded()));
        } catch (GeneralSecurityException e) {
            throw newCertificateError(e.getMessage());
        }
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der() {
        return RubyString.newString(getRuntime(), getEncoded());
    }

    @JRubyMethod(name = "to_pem")
    public IRubyObject to_pem() {
        // Base64 is written in 64-character lines separated by LF.
        String base64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(getEncoded());
        return getRuntime().newString("-----BEGIN CERTIFICATE-----\n" + base64 + "\n-----END CERTIFICATE-----\n");
    }

    @JRubyMethod(name = "tbs_bytes")
    public IRubyObject tbs_bytes() {
        getEncoded();
        try {
            return RubyString.newString(getRuntime(), certificate.getTBSCertificate().getEncoded(ASN1Encoding.DER));
        } catch (IOException e) {
            throw newCertificateError(e.getMessage());
        }
    }

    private static String textTime(Date date) {
        java.time.ZonedDateTime time = date.toInstant().atZone(java.time.ZoneOffset.UTC);
        // Month abbreviation, day padded to two places with a space, 24-hour time and year, all in
        // UTC and labelled GMT.
        return String.format(Locale.US, "%tb %2d %tT %tY GMT", time, time.getDayOfMonth(), time, time);
    }

    @JRubyMethod(name = "to_text")
    public IRubyObject to_text(ThreadContext context) {
        getEncoded();
        IRubyObject oneline = getRuntime().newFixnum(X509Name.ONELINE);
        BigInteger serial = getSerial();
        StringBuilder text = new StringBuilder("Certificate:\n    Data:\n");
        // Shows the 1-based version with the 0-based encoded value, e.g. 3 (0x2).
        text.append("        Version: ").append(certificate.getVersionNumber()).append(" (0x")
                .append(Integer.toHexString(certificate.getVersionNumber() - 1)).append(")\n");
        // Serials under 64 bits print in decimal followed by hex, so 255 prints as 255 (0xff);
        // larger serials print as hex byte pairs of the unsigned value.
        if (serial.bitLength() < 64) {
            text.append("        Serial Number: ").append(serial).append(" (0x").append(serial.toString(16)).append(")\n");
        } else {
            text.append("        Serial Number:\n            ").append(X509Extensions.hexPairs(BigIntegers.asUnsignedByteArray(serial)).toLowerCase()).append('\n');
        }
        text.append("        Signature Algorithm: ").append(signature_algorithm()).append('\n');
        text.append("        Issuer: ").append(((X509Name) issuer()).to_s(new IRubyObject[] { oneline })).append('\n');
        text.append("        Validity\n            Not Before: ").append(textTime(certificate.getStartDate().getDate()));
        text.append("\n            Not After : ").append(textTime(certificate.getEndDate().getDate())).append('\n');
        text.append("        Subject: ").append(((X509Name) subject()).to_s(new IRubyObject[] { oneline })).append('\n');
        text.append("        Subject Public Key Info:\n            Public Key Algorithm: ")
                .append(X509Name.objectName(certificate.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm(), true)).append('\n');
        try {
            PublicKey key = getPublicKey();
            // Key size is the RSA modulus length, the EC group order length, or 0 for other key
            // types.
            int bits = key instanceof RSAPublicKey ? ((RSAPublicKey) key).getModulus().bitLength()
                    : key instanceof ECPublicKey ? ((ECPublicKey) key).getParams().getOrder().bitLength() : 0;
            text.append("                Public-Key: (").append(bits).append(" bit)\n");
        } catch (GeneralSecurityException e) {
            throw newCertificateError(e.getMessage());
        }
        List<Extension> extensions = extensionList();
        if (!extensions.isEmpty()) text.append("        X509v3 extensions:\n");
        for (Extension extension : extensions) {
            // Each extension's Ruby value supplies the printed text, with continuation lines
            // indented to match.
            X509Extensions.Extension rubyExtension = X509Extensions.Extension.newExtension(getRuntime(), extension);
            text.append("            ").append(X509Name.objectName(extension.getExtnId(), true)).append(':')
                    .append(extension.isCritical() ? " critical" : "").append("\n                ")
                    .append(rubyExtension.value().toString().replace("\n", "\n                ")).append('\n');
        }
        return context.getRuntime().newString(text.toString());
    }

    @JRubyMethod(name = "inspect")
    public IRubyObject inspect() {
        if (certificate == null) return getRuntime().newString("#<" + getMetaClass().getName() + ">");
        // Times are formatted in UTC, independent of the JVM's default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return getRuntime().newString("#<" + getMetaClass().getName() + " subject=" + subject() + ", issuer=" + issuer()
                + ", serial=" + getSerial() + ", not_before=" + format.format(certificate.getStartDate().getDate())
                + ", not_after=" + format.format(certificate.getEndDate().getDate()) + ">");
    }

    @JRubyMethod(name = "==")
    public IRubyObject op_equal(ThreadContext context, IRubyObject other) {
        // If either side is empty or is not a certificate, only identity counts.
        if (!(other instanceof X509Cert) || certificate == null || ((X509Cert) other).certificate == null) {
            return context.getRuntime().newBoolean(other == this);
        }
        // Loaded certificates are equal when their DER encodings are byte-identical.
        return context.getRuntime().newBoolean(Arrays.equals(getEncoded(), ((X509Cert) other).getEncoded()));
    }
}
