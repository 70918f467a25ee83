package com.valtarex.lib.debug;

/**
 * Holds which levels of trace messages are written: info, fine and error
 * messages, and stack traces with error messages. All start off.
 */
public class TraceLevel
{
    private boolean m_bInfo = false;
    private boolean m_bFine = false;
    private boolean m_bError = false;
    private boolean m_bStackTrace = false;

    /**
     * @param enable
     *            true to write info messages
     */
    public void enableInfo(boolean enable)
    {
        // In TraceTest, with info off nothing reaches the file, not even fine or error lines or
        // the start banner.
        m_bInfo = enable;
    }

    /**
     * @param enable
     *            true to write fine messages
     */
    public void enableFine(boolean enable)
    {
        m_bFine = enable;
    }

    /**
     * @param enable
     *            true to write error messages
     */
    public void enableError(boolean enable)
    {
        // TraceTest shows error text upper-cased between "# ### " and " ### ".
        m_bError = enable;
    }

    /**
     * @param enable
     *            true to write a stack trace with each error message
     */
    public void enableStackTrace(boolean enable)
    {
        // TraceTest shows the first stack trace line directly after the error line, as "# ###
        // java.lang.IllegalStateException: boom".
        m_bStackTrace = enable;
    }

    /**
     * @return true if info messages are written
     */
    public boolean isInfoEnabled()
    {
        return m_bInfo;
    }

    /**
     * @return true if fine messages are written
     */
    public boolean isFineEnabled()
    {
        return m_bFine;
    }

    /**
     * @return true if error messages are written
     */
    public boolean isErrorEnabled()
    {
        return m_bError;
    }

    /**
     * @return true if a stack trace is written with each error message
     */
    public boolean isStackTraceEnabled()
    {
        return m_bStackTrace;
    }
}
