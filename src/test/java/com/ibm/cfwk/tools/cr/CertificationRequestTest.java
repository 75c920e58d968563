/*
 * Round-trips a PKCS#10 certification request, read from the req.der test resource, through the
 * ASN.1 classes. Decoding and re-encoding must reproduce the bytes exactly, print must show chosen
 * fields, and the copy constructor must encode the same bytes. It also decodes the extension
 * request attribute as Extensions and the subject as an RFC 1424 RDNSequence, and checks that
 * corrupted input raises ASN1Exception.
 */
package com.ibm.cfwk.tools.cr;

import static org.junit.Assert.*;

import com.ibm.asn1.ASN1Any;
import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;
import com.ibm.cfwk.tools.cr.pkcs10.Attribute;
import com.ibm.cfwk.tools.cr.pkcs10.CertificationRequest;
import com.ibm.cfwk.tools.cr.rfc1424.Extension;
import com.ibm.cfwk.tools.cr.rfc1424.Extensions;
import com.ibm.cfwk.tools.cr.rfc1424.RDNSequence;
import com.ibm.cfwk.tools.cr.rfc1424.RelativeDistinguishedName;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

// req.der: openssl req -new, EC P-256, /C=US/O=Example/CN=host.example.com,
// subjectAltName=DNS:host.example.com and a critical basicConstraints=CA:FALSE
public class CertificationRequestTest {

    static byte[] der() throws Exception {
        return Files.readAllBytes(Paths.get(CertificationRequestTest.class.getResource("/req.der").toURI()));
    }

    static CertificationRequest request(byte[] der) throws Exception {
        CertificationRequest request = new CertificationRequest();
        request.decode(new ASN1Decoder(der));
        return request;
    }

    static byte[] encode(ASN1Type value) throws Exception {
        ASN1Encoder encoder = new ASN1Encoder();
        value.encode(encoder);
        return encoder.toByteArray();
    }

    static Extensions extensionRequest(CertificationRequest request) throws Exception {
        // Takes the first attribute, which must be the PKCS#9 extension request, and its first
        // value, kept undecoded as an ASN1Any.
        Attribute attribute = (Attribute) request.certificationRequestInfo.attributes.elements().nextElement();
        assertEquals("1.2.840.113549.1.9.14", attribute.type);
        ASN1Any value = (ASN1Any) attribute.values.elements().nextElement();
        Extensions extensions = new Extensions();
        // Only length bytes starting at begin hold the value's encoding, so just that slice is
        // decoded.
        extensions.decode(new ASN1Decoder(Arrays.copyOfRange(value.data, value.begin, value.begin + value.length)));
        return extensions;
    }

    @Test
    public void requestDecodesPrintsCopiesAndEncodesBack() throws Exception {
        byte[] der = der();
        CertificationRequest request = request(der);
        // Byte equality shows decode kept everything needed to re-encode the request as the same
        // DER.
        assertArrayEquals(der, encode(request));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.print(new PrintStream(out));
        String text = out.toString();
        assertTrue(text, text.contains("type = 2.5.4.3,"));
        assertTrue(text, text.contains("value = 0C10686F73742E6578616D706C652E636F6D"));
        assertTrue(text, text.contains("subjectPublicKeyAlgorithm = 1.2.840.10045.2.1 ( parameters 06082A8648CE3D030107 ),"));
        assertTrue(text, text.contains("signatureAlgorithm = 1.2.840.10045.4.3.2,"));

        CertificationRequest copy = new CertificationRequest(request);
        assertArrayEquals(der, encode(copy));
    }

    @Test
    public void extensionRequestDecodesAsExtensions() throws Exception {
        Extensions extensions = extensionRequest(request(der()));
        // The fixture has a subjectAltName that is not critical, so its flag is absent, and a
        // critical basicConstraints whose value is the empty SEQUENCE 30 00, since CA:FALSE is the
        // default.
        assertEquals(2, extensions.size());
        Extension altName = (Extension) extensions.elementAt(0);
        Extension basic = (Extension) extensions.elementAt(1);
        assertEquals("2.5.29.17", altName.extnID);
        assertFalse(altName.critical);
        assertEquals("2.5.29.19", basic.extnID);
        assertTrue(basic.critical);
        assertArrayEquals(new byte[] { 0x30, 0x00 }, basic.extnValue);

        ASN1Any value = (ASN1Any) ((Attribute) request(der()).certificationRequestInfo.attributes.elements().nextElement())
            .values.elements().nextElement();
        // Re-encoding the two Extension objects must give the attribute value's bytes, which
        // checks that false is omitted and true is written.
        assertArrayEquals(value.data, encode(extensions));
    }

    @Test
    public void rfc1424NamesKeepTheirOrder() throws Exception {
        // The subject is re-encoded first so the RFC 1424 classes decode the same bytes the
        // PKCS#10 class read.
        byte[] subject = encode(request(der()).certificationRequestInfo.subject);
        RDNSequence names = new RDNSequence();
        names.decode(new ASN1Decoder(subject));
        assertEquals(3, names.size());
        String[] types = { "2.5.4.6", "2.5.4.10", "2.5.4.3" };
        // Country, organisation and common name must come back in the order of the fixture's
        // subject.
        for (int i = 0; i < types.length; i++) {
            RelativeDistinguishedName rdn = (RelativeDistinguishedName) names.elementAt(i);
            assertEquals(types[i], ((com.ibm.cfwk.tools.cr.pkcs10.AttributeValueAssertion) rdn.elements().nextElement()).type);
        }
        assertArrayEquals(subject, encode(names));
    }

    @Test
    public void truncatedOrMistaggedInputRaisesASN1Exception() throws Exception {
        byte[] der = der();
        // Three corruptions: the last byte cut off, the outer tag turned into a SET, and the
        // attributes' context tag changed from [0] to [1].
        byte[][] bad = { Arrays.copyOf(der, der.length - 1), der.clone(), der.clone() };
        bad[1][0] = 0x31;     // SET where the SEQUENCE stands
        bad[2][161] = (byte) 0xA1;    // attributes [1] instead of [0]
        // Guards the fixture: if req.der changes, offset 161 must still hold the attributes tag,
        // or the third case tests nothing.
        assertEquals((byte) 0xA0, der[161]);
        for (int i = 0; i < bad.length; i++) {
            try {
                request(bad[i]);
                fail("input " + i);
            } catch (ASN1Exception e) {
            }
        }
    }
}
