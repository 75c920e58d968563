/*
 * Reads one file given on the command line and treats it as a PKCS#10 certification request. If
 * the file starts with "-----BEGIN", the PEM text is base64-decoded; otherwise the bytes are used
 * as DER. The request is decoded into a CertificationRequest and printed. The value of each
 * extensionRequest attribute is then decoded as Extensions and printed. Last, the request is
 * re-encoded and the result compared byte for byte with the input. A wrong argument count exits
 * with 2, and a read or decode failure exits with 1.
 */
package examples;

import com.ibm.asn1.ASN1Any;
import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.cfwk.tools.cr.pkcs10.Attribute;
import com.ibm.cfwk.tools.cr.pkcs10.CertificationRequest;
import com.ibm.cfwk.tools.cr.rfc1424.Extensions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;

/**
 * Reads a PKCS#10 certification request (PEM or DER), prints it and its extensionRequest, and
 * re-encodes it.
 */
public class CertificationRequestExample {

    /**
     * The PKCS#9 extensionRequest OID in dotted form, compared with String.equals against each
     * decoded attribute type.
     */
    static final String EXTENSION_REQUEST = "1.2.840.113549.1.9.14";

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: CertificationRequestExample <request file, PEM or DER>");
            System.exit(2);
        }
        try {
            byte[] der = Files.readAllBytes(Paths.get(args[0]));
            // ISO-8859-1 maps every byte to exactly one char, so binary DER turns into text
            // without decoding errors and the PEM test works on either input.
            String text = new String(der, "ISO-8859-1");
            // The regex drops the header and footer lines, and the MIME decoder skips the line
            // breaks left behind. der is replaced by the decoded bytes, so the final comparison is
            // made against DER even for PEM input.
            if (text.startsWith("-----BEGIN"))
                der = Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", ""));

            CertificationRequest request = new CertificationRequest();
            request.decode(new ASN1Decoder(der));
            request.print(System.out);
            System.out.println();

            Enumeration e = request.certificationRequestInfo.attributes.elements();
            while (e.hasMoreElements()) {
                Attribute attribute = (Attribute) e.nextElement();
                if (!attribute.type.equals(EXTENSION_REQUEST))
                    continue;
                for (Enumeration v = attribute.values.elements(); v.hasMoreElements();) {
                    ASN1Any value = (ASN1Any) v.nextElement();
                    Extensions extensions = new Extensions();
                    // An ASN1Any points into a larger buffer, running from begin for length bytes.
                    // Copying exactly that slice hands the decoder one element: with begin 120 and
                    // length 40, it gets bytes 120 to 159.
                    extensions.decode(new ASN1Decoder(
                        Arrays.copyOfRange(value.data, value.begin, value.begin + value.length)));
                    System.out.print("extensionRequest = ");
                    extensions.print(System.out);
                    System.out.println();
                }
            }

            ASN1Encoder encoder = new ASN1Encoder();
            request.encode(encoder);
            System.out.println(Arrays.equals(encoder.toByteArray(), der)
                ? "re-encoded: the same bytes" : "re-encoded: the bytes differ");
        } catch (IOException e) {
            System.err.println("cannot read " + args[0] + ": " + e);
            System.exit(1);
        } catch (IllegalArgumentException | ASN1Exception e) {
            System.err.println(args[0] + " holds no certification request: " + e.getMessage());
            System.exit(1);
        }
    }
}
