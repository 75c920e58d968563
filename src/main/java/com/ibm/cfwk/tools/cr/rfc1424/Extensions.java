/*
 * Keeps Extension objects in a Vector and converts the list to and from a SEQUENCE OF Extension,
 * preserving order and duplicates. Each Extension encodes, decodes and prints itself; this class
 * opens the sequence, hands each member the same encoder or decoder in turn, and closes the
 * sequence with the marker it received.
 */
package com.ibm.cfwk.tools.cr.rfc1424;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Defines the Extensions data structure.
 */
public class Extensions extends Vector implements ASN1Type
{
  // lifecycle methods
  // --------------------------------------------------------------------------
  public Extensions()
  {
  }

  public Extensions( Extensions that )
  {
    // The copy is shallow: the new list refers to the same Extension objects.
    for( Enumeration i = that.elements(); i.hasMoreElements(); )
    {
      this.addElement( (Extension)i.nextElement() );
    }
  }

  // ASN1Type protocol
  // --------------------------------------------------------------------------
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    int marker = encoder.encodeSequenceOf();

    for( Enumeration i = this.elements(); i.hasMoreElements(); )
    {
      Extension value = (Extension)i.nextElement();

      value.encode( encoder );
    }

    encoder.endOf( marker );
  }

  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSequenceOf();

    // The decoder's end check, not a count, stops the loop, and each decoded member is appended
    // after the existing ones.
    while( ! decoder.endOf( marker ) )
    {
      Extension value = new Extension();
      value.decode( decoder );

      this.addElement( value );
    }
  }

  // display support
  // --------------------------------------------------------------------------
  public void print( PrintStream o, int depth )
  {
    boolean first = true;

    o.println("{ -- SEQUENCE OF --");

    for( Enumeration i = this.elements(); i.hasMoreElements(); )
    {
      // A comma and line break end every member except the last.
      if( ! first ) o.println(',');

      first = false;
      for( int c=0; c<(depth+2); c++ ) o.print(' ');

      ((Extension)i.nextElement()).print( o, depth+2 );

      if( ! i.hasMoreElements() ) o.println();
    }

    for( int c=0; c<depth; c++ ) o.print(' ');
    o.print('}');
  }

  public void print( PrintStream o )
  {
    this.print( o, 0 );
  }
}
