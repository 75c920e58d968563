// Stand-in for the ASN.1 library's type protocol (com.ibm.asn1), which no
// registry serves.
package com.ibm.asn1;

public interface ASN1Type
{
    void encode(ASN1Encoder encoder) throws ASN1Exception;

    void decode(ASN1Decoder decoder) throws ASN1Exception;
}
