package com.ibm.jndi;

/**
 * Checked and package-private, so only com.ibm.jndi code can name it, and callers must catch or
 * declare it.
 */
class LDAPNativeException extends Exception
{
    /**
     * Constructs an <code>LDAPNativeException</code> with no detail  message.
     */
    public LDAPNativeException() {
        super();
    }

    /**
     * Constructs an <code>LDAPNativeException</code> with the specified
     * detail message. A detail message is a String that  describes this
     * particular exception.
     * @param s The detail message.
     */
    public LDAPNativeException(String s)
    {
        super(s);
    }   
        
}
