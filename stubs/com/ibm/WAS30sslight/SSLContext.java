// Stand-in for SSLight's context (com.ibm.WAS30sslight), which no registry
// serves, as no package speaks its SSLv3 cipher suites. It checks the key
// rings it is given (a Base64 PKCS#12 key store and its password), keeps the
// enabled cipher suites among the suite names it knows and the timeouts, but
// its sockets are plain TCP: nothing is encrypted.
package com.ibm.WAS30sslight;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SSLContext
{
    private static final String[] KNOWN_CIPHER_SUITES = {
        "SSL_RSA_WITH_NULL_MD5", "SSL_RSA_WITH_NULL_SHA",
        "SSL_RSA_EXPORT_WITH_RC4_40_MD5", "SSL_RSA_WITH_RC4_128_MD5", "SSL_RSA_WITH_RC4_128_SHA",
        "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5", "SSL_RSA_WITH_IDEA_CBC_SHA",
        "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA", "SSL_RSA_WITH_DES_CBC_SHA", "SSL_RSA_WITH_3DES_EDE_CBC_SHA" };

    public boolean debug = false;

    private String[] enabledCipherSuites = KNOWN_CIPHER_SUITES;
    private Hashtable timeouts = new Hashtable();

    public void importKeyRings(String keyRingData, String password) throws SSLException
    {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(keyRingData)),
                          password.toCharArray());
        } catch (Exception e) {
            if (e.getCause() instanceof UnrecoverableKeyException)
                throw new SSLException(1012, 2, "wrong key ring password");
            throw new SSLException(1012, 1, "unreadable key ring: " + e);
        }
    }

    public String[] getEnabledCipherSuites()
    {
        return enabledCipherSuites;
    }

    // takes a space-delimited list of suite names
    public void setEnabledCipherSuites(String cipherSuites) throws SSLException
    {
        StringTokenizer st = new StringTokenizer(cipherSuites, " ");
        String[] enabled = new String[st.countTokens()];
        for (int i = 0; i < enabled.length; i++) {
            enabled[i] = st.nextToken();
            if (!Arrays.asList(KNOWN_CIPHER_SUITES).contains(enabled[i]))
                throw new SSLException(1, 0, "unknown cipher suite " + enabled[i]);
        }
        enabledCipherSuites = enabled;
    }

    public void setTimeout(int kind, int seconds) throws SSLException
    {
        timeouts.put(Integer.valueOf(kind), Integer.valueOf(seconds));
    }

    public int getTimeout(int kind)
    {
        Integer seconds = (Integer) timeouts.get(Integer.valueOf(kind));
        return (seconds == null) ? 0 : seconds.intValue();
    }
}
