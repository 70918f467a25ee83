package com.valtarex.lib.debug;

/**
 * Holds where Trace writes its output: the console, a log file, or both. Both
 * outputs start off, so a Trace that was never started writes nothing.
 */
public class TraceDestination
{
    /**
     * Both outputs start false, so one must be turned on before anything appears.
     */
    private boolean m_bConsoleOutput = false;
    private boolean m_bFileOutput = false;
    private boolean m_bFileAppend = false;

    /**
     * Turns console output on or off.
     * 
     * @param enable
     *            true to write traces to the console
     */
    public void enableConsoleOutput(boolean enable)
    {
        m_bConsoleOutput = enable;
    }

    /**
     * Turns file output on or off.
     * 
     * @param enable
     *            true to write traces to the log file
     * @param append
     *            true if the log file is appended to rather than truncated
     */
    public void enableFileOutput(boolean enable, boolean append)
    {
        m_bFileOutput = enable;
        // append is stored even when enable is false.
        m_bFileAppend = append;
    }

    /**
     * @return true if traces are written to the console
     */
    public boolean isConsoleOutputEnabled()
    {
        return m_bConsoleOutput;
    }

    /**
     * @return true if traces are written to the log file
     */
    public boolean isFileOutputEnabled()
    {
        return m_bFileOutput;
    }

    /**
     * @return true while the console or the file output is on
     */
    public boolean isEnabled()
    {
        // Either output alone counts as enabled; with both off, nothing is written.
        return m_bConsoleOutput || m_bFileOutput;
    }
}
