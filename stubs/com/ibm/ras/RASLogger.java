// Stand-in for the tracing library's logger (com.ibm.ras), which no registry
// serves: off until a caller sets isLogging, then it writes each trace record
// to System.err.
package com.ibm.ras;

public class RASLogger
{
    public boolean isLogging = false;

    public void entry(long type, Object source, String component, String method)
    {
        System.err.println("[" + type + "] " + source + " " + component + " " + method + " entry");
    }

    public void exception(long type, String className, String method, Throwable e)
    {
        System.err.println("[" + type + "] " + className + " " + method + " " + e);
    }

    public void trace(long type, String className, String method, String text, Object p1, Object p2)
    {
        System.err.println("[" + type + "] " + className + " " + method + " " + text + ": " + p1 + ", " + p2);
    }
}
