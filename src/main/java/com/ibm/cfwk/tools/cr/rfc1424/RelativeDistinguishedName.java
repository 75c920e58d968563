/*
 * Keeps AttributeValueAssertion objects, taken from the pkcs10 package, in a Hashtable keyed by
 * the objects themselves, and converts the table to and from a SET OF them. Decoding adds to the
 * table, encoding and printing enumerate it, and each assertion does its own encoding and
 * printing. Because put keeps one entry per equal key, members that are equal under equals and
 * hashCode end up as a single entry.
 */
package com.ibm.cfwk.tools.cr.rfc1424;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;
import com.ibm.cfwk.tools.cr.pkcs10.AttributeValueAssertion;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Defines the RelativeDistinguishedName set.
 */
public class RelativeDistinguishedName extends Hashtable implements ASN1Type
{
  // lifecycle methods
  // --------------------------------------------------------------------------
  public RelativeDistinguishedName()
  {
  }

  public RelativeDistinguishedName( RelativeDistinguishedName that )
  {
    // Copies references only, and the cast fails on an element of any other type.
    for( Enumeration i = that.elements(); i.hasMoreElements(); )
    {
      AttributeValueAssertion value = (AttributeValueAssertion)i.nextElement();
      this.put( value, value );
    }
  }

  // ASN1Type protocol
  // --------------------------------------------------------------------------
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    int marker = encoder.encodeSetOf();

    // Hashtable enumeration order decides the order in which members are written.
    for( Enumeration i = this.elements(); i.hasMoreElements(); )
    {
      AttributeValueAssertion value = (AttributeValueAssertion)i.nextElement();

      value.encode( encoder );
    }

    encoder.endOf( marker );
  }

  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSetOf();

    // Stops when the decoder reports the end of the set opened above, and entries already in the
    // table remain.
    while( ! decoder.endOf( marker ) )
    {
      AttributeValueAssertion value = new AttributeValueAssertion();
      value.decode( decoder );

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

      ((AttributeValueAssertion)i.nextElement()).print( o, depth+2 );

      if( ! i.hasMoreElements() ) o.println();
    }

    for( int c=0; c<depth; c++ ) o.print(' ');
    o.print('}');
  }

  public void print( PrintStream o )
  {
    // Prints at the top level, with members two spaces in and the closing brace at the margin.
    this.print( o, 0 );
  }
}
