/*
 * Keeps RelativeDistinguishedName sets in a Vector in insertion order and converts the list to and
 * from a SEQUENCE OF them. Because a Vector keeps both order and duplicates, encoding writes the
 * members in the order they were decoded or added. Each member handles its own encoding and
 * printing; this class wraps them in the sequence construct and brackets their printed form.
 */
package com.ibm.cfwk.tools.cr.pkcs10;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements the RDN SEQUENCE.
 */
public class RDNSequence extends Vector implements ASN1Type
{
  // lifecycle methods
  // --------------------------------------------------------------------------
  public RDNSequence()
  {
  }

  public RDNSequence( RDNSequence that )
  {
    // Adds the same set objects rather than copies, so a change to a shared member shows in both
    // sequences.
    for( Enumeration i = that.elements(); i.hasMoreElements(); )
    {
      this.addElement( (RelativeDistinguishedName)i.nextElement() );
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
      RelativeDistinguishedName value = (RelativeDistinguishedName)i.nextElement();

      value.encode( encoder );
    }

    encoder.endOf( marker );
  }

  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSequenceOf();

    // New members are appended after any already present, so decoding into a filled sequence
    // extends it.
    while( ! decoder.endOf( marker ) )
    {
      RelativeDistinguishedName value = new RelativeDistinguishedName();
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
      if( ! first ) o.println(',');

      first = false;
      for( int c=0; c<(depth+2); c++ ) o.print(' ');

      ((RelativeDistinguishedName)i.nextElement()).print( o, depth+2 );

      // A newline after the last member puts the closing brace on its own line.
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
