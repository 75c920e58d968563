package com.ibm.cfwk.pki;

import com.ibm.asn1.ASN1Any;
import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.util.HexOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Defines the AlgorithmIdentifier: an algorithm OID and its optional parameters.
 */
public class AlgId
{
  // instance properties
  // --------------------------------------------------------------------------
  public String algorithm;

  /**
   * Null when the encoding has no parameters.
   */
  public ASN1Any parameters;

  // lifecycle methods
  // --------------------------------------------------------------------------
  /**
   * Decodes an AlgorithmIdentifier into a new AlgId.
   *
   * @param decoder
   * An ASN1Decoder for reading incoming encoded data.
   */
  public static AlgId make( ASN1Decoder decoder )
    throws ASN1Exception
  {
    AlgId algId = new AlgId();
    int marker = decoder.decodeSequence();

    algId.algorithm = decoder.decodeObjectIdentifier();
    if( ! decoder.endOf( marker ) )
    {
      algId.parameters = decoder.decodeAny();
      decoder.endOf( marker );
    }
    return algId;
  }

  // encoding
  // --------------------------------------------------------------------------
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    int marker = encoder.encodeSequence();

    encoder.encodeObjectIdentifier( algorithm );
    if( parameters != null ) encoder.encodeAny( parameters );

    encoder.endOf( marker );
  }

  // display support
  // --------------------------------------------------------------------------
  public String toString()
  {
    if( parameters == null ) return algorithm;

    ByteArrayOutputStream hex = new ByteArrayOutputStream();
    try
    {
      new HexOutputStream( hex ).write( parameters.data, parameters.begin, parameters.length );
    }
    catch( IOException e )
    {
    }
    return algorithm + " ( parameters " + hex + " )";
  }
}
