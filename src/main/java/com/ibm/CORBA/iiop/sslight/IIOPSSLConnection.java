package com.ibm.CORBA.iiop.sslight;

import com.ibm.CORBA.iiop.ConnectionTable;
import com.ibm.CORBA.iiop.ORB;
import com.ibm.CORBA.iiop.SSLMsgLogger;
import com.ibm.CORBA.iiop.SSLServerConnectionData;
import com.ibm.CORBA.iiop.Utility;
import com.ibm.CORBA.iiop.sslfactory.IIOPSSLConnectionInterface;
import com.ibm.WAS30sslight.SSLContext;
import com.ibm.WAS30sslight.SSLException;
import com.ibm.WAS30sslight.SSLServerSocket;
import com.ibm.WAS30sslight.SSLSocket;
import com.ibm.sslight.SSLightKeyRing;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

// An instance of this class is what sslfactory.IIOPSSLConnectionFactory
// will use to create the sockets for SSL communication if you are on
// a platform where the NICI based SSL implementation from Novell is not
// used.
//
public final class IIOPSSLConnection implements IIOPSSLConnectionInterface {

    private static final String SCCSID = "@(#) 1.15 src/ijavaorb/com/ibm/CORBA/iiop/sslight/IIOPSSLConnection.java, ijavaorb, orbs 5/5/99 13:06:22 [5/5/99 16:09:10]";
    
    /**
     * The integer number of times to retry when an <code>SSLSocket</code> create
     * attempt throws an <code>IOException</code>.
     */
    private static final int    SOCKET_RETRIES = 1;
    /**
     * The default value for the SSL V3 session timeout in seconds.
     */    
    private static final int    DEFAULT_SESSION_TIMEOUT = 30;

    /**
     * Flag for extra level of debugging trace.  When set to
     * <code>true</code> prompts additional debugging trace
     * from the <code>SSLContext</code>.
     * 
     */
    private static boolean debugTraceEnabled = false;
    
