package com.ibm.CORBA.iiop;

import java.util.Properties;

/**
 * The interceptor every ConnectionTable starts with. Clients go over SSL
 * when SSL is asked for and the target has an SSL port, else plain. Servers
 * listen plain, and over SSL too where the ORB names a key ring.
 */
public class DefaultConnectionInterceptor implements ConnectionInterceptor {

    private ServerConnectionData[] serverConnectionData;

    public DefaultConnectionInterceptor(ORB orb, ConnectionTable table) {
        Properties props = orb.getClientStyleProperties();
        ServerConnectionData plain = new ServerConnectionDataImpl(2L,
            Integer.parseInt(props.getProperty("com.ibm.CORBA.ListenerPort", "0")),
            (short) 0, (short) 0, 0, null, null);
        String keyRing = props.getProperty("com.ibm.CORBA.SSLKeyRingFile");
        if (keyRing == null) {
            serverConnectionData = new ServerConnectionData[] { plain };
        } else {
            serverConnectionData = new ServerConnectionData[] { plain, new ServerConnectionDataImpl(1L,
                Integer.parseInt(props.getProperty("com.ibm.CORBA.SSLListenerPort", "0")),
                Short.parseShort(props.getProperty("com.ibm.CORBA.SSLTargetSupportsQOP", "4")),
                Short.parseShort(props.getProperty("com.ibm.CORBA.SSLTargetRequiresQOP", "2")),
                Integer.parseInt(props.getProperty("com.ibm.CORBA.SSLV3SessionTimeout", "30")),
                keyRing, props.getProperty("com.ibm.CORBA.SSLKeyRingPassword")) };
        }
        table.registerConnectionInterceptor(this);
    }

    public boolean getConnectionKey(Profile profile, int profileIndex, String operation, int connectionType,
                                    ConnectionDataCarrier carrier, org.omg.CORBA.Object target) {
        if (connectionType == 1 && profile.getSSLPort() > 0) {
            // key ring, password and timeout are left to the provider, which takes the ORB properties
            short qop = profile.getSupportsQOP();
            String key = ConnectionTable.createKey(profile.getHost(), profile.getSSLPort(), 1, qop);
            carrier.setConnectionData(new ConnectionDataImpl(key, 1L, qop, null, null, 0));
        } else {
            String key = ConnectionTable.createKey(profile.getHost(), profile.getPort(), 2, (short) 0);
            carrier.setConnectionData(new ConnectionDataImpl(key, 2L, (short) 0, null, null, 0));
        }
        return true;
    }

    public ServerConnectionData[] getServerConnectionData(ORB orb) {
        return serverConnectionData;
    }

    public void notifyBrokenConnection(ConnectionData connectionData) {
        // nothing of its own to clean up
    }
}
