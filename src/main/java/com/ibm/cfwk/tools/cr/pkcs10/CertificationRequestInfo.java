package com.ibm.cfwk.tools.cr.pkcs10;

import com.ibm.asn1.ASN1Decoder;
import com.ibm.asn1.ASN1Encoder;
import com.ibm.asn1.ASN1Exception;
import com.ibm.asn1.ASN1Type;
import com.ibm.cfwk.pki.AlgId;
import com.ibm.util.BitString;

import java.io.PrintStream;
import java.math.BigInteger;

/**
 * Defines the PKCS-10 CertificationRequestInfo data structure: version, subject, subject public
 * key info and attributes [0] IMPLICIT.
 */
public class CertificationRequestInfo implements ASN1Type
{
  // instance properties
  // --------------------------------------------------------------------------
  public BigInteger version = BigInteger.ZERO;

  public RDNSequence subject = new RDNSequence();

  /**
   * The subject public key info: its algorithm and the key bits.
   */
  public AlgId subjectPublicKeyAlgorithm;

  public BitString subjectPublicKey;

  public Attributes attributes = new Attributes();

  // lifecycle methods
  // --------------------------------------------------------------------------
  public CertificationRequestInfo()
  {
  }

  /**
   * The subject and attributes are copied through their own copy constructors; the key
   * algorithm and bits are shared with the source.
   */
  public CertificationRequestInfo( CertificationRequestInfo that )
  {
    this.version                   = that.version;
    this.subject                   = new RDNSequence( that.subject );
    this.subjectPublicKeyAlgorithm = that.subjectPublicKeyAlgorithm;
    this.subjectPublicKey          = that.subjectPublicKey;
    this.attributes                = new Attributes( that.attributes );
  }

  // ASN.1 Type protocol
  // --------------------------------------------------------------------------
  public void encode( ASN1Encoder encoder )
    throws ASN1Exception
  {
    int marker = encoder.encodeSequence();

    encoder.encodeInteger( version );
    subject.encode( encoder );

    int keyMarker = encoder.encodeSequence();
    subjectPublicKeyAlgorithm.encode( encoder );
    encoder.encodeBitString( subjectPublicKey );
    encoder.endOf( keyMarker );

    encoder.nextIsImplicit( 0 );
    attributes.encode( encoder );

    encoder.endOf( marker );
  }

  public void decode( ASN1Decoder decoder )
    throws ASN1Exception
  {
    int marker = decoder.decodeSequence();

    // The subject and attributes are decoded into the objects already held.
    version = decoder.decodeInteger();
    subject.decode( decoder );

    int keyMarker = decoder.decodeSequence();
    subjectPublicKeyAlgorithm = AlgId.make( decoder );
    subjectPublicKey          = decoder.decodeBitString();
    decoder.endOf( keyMarker );

    decoder.nextIsImplicit( 0 );
    attributes.decode( decoder );

    decoder.endOf( marker );
  }

  // display support
  // --------------------------------------------------------------------------
  public void print( PrintStream o, int depth )
  {
    o.println("{ -- SEQUENCE --");

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("version = ");
    o.print( version );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("subject = ");
    subject.print( o, depth + 2 );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("subjectPublicKeyAlgorithm = ");
    o.print( subjectPublicKeyAlgorithm.toString() );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("subjectPublicKey = ");
    o.print( subjectPublicKey.toString() );
    o.println(',');

    for( int c=0; c<depth + 2; c++ ) o.print(' ');
    o.print("attributes = ");
    attributes.print( o, depth + 2 );
    o.println();

    for( int c=0; c<depth; c++ ) o.print(' ');
    o.print('}');
  }
}
