// Stand-in for the ASN.1 library's encoder (com.ibm.asn1), which no registry
// serves; BouncyCastle's ASN.1 classes do the DER work. encodeSequence,
// encodeSequenceOf and encodeSetOf open a value and return the marker that
// endOf takes to close it; a SET OF is sorted, as DER wants.
package com.ibm.asn1;

import com.ibm.util.BitString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * Builds DER through a stack of open SEQUENCE or SET values, where each encoded element joins the
 * innermost one. endOf closes the value at the marker, discarding any opened after it, and adds it
 * to its parent or, at top level, to the finished values that toByteArray concatenates. A tag from
 * nextIsImplicit goes to the next primitive or opened value.
 */
public class ASN1Encoder
{
    // a SEQUENCE or SET being filled
    private static class Open
    {
        boolean set;
        int implicitTag;
        ASN1EncodableVector items = new ASN1EncodableVector();
    }

    private Vector open = new Vector();
    private ASN1EncodableVector done = new ASN1EncodableVector();
    private int implicitTag = -1;

    // the next value is tagged [tag] IMPLICIT
    public void nextIsImplicit(int tag)
    {
        implicitTag = tag;
    }

    public int encodeSequence()
    {
        return begin(false);
    }

    public int encodeSequenceOf()
    {
        return begin(false);
    }

    public int encodeSetOf()
    {
        return begin(true);
    }

    public void endOf(int marker)
    {
        Open value = (Open) open.elementAt(marker);
        open.setSize(marker);
        add(value.set ? (ASN1Encodable) new DERSet(value.items) : new DERSequence(value.items), value.implicitTag);
    }

    public void encodeInteger(BigInteger value)
    {
        add(new ASN1Integer(value), takeImplicitTag());
    }

    public void encodeObjectIdentifier(String oid)
    {
        add(new ASN1ObjectIdentifier(oid), takeImplicitTag());
    }

    public void encodeBoolean(boolean value)
    {
        add(ASN1Boolean.getInstance(value), takeImplicitTag());
    }

    public void encodeOctetString(byte[] value)
    {
        add(new DEROctetString(value), takeImplicitTag());
    }

    public void encodeBitString(BitString value)
    {
        add(new DERBitString(value.bits, value.unusedBits), takeImplicitTag());
    }

    public void encodeAny(ASN1Any value) throws ASN1Exception
    {
        try {
            byte[] bytes = new byte[value.length];
            System.arraycopy(value.data, value.begin, bytes, 0, value.length);
            add(ASN1Primitive.fromByteArray(bytes), takeImplicitTag());
        } catch (IOException e) {
            throw new ASN1Exception("ANY value is no DER: " + e.getMessage());
        }
    }

    // the DER bytes of what was encoded
    public byte[] toByteArray() throws ASN1Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < done.size(); i++)
                bytes.write(done.get(i).toASN1Primitive().getEncoded(ASN1Encoding.DER));
        } catch (IOException e) {
            throw new ASN1Exception(e.toString());
        }
        return bytes.toByteArray();
    }

    private int begin(boolean set)
    {
        Open value = new Open();
        value.set = set;
        value.implicitTag = takeImplicitTag();
        open.addElement(value);
        return open.size() - 1;
    }

    private int takeImplicitTag()
    {
        int tag = implicitTag;
        implicitTag = -1;
        return tag;
    }

    private void add(ASN1Encodable value, int tag)
    {
        if (tag >= 0)
            value = new DERTaggedObject(false, tag, value);
        if (open.isEmpty())
            done.add(value);
        else
            ((Open) open.lastElement()).items.add(value);
    }
}