    /**
     * Creates a client request socket (SSL) to a host.  This method creates
     * an SSL socket and returns that socket, but it also performs some additional tasks:
     * 
     * <ul>
     * <li>Finds or defaults the Key Ring used.
     * <li>Finds or defaults the SSL V3 session timeout value to be used.
     * <li>Enables the debugging trace in the SSLContext if requested.
     * <li>Imports the KeyRing into the <code>SSLContext</code>.
     * <li>Selects the CipherSuite values from the quality of protection.
     * </ul>
     * 
     * @param  orb                The orb for which this socket is being created.
     * 
     * @param  host               The host name.
     *
     * @param  port               The port.
     *
     * @param  qop                The quality of protection (see <code>setTargetRequiresQOP</code>).
     *
     * @param keyRingFilename     The class name of the <code>SSLightKeyRing</code>.
     *                            If it is null, the value of the
     *                            <code>com.ibm.CORBA.SSLKeyRingFile</code>
     *                            orb property is used.
     * 
     * @param keyRingPassword     The password for the key ring.
     *                            If it is null, the value of the
     *                            <code>com.ibm.CORBA.SSLKeyRingPassword</code>
     *                            orb property is used, or an empty password.
     *
     * @param  sessionTimeout The timeout in seconds for the
     *                        SSL V3 session. If the value
     *                        passed in is less than or equal to 1, the
     *                        <code>com.ibm.CORBA.SSLV3SessionTimeout</code>
     *                        orb property is used (if any), otherwise
     *                        <code>DEFAULT_SESSION_TIMEOUT</code>.
     *
     * @throws com.ibm.CORBA.iiop.sslight.KeyRingFileException Thrown when a Key Ring has not been specified.
     *
     * @throws java.io.IOException If it failed to create the socket.
     */
    public Socket createSSLSocket(
        ORB orb,
        String host,
        int port,
        short qop,
        String keyRingFilename,
        String keyRingPassword,
        int sessionTimeout)
        throws KeyRingFileException, IOException {

        try {
            // Determine the actual value of the key ring file. If the
            // keyRingFilename parameter is not null, use it; otherwise,
            // ask the Orb for the value. If that too, is null then
            // throw an exception.
            String keyRingFilenameValue = null;

            if (keyRingFilename != null) {
                keyRingFilenameValue = keyRingFilename;
            } else {
                keyRingFilenameValue =
                    orb.getClientStyleProperties().getProperty(
                        "com.ibm.CORBA.SSLKeyRingFile");
            }

            if (keyRingFilenameValue == null) {
                SSLMsgLogger.logMsg(
                    4L,
                    "IIOPSSLConnection",
                    "createSSLSocket",
                    "KeyRingFileException.noSSLKeyRingFile",
                    null);
                throw new KeyRingFileException();
            }

            // Use the keyRingPassword parameter if it was given; otherwise
            // ask the Orb for the value.
            String keyRingPasswordValue = null;

            if (keyRingPassword != null) {
                keyRingPasswordValue = keyRingPassword;
            } else {
                keyRingPasswordValue =
                    orb.getClientStyleProperties().getProperty(
                        "com.ibm.CORBA.SSLKeyRingPassword");
            }

            if (keyRingPasswordValue == null) {
                keyRingPasswordValue = "";
            }

            // Determine the actual value of the SSL V3 session timeout. If
            // the sessionTimeout parameter is greater than 1, use it;
            // otherwise take it from the orb property, or use the default.
            int sessionTimeoutValue = 0;

            if (sessionTimeout > 1) {
                sessionTimeoutValue = sessionTimeout;
            } else {
                String stoStr =
                    orb.getClientStyleProperties().getProperty(
                        "com.ibm.CORBA.SSLV3SessionTimeout");
                if (stoStr != null) {
                    sessionTimeoutValue = Integer.parseInt(stoStr);
                } else {
                    sessionTimeoutValue = DEFAULT_SESSION_TIMEOUT;
                }
            }

            // Create the KeyRing Object and the SSLContext. Import the KeyRing
            // into the SSLContext.
            SSLightKeyRing skr = null;
            SSLContext sslContext = null;
            String keyRings = null;

            skr =
                (SSLightKeyRing) Class
                    .forName(keyRingFilenameValue)
                    .newInstance();
            sslContext = new SSLContext();

            // Enable debug trace in the SSLContext if requested.
            if (debugTraceEnabled) {
                sslContext.debug = true;
            }

            keyRings = skr.getKeyRingData();
            try {
                sslContext.importKeyRings(keyRings, keyRingPasswordValue);
            } catch (SSLException se) {
                if (se.getError() == 1012 && se.getInt1() == 2) {
                    // Rethrow the exception with a more specific message.
                    String[] parms =
                        {
                            "\"SSLContext.importKeyRings(..)\"",
                            se.toString(),
                            "********" };
                    SSLMsgLogger.logMsg(
                        4L,
                        "IIOPSSLConnection",
                        "createSSLSocket",
                        "IIOPSSLConnection.client.importKeyRings.password",
                        parms);
                    throw new org.omg.CORBA.INTERNAL(
                        Utility.getMessage(
                            "IIOPSSLConnection.client.importKeyRings.password",
                            parms));
                } else {
                    // Rethrow the exception as an INTERNAL ORBException.
                    String[] parms =
                        { "\"SSLContext.importKeyRings(..)\"", se.toString()};
                    SSLMsgLogger.logMsg(
                        4L,
                        "IIOPSSLConnection",
                        "createSSLSocket",
                        "IIOPSSLConnection.rethrownException",
                        parms);
                    throw new org.omg.CORBA.INTERNAL(
                        Utility.getMessage(
                            "IIOPSSLConnection.rethrownException",
                            parms));
                }
            }

            // Select the CipherSuites for the client based on the
            // qop parameter.
            String cipherStr = "";
            if (qop >= 4) {
                cipherStr
                    = "SSL_RSA_WITH_RC4_128_MD5 "
                    + "SSL_RSA_WITH_RC2_128_SHA "
                    + "SSL_RSA_WITH_DES_CBC_SHA "
                    + "SSL_RSA_WITH_3DES_EDE_CBC_SHA "
                    + "SSL_RSA_WITH_IDEA_CBC_SHA "
                    + "SSL_RSA_EXPORT_WITH_RC4_40_MD5 "
                    + "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA "
                    + "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5";
            } else if (qop >= 2) {
                cipherStr = "SSL_RSA_WITH_NULL_SHA SSL_RSA_WITH_NULL_MD5";
            } else {
                cipherStr = "SSL_NULL_WITH_NULL_NULL";
            }

            // Coalesce the requested and available CipherSuite lists.
            String[] availableStr = sslContext.getEnabledCipherSuites();
            String coalesceStr = coalesceCipherSpecs(cipherStr, availableStr);
            if (coalesceStr.equals("")) {
                // There were no requested CipherSuites that were available
                // in the SSLContext. Throw an exception.
                String availStrIntro = "";
                for (int i = 0; i < availableStr.length; i++) {
                    availStrIntro =
                        availStrIntro + availableStr[i] + " ";
                }
                String[] parms = { availStrIntro, cipherStr };
                SSLMsgLogger.logMsg(
                    4L,
                    "IIOPSSLConnection",
                    "createSSLSocket",
                    "IIOPSSLConnection.coalesceCipherSpecs",
                    parms);
                throw new org.omg.CORBA.INTERNAL(
                    Utility.getMessage(
                        "IIOPSSLConnection.coalesceCipherSpecs",
                        parms));
            }
            try {
                sslContext.setEnabledCipherSuites(coalesceStr);
            } catch (SSLException se) {
                // Rethrow the exception as an INTERNAL ORBException.
                String[] parms =
                    {
                        "\"SSLContext.setEnabledCipherSuites(..)\"",
                        se.toString(),
                        coalesceStr };
                SSLMsgLogger.logMsg(
                    4L,
                    "IIOPSSLConnection",
                    "createSSLSocket",
                    "IIOPSSLConnection.setEnabledCipherSuites",
                    parms);
                throw new org.omg.CORBA.INTERNAL(
                    Utility.getMessage(
                        "IIOPSSLConnection.setEnabledCipherSuites",
                        parms));
            }

            // Set the SSL V3 session timeout value.
            try {
                sslContext.setTimeout(1, sessionTimeoutValue);
            } catch (SSLException se) {
                SSLMsgLogger.logMsg(
                    2L,
                    "IIOPSSLConnection",
                    "createSSLSocket",
                    "SSLContext.setTimeout",
                    new String[] {
                        "SESSION",
                        Integer.toString(sessionTimeoutValue),
                        Integer.toString(sslContext.getTimeout(1))
                    });
            }

            // Retry the SSLSocket creation once if it fails.
            SSLSocket sslSocket = null;
            int retries = 0;
            IOException ioe = null;
            for (retries = 0; retries <= SOCKET_RETRIES;) {
                try {
                    sslSocket =
                        new SSLSocket(
                            host,
                            port,
                            sslContext,
                            false,
                            null);
                    break;
                } catch (IOException e) {
                    ioe = e;
                }
                // The SSLSocket constructor threw an IOException. If we have not exceeded the
                // allowable number of retries, bump the retry count and try the create
                // call again. Otherwise, log the exception before rethrowing it.
                if (retries < SOCKET_RETRIES) {
                    retries++;
                } else {
                    SSLMsgLogger.logMsg(
                        2L,
                        "IIOPSSLConnection",
                        "createSSLSocket",
                        "IIOPSSLConnection.exception",
                        new String[] {
                            "\"SSLSocket.SSLSocket(host, port, sslContext, SSLSocket.CLIENT)\"",
                            ioe.toString()});
                    throw ioe;
                }
            } // retry loop

            return (sslSocket);
        } catch (ClassNotFoundException e) {
            String[] parms = { "\"Class.forName(..)\"", e.toString()};
            SSLMsgLogger.logMsg(
                4L,
                "IIOPSSLConnection",
                "createSSLSocket",
                "IIOPSSLConnection.rethrownException",
                parms);
            throw new org.omg.CORBA.INTERNAL(
                Utility.getMessage(
                    "IIOPSSLConnection.rethrownException",
                    parms));
        } catch (IllegalAccessException e) {
            String[] parms = { "\"Class.newInstance(..)\"", e.toString()};
            SSLMsgLogger.logMsg(
                4L,
                "IIOPSSLConnection",
                "createSSLSocket",
                "IIOPSSLConnection.rethrownException",
                parms);
            throw new org.omg.CORBA.INTERNAL(
                Utility.getMessage(
                    "IIOPSSLConnection.rethrownException",
                    parms));
        } catch (InstantiationException e) {
            String[] parms = { "\"Class.newInstance(..)\"", e.toString()};
            SSLMsgLogger.logMsg(
                4L,
                "IIOPSSLConnection",
                "createSSLSocket",
                "IIOPSSLConnection.rethrownException",
                parms);
            throw new org.omg.CORBA.INTERNAL(
                Utility.getMessage(
                    "IIOPSSLConnection.rethrownException",
                    parms));
        }

    }
    
