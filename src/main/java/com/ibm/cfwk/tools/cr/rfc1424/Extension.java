/*
 * Maps one extension record (an object identifier, an optional critical flag and an octet string)
 * to and from DER through the ASN.1 encoder and decoder, and prints it as indented text. The
 * flag's default of false is never written, so decode has to detect its absence by peeking at the
 * next tag.
 */
package com.ibm.cfwk.tools.cr.rfc1424;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;
import com.ibm.util.HexOutputStream;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Defines the Extension data structure: extnID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET
 * STRING.
 */
public class Extension implements ASN1Type
{
  // BOOLEAN's identifier octet
  private static final int BOOLEAN_TAG = 0x01;

  // instance properties
  // --------------------------------------------------------------------------
  public String extnID;

  public boolean critical = false;

  public byte[] extnValue;

  // lifecycle methods
  // --------------------------------------------------------------------------
  public Extension()
  {
  }

  // ASN.1 Type protocol
  // --------------------------------------------------------------------------
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    // The marker returned here is passed to endOf after the last element, which closes the
    // SEQUENCE around exactly these three fields.
    int marker = encoder.encodeSequence();

    encoder.encodeObjectIdentifier( extnID );
    // DER leaves a DEFAULT value out.
    if( critical ) encoder.encodeBoolean( true );
    encoder.encodeOctetString( extnValue );

    encoder.endOf( marker );
  }

  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSequence();

    extnID   = decoder.decodeObjectIdentifier();
    // peekTag gives the next identifier octet, so an absent BOOLEAN leaves critical false, and the
    // && stops decodeBoolean from consuming the OCTET STRING; for example, a next tag of 0x04
    // reads as not critical.
    critical = ( decoder.peekTag() == BOOLEAN_TAG ) && decoder.decodeBoolean();
    extnValue = decoder.decodeOctetString();

    decoder.endOf( marker );
  }

  // display support
  // --------------------------------------------------------------------------
  public void print( PrintStream o, int depth )
  {
    o.println("{ -- SEQUENCE --");

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("extnID = ");
    o.print( extnID );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("critical = ");
    o.print( critical );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("extnValue = ");
    try
    {
      new HexOutputStream( o ).write( extnValue );
    }
    catch( IOException e )
    {
      o.print("( unprintable OCTET STRING )");
    }
    o.println();

    for( int c=0; c<depth; c++ ) o.print(' ');
    o.print('}');
  }
}
