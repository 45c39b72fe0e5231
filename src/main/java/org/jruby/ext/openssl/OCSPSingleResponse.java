/*
 * Parses one DER-encoded OCSP SingleResponse with Bouncy Castle and exposes its status, revocation
 * details, update times, extensions and certificate ID to Ruby. createOCSP also sets up the OCSP
 * module, its status constants and its error classes. Every reader uses the response parsed by
 * initialize, and the original bytes are kept so that to_der returns them unchanged. Times become
 * Ruby Time objects, and date parse failures are raised as OCSP::OCSPError.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ocsp.RevokedInfo;
import org.bouncycastle.asn1.ocsp.SingleResponse;
import org.bouncycastle.asn1.x509.Extensions;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::OCSP::SingleResponse: one certificate's status from an OCSP response. */
public class OCSPSingleResponse extends RubyObject {

    public static void createOCSP(Ruby runtime, RubyModule openSSL) {
        RubyModule ocsp = openSSL.defineModuleUnder("OCSP");
        // These values match the CertStatus CHOICE tags that cert_status returns: 0 good, 1
        // revoked, 2 unknown.
        ocsp.setConstant("V_CERTSTATUS_GOOD", runtime.newFixnum(0));
        ocsp.setConstant("V_CERTSTATUS_REVOKED", runtime.newFixnum(1));
        ocsp.setConstant("V_CERTSTATUS_UNKNOWN", runtime.newFixnum(2));
        ocsp.defineClassUnder("OCSPError", OpenSSLReal.getClass(runtime, "OpenSSLError"), null);
        // CertificateId gets no annotated Ruby methods here, only its allocator.
        ocsp.defineClassUnder("CertificateId", runtime.getObject(), OCSPCertificateId::new);
        ocsp.defineClassUnder("SingleResponse", runtime.getObject(), OCSPSingleResponse::new)
                .defineAnnotatedMethods(OCSPSingleResponse.class);
    }

    private SingleResponse response;
    private byte[] der;

    public OCSPSingleResponse(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @JRubyMethod(name = "initialize")
    public IRubyObject initialize(ThreadContext context, IRubyObject der) {
        try {
            this.der = der.convertToString().getBytes();
            response = SingleResponse.getInstance(ASN1Primitive.fromByteArray(this.der));
        } catch (IOException | IllegalArgumentException | ClassCastException | org.jruby.exceptions.RaiseException e) {
            throw OpenSSLReal.newError(context.getRuntime(), "OCSP::OCSPError", "invalid SingleResponse: " + e.getMessage());
        }
        return this;
    }

    private IRubyObject time(ASN1GeneralizedTime time) {
        // Optional times such as nextUpdate come back as nil when they are absent.
        if (time == null) return getRuntime().getNil();
        try {
            return RubyTime.newTime(getRuntime(), time.getDate().getTime());
        } catch (ParseException e) {
            throw OpenSSLReal.newError(getRuntime(), "OCSP::OCSPError", e.getMessage());
        }
    }

    private RevokedInfo revokedInfo() {
        // Only tag 1 (revoked) carries a RevokedInfo. Good and unknown give null, so the
        // revocation readers return nil.
        return response.getCertStatus().getTagNo() == 1 ? RevokedInfo.getInstance(response.getCertStatus().getStatus()) : null;
    }

    @JRubyMethod(name = "cert_status")
    public IRubyObject cert_status() {
        return getRuntime().newFixnum(response.getCertStatus().getTagNo());
    }

    @JRubyMethod(name = "revocation_time")
    public IRubyObject revocation_time() {
        return revokedInfo() == null ? getRuntime().getNil() : time(revokedInfo().getRevocationTime());
    }

    @JRubyMethod(name = "revocation_reason")
    public IRubyObject revocation_reason() {
        RevokedInfo revoked = revokedInfo();
        // The reason is optional even in a revoked status.
        if (revoked == null || revoked.getRevocationReason() == null) return getRuntime().getNil();
        return getRuntime().newFixnum(revoked.getRevocationReason().getValue().longValue());
    }

    @JRubyMethod(name = "this_update")
    public IRubyObject this_update() {
        return time(response.getThisUpdate());
    }

    @JRubyMethod(name = "next_update")
    public IRubyObject next_update() {
        return time(response.getNextUpdate());
    }

    /** OCSP_check_validity: this_update and next_update against now, with nsec leeway and maxsec age. */
    @JRubyMethod(name = "check_validity", rest = true)
    public IRubyObject check_validity(IRubyObject[] args) {
        Ruby runtime = getRuntime();
        if (args.length > 2) throw runtime.newArgumentError("wrong number of arguments (given " + args.length + ", expected 0..2)");
        // The leeway is given in seconds and converted to milliseconds. A maxAge of -1 means no
        // age limit.
        long leeway = args.length > 0 ? args[0].convertToInteger().getLongValue() * 1000 : 0;
        long maxAge = args.length > 1 ? args[1].convertToInteger().getLongValue() : -1;
        long now = System.currentTimeMillis();
        try {
            // thisUpdate is a required field, so it is read without a null check.
            long thisUpdate = response.getThisUpdate().getDate().getTime();
            Date nextUpdate = response.getNextUpdate() == null ? null : response.getNextUpdate().getDate();
            // For example, with thisUpdate at 10:00:00, now at 10:00:30, a leeway of 60 and a
            // maxsec of 20, the first test passes but 10:00:00 is before 10:00:10, so the result
            // is false.
            boolean valid = thisUpdate <= now + leeway
                    && (maxAge < 0 || thisUpdate >= now - maxAge * 1000)
                    && (nextUpdate == null || (nextUpdate.getTime() >= now - leeway && nextUpdate.getTime() >= thisUpdate));
            return runtime.newBoolean(valid);
        } catch (ParseException e) {
            throw OpenSSLReal.newError(runtime, "OCSP::OCSPError", e.getMessage());
        }
    }

    @JRubyMethod(name = "extensions")
    public IRubyObject extensions() {
        List<IRubyObject> list = new ArrayList<>();
        Extensions extensions = response.getSingleExtensions();
        if (extensions != null) {
            // Each extension is wrapped as an X509 Extension in the order its OID is listed.
            for (ASN1ObjectIdentifier oid : extensions.getExtensionOIDs()) {
                list.add(X509Extensions.Extension.newExtension(getRuntime(), extensions.getExtension(oid)));
            }
        }
        return getRuntime().newArray(list);
    }

    @JRubyMethod(name = "certid")
    public IRubyObject certid(ThreadContext context) {
        // A new wrapper object is created on each call.
        return OCSPCertificateId.newCertificateId(context.getRuntime(), response.getCertID());
    }

    @JRubyMethod(name = "to_der")
    public IRubyObject to_der() {
        return RubyString.newString(getRuntime(), der);
    }
}