    /**
     * Creates and returns a server socket for this SSLServerConnectionData.
     * 
     * @param data                 The connection data.
     * 
     * @param connectionTable      The connection table.
     */
    public synchronized ServerSocket createSSLServerSocket(
        SSLServerConnectionData data,
        ConnectionTable connectionTable) {
        // Validate the supported and required QOP values, and translate them
        // into CipherSuite values.
        short supportsQOP = data.getTargetSupportsQOP();
        short requiresQOP = data.getTargetRequiresQOP();

        // Both values must be at least integrity (2), and the supported
        // value must not be lower than the required one.

        // Check for supported <= 1.
        if (supportsQOP <= 1) {
            SSLMsgLogger.logMsg(
                  4L, 
		  "IIOPSSLConnection",
		  "createSSLServerSocket",
                  "IIOPSSLConnection.targetSupports",
                  null);
            throw new org.omg.CORBA.INTERNAL(Utility.getMessage("IIOPSSLConnection.targetSupports"));
        }

        // Check for required <= 1.
        if (requiresQOP <= 1) {
            SSLMsgLogger.logMsg(
                  4L, 
		  "IIOPSSLConnection",
		  "createSSLServerSocket",
                  "IIOPSSLConnection.targetRequires",
                  null);
            throw new org.omg.CORBA.INTERNAL(Utility.getMessage("IIOPSSLConnection.targetRequires"));
        }

        // If Supported < Required then fail because it's not allowed.
        if (supportsQOP < requiresQOP) {
            SSLMsgLogger.logMsg(
                  4L, 
		  "IIOPSSLConnection",
		  "createSSLServerSocket",
                  "IIOPSSLConnection.targetSupports2",
                  null);
            throw new org.omg.CORBA.INTERNAL(Utility.getMessage("IIOPSSLConnection.targetSupports2"));
        }

        // Select the CipherSuites based on the qop settings.
        String cipherStr = "";
        if (supportsQOP == 2
                && requiresQOP == 2) {
            cipherStr =
                "SSL_RSA_WITH_NULL_MD5 SSL_RSA_WITH_NULL_RSA";
        } else if (
            supportsQOP >= 4
                && requiresQOP
                    == 2) {
            cipherStr =
                "SSL_RSA_WITH_NULL_MD5 SSL_RSA_WITH_NULL_RSA "
                    + "SSL_RSA_WITH_IDEA_CBC_SHA SSL_RSA_WITH_3DES_EDE_CBC_SHA "
                    + "SSL_RSA_WITH_DES_CBC_SHA SSL_RSA_WITH_RC2_128_SHA "
                    + "SSL_RSA_WITH_RC4_128_MD5 "
                    + "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5 "
                    + "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA "
                    + "SSL_RSA_EXPORT_WITH_RC4_40_MD5";
        } else if (
            supportsQOP >= 4
                && requiresQOP >= 4) {
            cipherStr =
                "SSL_RSA_WITH_IDEA_CBC_SHA SSL_RSA_WITH_3DES_EDE_CBC_SHA "
                    + "SSL_RSA_WITH_DES_CBC_SHA SSL_RSA_WITH_RC2_128_SHA SSL_RSA_WITH_RC4_128_MD5 "
                    + "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5 "
                    + "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA "
                    + "SSL_RSA_EXPORT_WITH_RC4_40_MD5";
        }

        // Create the SSL socket.
        try {
            SSLContext sslContext = new SSLContext();

            // Enable debug trace in the SSLContext if requested.
            if (debugTraceEnabled) {
                sslContext.debug = true;
            }

            // The session timeout comes from the connection data.
            int stoInt = data.getSessionTimeout();
            try {
                sslContext.setTimeout(1, stoInt);
            } catch (SSLException se) {
                // Issue a message that the timeout value could not be set. It
                // will keep the default timeout.
                SSLMsgLogger.logMsg(
                    2L,
                    "IIOPSSLConnection",
                    "createSSLServerSocket",
                    "SSLContext.setTimeout",
                    new String[] {
                        "SESSION",
                        Integer.toString(stoInt),
                        Integer.toString(sslContext.getTimeout(1))});
                // we get no INTERNAL here because it does not cause a real problem
            }

            // Coalesce the requested and available CipherSuite lists.
            String[] availableStr = sslContext.getEnabledCipherSuites();
            String coalesceStr = coalesceCipherSpecs(cipherStr, availableStr);
            if (coalesceStr.equals("")) {
                // There were no requested CipherSuites that were available
                // in the SSLContext. Throw an exception.
                String availStrIntro = "";
                for (int i = 0; i < availableStr.length; i++) {
                    availStrIntro =
                        availStrIntro + availableStr[i] + " ";
                }
                String[] parms = { availStrIntro, cipherStr };
                SSLMsgLogger.logMsg(
                    4L,
                    "IIOPSSLConnection",
                    "createSSLServerSocket",
                    "IIOPSSLConnection.coalesceCipherSpecs",
                    parms);
                throw new org.omg.CORBA.INTERNAL(
                    Utility.getMessage(
                        "IIOPSSLConnection.coalesceCipherSpecs",
                        parms));
            }
            try {
                sslContext.setEnabledCipherSuites(coalesceStr);
            } catch (SSLException se) {
                // Rethrow the exception as an INTERNAL ORBException.
                String[] parms =
                    {
                        "\"SSLContext.setEnabledCipherSuites(..)\"",
                        se.toString(),
                        coalesceStr };
                SSLMsgLogger.logMsg(
                    4L,
                    "IIOPSSLConnection",
                    "createSSLServerSocket",
                    "IIOPSSLConnection.setEnabledCipherSuites",
                    parms);
                throw new org.omg.CORBA.INTERNAL(
                    Utility.getMessage(
                        "IIOPSSLConnection.setEnabledCipherSuites",
                        parms));
            }

            // Create the KeyRing Object and import the KeyRings into the SSLContext.
            String cls;
            SSLightKeyRing skr;
            cls = data.getKeyRingName();
            try {
                skr = (SSLightKeyRing) Class.forName(cls).newInstance();
            } catch (ClassNotFoundException e) {
                String[] parms =
                    { "\"Class.forName(..)\"", e.toString(), "\"" + cls + "\"" };
                SSLMsgLogger.logMsg(
                    4L,
                    "IIOPSSLConnection",
                    "createSSLServerSocket",
                    "IIOPSSLConnection.Class.forName",
                    parms);
                throw new org.omg.CORBA.INTERNAL(
                    Utility.getMessage(
                        "IIOPSSLConnection.Class.forName",
                        parms));
            }

            String keyRings = skr.getKeyRingData();
            String password = data.getKeyRingPassword();
            try {
                if (password != null) {
                    sslContext.importKeyRings(keyRings, password);
                } else {
                    sslContext.importKeyRings(keyRings, "");
                }
            } catch (SSLException se) {
                if (se.getError() == 1012 && se.getInt1() == 2) {
                    // Rethrow the exception with a more specific message.
                    String[] parms =
                        {
                            "\"SSLContext.importKeyRings(..)\"",
                            se.toString(),
                            "********" };
                    SSLMsgLogger.logMsg(
                        4L,
                        "IIOPSSLConnection",
                        "createSSLServerSocket",
                        "IIOPSSLConnection.server.importKeyRings.password",
                        parms);
                    throw new org.omg.CORBA.INTERNAL(
                        Utility.getMessage(
                            "IIOPSSLConnection.server.importKeyRings.password",
                            parms));
                } else {
                    // Rethrow the exception as an INTERNAL ORBException.
                    String[] parms =
                        { "\"SSLContext.importKeyRings(..)\"", se.toString()};
                    SSLMsgLogger.logMsg(
                        4L,
                        "IIOPSSLConnection",
                        "createSSLServerSocket",
                        "IIOPSSLConnection.rethrownException",
                        parms);
                    throw new org.omg.CORBA.INTERNAL(
                        Utility.getMessage(
                            "IIOPSSLConnection.rethrownException",
                            parms));
                }
            }

            SSLServerSocket sslSSock = null;
            try {
                sslSSock =        
                    new SSLServerSocket(
                        data.getServerPort(), 
                        sslContext);
            } catch (SSLException se) {
                String[] args = {"\"new SSLServerSocket(...)\"", se.toString()};
                SSLMsgLogger.logMsg(
                      4L, 
	  	      "IIOPSSLConnection",
		      "createSSLServerSocket",
                      "IIOPSSLConnection.rethrownException",
                      args);
                throw new org.omg.CORBA.INTERNAL(Utility.getMessage("IIOPSSLConnection.rethrownException", args));
            }
            catch(Exception e) {
                String[] args = {"\"new SSLServerSocket(...)\"", e.toString()};
                SSLMsgLogger.logMsg(
                      4L, 
	  	      "IIOPSSLConnection",
		      "createSSLServerSocket",
                      "IIOPSSLConnection.rethrownException",
                      args);
                throw new org.omg.CORBA.INTERNAL(Utility.getMessage("IIOPSSLConnection.rethrownException", args));
            }
            return sslSSock;
        } catch (IllegalAccessException e) {
            String[] parms = { "\"Class.newInstance(..)\"", e.toString()};
            SSLMsgLogger.logMsg(
                4L,
                "IIOPSSLConnection",
                "createSSLServerSocket",
                "IIOPSSLConnection.rethrownException",
                parms);
            throw new org.omg.CORBA.INTERNAL(
                Utility.getMessage(
                    "IIOPSSLConnection.rethrownException",
                    parms));
        } catch (InstantiationException e) {
            String[] parms = { "\"Class.newInstance(..)\"", e.toString()};
            SSLMsgLogger.logMsg(
                4L,
                "IIOPSSLConnection",
                "createSSLServerSocket",
                "IIOPSSLConnection.rethrownException",
                parms);
            throw new org.omg.CORBA.INTERNAL(
                Utility.getMessage(
                    "IIOPSSLConnection.rethrownException",
                    parms));
        }

    }

