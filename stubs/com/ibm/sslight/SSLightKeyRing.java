// Stand-in for SSLight's key ring (com.ibm.sslight), which no registry
// serves: the class that a user names in com.ibm.CORBA.SSLKeyRingFile extends
// it and hands back its key ring data, here a Base64 PKCS#12 key store.
package com.ibm.sslight;

public abstract class SSLightKeyRing
{
    public abstract String getKeyRingData();
}
