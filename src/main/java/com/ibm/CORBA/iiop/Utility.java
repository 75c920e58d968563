package com.ibm.CORBA.iiop;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Reads the messages of the catalog (com/ibm/CORBA/iiop/messages.properties).
 */
public class Utility {

    private static ResourceBundle messages = ResourceBundle.getBundle("com.ibm.CORBA.iiop.messages");

    public static String getMessage(String key) {
        return getMessage(key, (String[]) null);
    }

    public static String getMessage(String key, String insert) {
        return getMessage(key, new String[] { insert });
    }

    // the message with {0}, {1}, ... replaced by the inserts
    public static String getMessage(String key, String[] inserts) {
        return MessageFormat.format(messages.getString(key), (Object[]) inserts);
    }
}
