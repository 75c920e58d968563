// Stand-in for the ASN.1 library's decoder (com.ibm.asn1), which no registry
// serves; BouncyCastle's ASN.1 classes parse the DER. decodeSequence,
// decodeSequenceOf and decodeSetOf open a value and return a marker;
// endOf(marker) is true, and closes the value, once it has been read through.
package com.ibm.asn1;

import com.ibm.util.BitString;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTags;

/**
 * Reads a DER value parsed once by the constructor, using a stack of open constructed values, each
 * with a cursor to its next element; the whole input sits as the single element of the bottom
 * level. Each decode takes the next element of the innermost open value, and a tag from
 * nextIsImplicit applies to that one element, cleared once it is taken. endOf returns false while
 * elements remain, and otherwise also drops any values opened after the marker.
 */
public class ASN1Decoder
{
    // a value being read, and the index of its next element
    private static class Open
    {
        ASN1Encodable[] items;
        int next = 0;

        Open(ASN1Encodable[] items)
        {
            this.items = items;
        }
    }

    private Vector open = new Vector();
    private int implicitTag = -1;

    public ASN1Decoder(byte[] der) throws ASN1Exception
    {
        try {
            open.addElement(new Open(new ASN1Encodable[] { ASN1Primitive.fromByteArray(der) }));
        } catch (Exception e) {
            throw new ASN1Exception("no DER value: " + e.getMessage());
        }
    }

    // the next value is tagged [tag] IMPLICIT
    public void nextIsImplicit(int tag)
    {
        implicitTag = tag;
    }

    public int decodeSequence() throws ASN1Exception
    {
        return begin(((ASN1Sequence) next(ASN1Sequence.class, BERTags.SEQUENCE)).toArray());
    }

    public int decodeSequenceOf() throws ASN1Exception
    {
        return decodeSequence();
    }

    public int decodeSetOf() throws ASN1Exception
    {
        return begin(((ASN1Set) next(ASN1Set.class, BERTags.SET)).toArray());
    }

    public boolean endOf(int marker)
    {
        Open value = (Open) open.elementAt(marker);
        if (value.next < value.items.length)
            return false;
        open.setSize(marker);
        return true;
    }

    // the identifier octet of the next value, -1 at the end of the one being read
    public int peekTag() throws ASN1Exception
    {
        Open value = (Open) open.lastElement();
        if (value.next == value.items.length)
            return -1;
        return encoding(value.items[value.next])[0] & 0xFF;
    }

    public BigInteger decodeInteger() throws ASN1Exception
    {
        return ((ASN1Integer) next(ASN1Integer.class, BERTags.INTEGER)).getValue();
    }

    public String decodeObjectIdentifier() throws ASN1Exception
    {
        return ((ASN1ObjectIdentifier) next(ASN1ObjectIdentifier.class, BERTags.OBJECT_IDENTIFIER)).getId();
    }

    public boolean decodeBoolean() throws ASN1Exception
    {
        return ((ASN1Boolean) next(ASN1Boolean.class, BERTags.BOOLEAN)).isTrue();
    }

    public byte[] decodeOctetString() throws ASN1Exception
    {
        return ((ASN1OctetString) next(ASN1OctetString.class, BERTags.OCTET_STRING)).getOctets();
    }

    public BitString decodeBitString() throws ASN1Exception
    {
        ASN1BitString value = (ASN1BitString) next(ASN1BitString.class, BERTags.BIT_STRING);
        return new BitString(value.getBytes(), value.getPadBits());
    }

    public ASN1Any decodeAny() throws ASN1Exception
    {
        return new ASN1Any(encoding(next(ASN1Primitive.class, -1)));
    }

    private int begin(ASN1Encodable[] items)
    {
        open.addElement(new Open(items));
        return open.size() - 1;
    }

    // the next element of the value being read, of the given class and universal tag
    private ASN1Primitive next(Class type, int tag) throws ASN1Exception
    {
        Open value = (Open) open.lastElement();
        if (value.next == value.items.length)
            throw new ASN1Exception("a " + type.getSimpleName() + " is missing");
        ASN1Primitive item = value.items[value.next++].toASN1Primitive();
        int implicit = implicitTag;
        implicitTag = -1;
        if (implicit >= 0) {
            if (!(item instanceof ASN1TaggedObject) || !((ASN1TaggedObject) item).hasContextTag(implicit))
                throw new ASN1Exception("expected [" + implicit + "], found " + item);
            try {
                item = ((ASN1TaggedObject) item).getBaseUniversal(false, tag);
            } catch (RuntimeException e) {
                throw new ASN1Exception(e.getMessage());
            }
        }
        if (!type.isInstance(item))
            throw new ASN1Exception("expected a " + type.getSimpleName() + ", found " + item);
        return item;
    }

    private static byte[] encoding(ASN1Encodable value) throws ASN1Exception
    {
        try {
            return value.toASN1Primitive().getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new ASN1Exception(e.getMessage());
        }
    }
}
