// Stand-in for the utility library's bit string (com.ibm.util), which no
// registry serves: the bits, and how many of the last byte's are unused.
package com.ibm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitString
{
    public byte[] bits;
    public int unusedBits;

    public BitString(byte[] bits, int unusedBits)
    {
        this.bits = bits;
        this.unusedBits = unusedBits;
    }

    // ASN.1 value notation: 'hex'H, with the unused bits named where there are any
    public String toString()
    {
        ByteArrayOutputStream hex = new ByteArrayOutputStream();
        try {
            new HexOutputStream(hex).write(bits);
        } catch (IOException e) {
        }
        return "'" + hex + "'H" + (unusedBits == 0 ? "" : " (" + unusedBits + " unused bits)");
    }
}
