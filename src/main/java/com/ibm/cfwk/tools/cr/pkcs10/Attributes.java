/*
 * Keeps Attribute objects in a Hashtable, with each one stored as its own key, and converts the
 * table to and from a SET OF Attribute. Each member encodes, decodes and prints itself; this class
 * only opens and closes the set around the members and indents their printed form. Entries that
 * are equal under Attribute's equals and hashCode occupy one slot.
 */
package com.ibm.cfwk.tools.cr.pkcs10;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Defines the Attributes set, which holds Attribute values.
 */
public class Attributes extends Hashtable implements ASN1Type
{
  // lifecycle methods
  // --------------------------------------------------------------------------
  public Attributes()
  {
  }

  public Attributes( Attributes that )
  {
    // The copy is shallow: both tables hold the same Attribute objects.
    for( Enumeration i = that.elements(); i.hasMoreElements(); )
    {
      Attribute value = (Attribute)i.nextElement();
      this.put( value, value );
    }
  }

  // ASN1Type protocol
  // --------------------------------------------------------------------------
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    int marker = encoder.encodeSetOf();

    for( Enumeration i = this.elements(); i.hasMoreElements(); )
    {
      Attribute value = (Attribute)i.nextElement();

      value.encode( encoder );
    }

    encoder.endOf( marker );
  }

  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSetOf();

    // Loops until the decoder reports the end of the set, decoding one fresh Attribute on each
    // pass.
    while( ! decoder.endOf( marker ) )
    {
      Attribute value = new Attribute();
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
      // A comma goes before every member except the first, so none follows the last.
      if( ! first ) o.println(',');

      first = false;
      // Members are indented by depth+2; at depth 0 that is two spaces, with the closing brace at
      // the margin.
      for( int c=0; c<(depth+2); c++ ) o.print(' ');

      ((Attribute)i.nextElement()).print( o, depth+2 );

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
