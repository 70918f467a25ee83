package com.valtarex.lib.debug;

/**
 * Holds the LogAssert setting that Trace.startLogging reads. It starts off.
 */
public class Assert
{
    /**
     * Static, so one setting is shared by every caller.
     */
    private static boolean m_bEnabled = false;

    /**
     * @param enabled
     *            true if assertions are logged
     */
    public static void setEnabled(boolean enabled)
    {
        m_bEnabled = enabled;
    }
}
