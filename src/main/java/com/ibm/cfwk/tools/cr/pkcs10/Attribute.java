/*
 * Maps an attribute to and from a DER SEQUENCE of an OID and a set of values, and prints it as
 * indented text. encode and decode handle the fields in the same order, each bracketed by the
 * marker of the enclosing sequence. CertificationRequestExample reads the type and values of each
 * decoded attribute to find the extensionRequest.
 */
package com.ibm.cfwk.tools.cr.pkcs10;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;

import java.io.PrintStream;

/**
 * Defines the Attribute data structure: a type and its set of values.
 */
public class Attribute implements ASN1Type
{
  // instance properties
  // --------------------------------------------------------------------------
  public String type;

  /**
   * Created with the object and filled in place by decode, not replaced, so it is not null here.
   */
  public AttributeSetOf values = new AttributeSetOf();

  // lifecycle methods
  // --------------------------------------------------------------------------
  public Attribute()
  {
  }

  // ASN.1 Type protocol
  // --------------------------------------------------------------------------
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    int marker = encoder.encodeSequence();

    encoder.encodeObjectIdentifier( type );
    values.encode( encoder );

    encoder.endOf( marker );
  }

  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSequence();

    type = decoder.decodeObjectIdentifier();
    // The values are decoded right after the OID and before the sequence is closed, matching the
    // order in which encode writes them.
    values.decode( decoder );

    decoder.endOf( marker );
  }

  // display support
  // --------------------------------------------------------------------------
  public void print( PrintStream o, int depth )
  {
    // Starts on the caller's current line and ends with a '}' that has no newline, so the caller
    // can add a comma. At depth 2, the fields are indented four spaces and the brace two.
    o.println("{ -- SEQUENCE --");

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("type = ");
    o.print( type );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("values = ");
    values.print( o, depth + 2 );
    o.println();

    for( int c=0; c<depth; c++ ) o.print(' ');
    o.print('}');
  }
}
