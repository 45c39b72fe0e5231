/*
 * Builds OCSP SingleResponse structures with Bouncy Castle and feeds their DER encoding to the
 * Ruby OCSP::SingleResponse constructor. It then checks that status, times, revocation details,
 * extensions and the certificate id read back as encoded. All times are millisecond offsets from
 * one shared now, so expected values can be compared exactly.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.ocsp.CertStatus;
import org.bouncycastle.asn1.ocsp.RevokedInfo;
import org.bouncycastle.asn1.ocsp.SingleResponse;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.jruby.RubyArray;
import org.jruby.RubyTime;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class OCSPSingleResponseTest extends OpenSSLTestCase {
    /**
     * Drops the milliseconds, e.g. 1234567 becomes 1234000, so that times read back after encoding
     * equal the expected values exactly.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;
    private final CertID certId = new CertID(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1),
            new DEROctetString(new byte[20]), new DEROctetString(new byte[20]), new ASN1Integer(42));

    /**
     * thisUpdate and nextUpdate are offsets from now in milliseconds. A null nextUpdate or null
     * extensions leaves that optional field out of the encoding.
     */
    private IRubyObject response(CertStatus status, long thisUpdate, Long nextUpdate, Extensions extensions) throws Exception {
        SingleResponse response = new SingleResponse(certId, status, new ASN1GeneralizedTime(new Date(now + thisUpdate)),
                nextUpdate == null ? null : new ASN1GeneralizedTime(new Date(now + nextUpdate)), extensions);
        return newObject("OCSP::SingleResponse", bytes(response.getEncoded()));
    }

    @Test
    public void goodStatusWithTimesAndExtension() throws Exception {
        Extensions extensions = new Extensions(new Extension(Extension.basicConstraints, false, new byte[] { 0x30, 0x00 }));
        // This update was one second ago and the next update is a day ahead, so the no-argument
        // check_validity passes.
        IRubyObject good = response(new CertStatus(), -1000, DAY, extensions);
        assertEquals(0, integer(call(good, "cert_status")));
        assertEquals(now - 1000, ((RubyTime) call(good, "this_update")).getJavaDate().getTime());
        assertEquals(now + DAY, ((RubyTime) call(good, "next_update")).getJavaDate().getTime());
        assertTrue(call(good, "revocation_time").isNil());
        assertTrue(call(good, "check_validity").isTrue());
        RubyArray list = (RubyArray) call(good, "extensions");
        assertEquals("basicConstraints", text(call(list.eltInternal(0), "oid")));
        assertArrayEquals(certId.getEncoded(), ((OCSPCertificateId) call(good, "certid")).getCertID().getEncoded());
        IRubyObject copy = newObject("OCSP::SingleResponse", call(good, "to_der"));
        assertArrayEquals(bytesOf(call(good, "to_der")), bytesOf(call(copy, "to_der")));
    }

    @Test
    public void revokedAndUnknownStatuses() throws Exception {
        RevokedInfo revokedInfo = new RevokedInfo(new ASN1GeneralizedTime(new Date(now - DAY)), CRLReason.lookup(CRLReason.keyCompromise));
        // A revoked status with keyCompromise as its reason, which reads back as revocation_reason
        // 1.
        IRubyObject revoked = response(new CertStatus(revokedInfo), -1000, null, null);
        assertEquals(1, integer(call(revoked, "cert_status")));
        assertEquals(now - DAY, ((RubyTime) call(revoked, "revocation_time")).getJavaDate().getTime());
        assertEquals(1, integer(call(revoked, "revocation_reason")));

        // Tag 2 with a NULL body is the unknown status, reported as cert_status 2.
        IRubyObject unknown = response(new CertStatus(2, DERNull.INSTANCE), -1000, null, null);
        assertEquals(2, integer(call(unknown, "cert_status")));
        assertTrue(call(unknown, "next_update").isNil());
        assertTrue(call(unknown, "revocation_reason").isNil());
        assertEquals(0, ((RubyArray) call(unknown, "extensions")).size());
    }

    @Test
    public void checkValidityRules() throws Exception {
        // check_validity(nsec, maxsec) with thisUpdate 600 s in the future: an allowance of 300 s
        // still leaves it ahead, so it fails, while 900 s covers it, so it passes.
        IRubyObject future = response(new CertStatus(), 600_000, null, null);
        assertFalse(call(future, "check_validity", runtime.newFixnum(300)).isTrue());
        assertTrue(call(future, "check_validity", runtime.newFixnum(900)).isTrue());
        // Here thisUpdate is 600 s old and maxsec 300 caps its allowed age, so the check fails.
        IRubyObject old = response(new CertStatus(), -600_000, null, null);
        assertFalse(call(old, "check_validity", runtime.newFixnum(0), runtime.newFixnum(300)).isTrue());
        // nextUpdate passed 600 s ago, so even the default arguments fail.
        IRubyObject stale = response(new CertStatus(), -DAY, -600_000L, null);
        assertFalse(call(stale, "check_validity").isTrue());
        raises("ArgumentError", () -> call(old, "check_validity", runtime.newFixnum(0), runtime.newFixnum(0), runtime.newFixnum(0)));
    }

    @Test
    public void garbageRaisesOCSPError() {
        raises("OpenSSL::OCSP::OCSPError", () -> newObject("OCSP::SingleResponse", string("garbage")));
    }
}
