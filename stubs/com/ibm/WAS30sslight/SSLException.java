// Stand-in for SSLight's exception (com.ibm.WAS30sslight), which no registry
// serves: an error number and a detail number.
package com.ibm.WAS30sslight;

import java.io.IOException;

public class SSLException extends IOException
{
    private int error;
    private int int1;

    public SSLException(int error, int int1, String message)
    {
        super(message + " (error " + error + ", " + int1 + ")");
        this.error = error;
        this.int1 = int1;
    }

    public int getError()
    {
        return error;
    }

    public int getInt1()
    {
        return int1;
    }
}
