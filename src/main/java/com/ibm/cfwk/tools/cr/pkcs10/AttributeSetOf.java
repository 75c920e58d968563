/*
 * Keeps undecoded ASN.1 values in a Hashtable, with each value stored as its own key, and maps
 * that table to and from a SET OF ANY. decode and the copy constructor fill the table, while
 * encode and print enumerate it. encode and decode each open the construct, process the members,
 * then close it with the marker that the opening call returned.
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
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implements the SET OF ANY.
 */
public class AttributeSetOf extends Hashtable implements ASN1Type
{
  // lifecycle methods
  // --------------------------------------------------------------------------
  public AttributeSetOf()
  {
  }

  public AttributeSetOf( AttributeSetOf that )
  {
    // The new set shares the same ASN1Any objects with that set rather than copying them.
    for( Enumeration i = that.elements(); i.hasMoreElements(); )
    {
      ASN1Any value = (ASN1Any)i.nextElement();
      this.put( value, value );
    }
  }

  // ASN1Type protocol
  // --------------------------------------------------------------------------
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    int marker = encoder.encodeSetOf();

    // Members are written in Hashtable enumeration order, not in the order they were added.
    for( Enumeration i = this.elements(); i.hasMoreElements(); )
    {
      ASN1Any value = (ASN1Any)i.nextElement();

      encoder.encodeAny( value );
    }

    encoder.endOf( marker );
  }

  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSetOf();

    while( ! decoder.endOf( marker ) )
    {
      ASN1Any value = decoder.decodeAny();

      // Decoding adds to whatever the table already holds, and a value equal to one already
      // present collapses into a single entry.
      this.put( value, value );
    }
  }

  // display support
  // --------------------------------------------------------------------------
  public void print( PrintStream o, int depth )
  {
    boolean first = true;

    o.println("{ -- SET OF --");

    for( Enumeration i = this.elements(); i.hasMoreElements(); )
    {
      if( ! first ) o.println(',');

      first = false;
      for( int c=0; c<(depth+2); c++ ) o.print(' ');

      try
      {
        HexOutputStream hexOut = new HexOutputStream( o );

        ASN1Any value = (ASN1Any)i.nextElement();

        // Writes length bytes of the value's buffer, starting at begin, as hex.
        hexOut.write( value.data, value.begin, value.length );
      }

      catch( IOException e )
      {
        o.print("( unprintable ANY value )");
      }

      // Ends the last member's line, so the closing brace starts a new one; an empty set prints
      // just the header line and the brace.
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
