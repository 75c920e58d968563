/*
 * Maps an attribute type and a single value to and from a DER SEQUENCE, and prints it with the
 * value as hex. The value is an ASN1Any, so any encoding is accepted and stored as a slice of the
 * decoder's bytes.
 */
package com.ibm.cfwk.tools.cr.pkcs10;

import com.ibm.asn1.ASN1Any;
import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;
import com.ibm.util.HexOutputStream;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Defines the AttributeValueAssertion data structure: an attribute type and one value.
 */
public class AttributeValueAssertion implements ASN1Type
{
  // instance properties
  // --------------------------------------------------------------------------
  public String type;

  /**
   * The value stays encoded, as the bytes of data from begin for length.
   */
  public ASN1Any value;

  // lifecycle methods
  // --------------------------------------------------------------------------
  public AttributeValueAssertion()
  {
  }

  // ASN.1 Type protocol
  // --------------------------------------------------------------------------
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    int marker = encoder.encodeSequence();

    encoder.encodeObjectIdentifier( type );
    // The stored value is written back with encodeAny, so a decoded value is re-encoded from the
    // bytes it was read from.
    encoder.encodeAny( value );

    encoder.endOf( marker );
  }

  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSequence();

    type  = decoder.decodeObjectIdentifier();
    value = decoder.decodeAny();

    decoder.endOf( marker );
  }

  // display support
  // --------------------------------------------------------------------------
  public void print( PrintStream o, int depth )
  {
    o.println("{ -- SEQUENCE --");

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("type = ");
    o.print( type );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("value = ");
    try
    {
      // Writes only the slice from begin for length, not the whole backing array. For example,
      // begin 10 and length 5 prints bytes 10 to 14 as hex.
      new HexOutputStream( o ).write( value.data, value.begin, value.length );
    }
    catch( IOException e )
    {
      // If the hex stream reports an IOException, a placeholder is printed in place of the value
      // and the closing brace still follows.
      o.print("( unprintable ANY value )");
    }
    o.println();

    for( int c=0; c<depth; c++ ) o.print(' ');
    o.print('}');
  }
}
