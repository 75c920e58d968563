package com.ibm.CORBA.iiop;

/**
 * Writes catalog messages with their source to System.err.
 */
public class SSLMsgLogger {

    // type: 2 warning, 4 error
    public static void logMsg(long type, Object source, String method, String key, String[] inserts) {
        System.err.println((type == 4L ? "ERROR " : "WARNING ") + source + "." + method + ": "
                           + Utility.getMessage(key, inserts));
    }
}