    /**
     *
     * delegateAccept
     *
     * @return a socket for this serverSocket
     *
     */
    public Socket delegateAccept(ServerSocket theSocket)
        throws IOException {

        return ((SSLServerSocket) theSocket).accept(null);
    }
    //
    // Private methods
    //


    /**
     * Coalesces two lists of CipherSuites, and returns a space-delimited list
     * that contains all of the values that they have in common.
     *
     * @param  requestedCipherSpecs The space-delimited list of requested CipherSuite values.
     *
     * @param  availableCipherSpecs The array of available CipherSuite values.
     *
     * @return java.lang.String A space-delimited list of the requested CipherSuite
     * values that are also in the available list.
     */
    private static String coalesceCipherSpecs(
        String requestedCipherSpecs,
        String[] availableCipherSpecs) {
        String result = "";

        // Iterate over the list of requested CipherSuites. Look for a matching
        // CipherSuite. If found, add to the list of returned CipherSuites.
        StringTokenizer st = new StringTokenizer(requestedCipherSpecs, " ");
        while (st.hasMoreTokens()) {
            String requestedCipher = st.nextToken();
            boolean found = false;
            for (int i = 0; i < availableCipherSpecs.length; i++) {
                if (requestedCipher.equals(availableCipherSpecs[i])) {
                    found = true;
                    break;
                }
            }
            if (found) {
                result = result.concat(requestedCipher + " ");
            }
        }
        return (result);
    }

} // class
