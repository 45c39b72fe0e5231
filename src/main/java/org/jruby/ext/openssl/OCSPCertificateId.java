/*
 * Carries a Bouncy Castle CertID between Java callers. newCertificateId builds an instance of the
 * OCSP::CertificateId class looked up under OpenSSL, and getCertID hands the CertID back. No Ruby
 * methods are defined on it here.
 */
package org.jruby.ext.openssl;

import org.bouncycastle.asn1.ocsp.CertID;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyObject;

/** OpenSSL::OCSP::CertificateId: holds a parsed CertID. */
public class OCSPCertificateId extends RubyObject {
    private CertID certificateId;

    public OCSPCertificateId(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    public static OCSPCertificateId newCertificateId(Ruby runtime, CertID certificateId) {
        OCSPCertificateId created = new OCSPCertificateId(runtime, OpenSSLReal.getClass(runtime, "OCSP::CertificateId"));
        created.certificateId = certificateId;
        return created;
    }

    public CertID getCertID() {
        return certificateId;
    }
}
