// Stand-in for the ASN.1 library's ANY value (com.ibm.asn1), which no
// registry serves: the DER encoding of a value, length bytes of data from
// begin.
package com.ibm.asn1;

public class ASN1Any
{
    public byte[] data;
    public int begin;
    public int length;

    public ASN1Any(byte[] data)
    {
        this.data = data;
        this.begin = 0;
        this.length = data.length;
    }
}
