package com.valtarex.lib.debug;

/**
 * Holds which fields lead each trace line: date, time, thread and context,
 * and the width the context is fitted to. All fields start off.
 */
public class TraceFormat
{
    private boolean m_bDate = false;
    private boolean m_bTime = false;
    private boolean m_bThread = false;
    private boolean m_bContext = false;
    /**
     * Starts at 0; setContextWidth accepts any int, including zero and negative values.
     */
    private int m_nContextWidth = 0;

    /**
     * @param enable
     *            true to write the date on each line
     */
    public void enableDate(boolean enable)
    {
        m_bDate = enable;
    }

    /**
     * @param enable
     *            true to write the time on each line
     */
    public void enableTime(boolean enable)
    {
        m_bTime = enable;
    }

    /**
     * @param enable
     *            true to write the thread name on each line
     */
    public void enableThread(boolean enable)
    {
        m_bThread = enable;
    }

    /**
     * @param enable
     *            true to write the context on each line
     */
    public void enableContext(boolean enable)
    {
        // TraceTest shows the context written in parentheses before " > ", as in "(abc       ) >
        // two".
        m_bContext = enable;
    }

    /**
     * @return true if the date is written on each line
     */
    public boolean isDateEnabled()
    {
        return m_bDate;
    }

    /**
     * @return true if the time is written on each line
     */
    public boolean isTimeEnabled()
    {
        return m_bTime;
    }

    /**
     * @return true if the thread name is written on each line
     */
    public boolean isThreadEnabled()
    {
        return m_bThread;
    }

    /**
     * @return true if the context is written on each line
     */
    public boolean isContextEnabled()
    {
        return m_bContext;
    }

    /**
     * @param nWidth
     *            the width the context is fitted to
     */
    public void setContextWidth(int nWidth)
    {
        // TraceTest with width 10 writes "abcdefghijkl" as "abcdefgh.." (8 characters plus two
        // dots) and pads "abc" to "abc" plus seven spaces.
        m_nContextWidth = nWidth;
    }

    /**
     * @return the width the context is fitted to
     */
    public int getContextWidth()
    {
        return m_nContextWidth;
    }
}
