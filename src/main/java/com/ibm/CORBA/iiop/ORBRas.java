package com.ibm.CORBA.iiop;

import com.ibm.ras.RASLogger;

/**
 * Holds the ORB's trace logger, off until a caller sets its isLogging.
 */
public class ORBRas {

    public static RASLogger orbTrcLogger = null;

    public ORBRas() {
        synchronized (ORBRas.class) {
            if (orbTrcLogger == null)
                orbTrcLogger = new RASLogger();
        }
    }
}
