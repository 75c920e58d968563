// Stand-in for the utility library's hex stream (com.ibm.util), which no
// registry serves: writes each byte as two hex digits to the stream below.
package com.ibm.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HexOutputStream extends FilterOutputStream
{
    private static final String DIGITS = "0123456789ABCDEF";

    public HexOutputStream(OutputStream out)
    {
        super(out);
    }

    public void write(int b) throws IOException
    {
        out.write(DIGITS.charAt((b >> 4) & 0xF));
        out.write(DIGITS.charAt(b & 0xF));
    }
}
