package com.ibm.cfwk.tools.cr.pkcs10;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;
import com.ibm.cfwk.pki.AlgId;
import com.ibm.util.BitString;

import java.io.PrintStream;

/**
 * Defines the PKCS-10 CertificationRequest data structure.
 */
public class CertificationRequest implements ASN1Type
{
  // instance properties
  // --------------------------------------------------------------------------
  public CertificationRequestInfo certificationRequestInfo = new CertificationRequestInfo();

  /**
   * Null until decode, copy or direct assignment. Encode and print both dereference it.
   */
  public AlgId signatureAlgorithm;

  public BitString signature;

  // lifecycle methods
  // --------------------------------------------------------------------------
  public CertificationRequest()
  {
  }

  public CertificationRequest( CertificationRequest that )
  {
    // The info part is rebuilt through its own copy constructor.
    this.certificationRequestInfo = new CertificationRequestInfo(
                                        that.certificationRequestInfo );
    this.signatureAlgorithm = that.signatureAlgorithm;
    // The BitString reference is shared with the source, not duplicated.
    this.signature = that.signature;
  }

  // ASN.1 Type protocol
  // --------------------------------------------------------------------------
  /**
   * Encode this data structure into ASN.1 BER/DER/CER format.
   *
   * @param encoder
   * An ASN1Encoder object for outputting encoded data.
   */
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    // Field order must match decode: request info, then algorithm identifier, then signature bit
    // string.
    int marker = encoder.encodeSequence();

    certificationRequestInfo.encode( encoder );
    signatureAlgorithm.encode      ( encoder );
    encoder.encodeBitString        ( signature );

    encoder.endOf( marker );
  }

  /**
   * Decode this data structure from ASN.1 BER/DER/CER format.
   *
   * @param decoder
   * An ASN1Decoder for reading incoming encoded data.
   */
  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSequence();

    // The info is decoded into the existing object. The algorithm field is replaced by the
    // instance AlgId.make returns.
    certificationRequestInfo.decode( decoder );
    signatureAlgorithm = AlgId.make( decoder );
    signature          = decoder.decodeBitString();

    // Closes the outer SEQUENCE opened by decodeSequence.
    decoder.endOf( marker );
  }

  // display support
  // --------------------------------------------------------------------------
  /**
   * Print this data structure to the provided stream.
   *
   * @param o
   * A PrintStream for displaying the data structure.
   */
  public void print( PrintStream o, int depth )
  {
    o.println("{ -- SEQUENCE --");

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("certificationRequestInfo = ");
    // The nested print gets depth + 2 so its closing brace lines up with this field's indent.
    certificationRequestInfo.print( o, depth + 2 );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("signatureAlgorithm = ");
    o.print( signatureAlgorithm.toString() );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("signature = ");
    o.print( signature.toString() );
    o.println();

    for( int c=0; c<depth; c++ ) o.print(' ');
    // No newline after the brace, so an enclosing print can add a comma.
    o.print('}');
  }

  /**
   * Print this data structure using the provided stream.
   *
   * @param o
   * A PrintStream for displaying the data structure.
   */
  public void print( PrintStream o )
  {
    this.print( o, 0 );
  }
}
