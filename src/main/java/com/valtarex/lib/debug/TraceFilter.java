package com.valtarex.lib.debug;

/**
 * Holds the trace filter: whether it is on, whether it is exclusive or
 * inclusive, and the text that the context and the message are tested for.
 * The filter starts off, with empty filter texts.
 */
public class TraceFilter
{
    private boolean m_bEnabled = false;
    private boolean m_bExclusive = false;
    /**
     * Empty rather than null, so the getters return null only if a setter was passed null.
     */
    private String m_szContextFilter = "";
    private String m_szMessageFilter = "";

    /**
     * @param enabled
     *            true to filter trace messages
     * @param exclusive
     *            true to drop the messages that match, false to keep only them
     */
    public void enableFilter(boolean enabled, boolean exclusive)
    {
        m_bEnabled = enabled;
        // Set together, so turning the filter on always picks a mode as well.
        m_bExclusive = exclusive;
    }

    /**
     * @return true if trace messages are filtered
     */
    public boolean isEnabled()
    {
        return m_bEnabled;
    }

    /**
     * @return true if matching messages are dropped, false if only they are
     *         kept
     */
    public boolean isFilterExclusive()
    {
        return m_bExclusive;
    }

    /**
     * @param szFilter
     *            the text that the context is tested for
     */
    public void setContextFilter(String szFilter)
    {
        // TraceTest shows matching ignores case: "net" matches the context "Net.Socket".
        m_szContextFilter = szFilter;
    }

    /**
     * @return the text that the context is tested for
     */
    public String getContextFilter()
    {
        return m_szContextFilter;
    }

    /**
     * @param szFilter
     *            the text that the message is tested for
     */
    public void setMessageFilter(String szFilter)
    {
        // TraceTest shows that in inclusive mode with both texts set, a line is kept only when
        // both match.
        m_szMessageFilter = szFilter;
    }

    /**
     * @return the text that the message is tested for
     */
    public String getMessageFilter()
    {
        return m_szMessageFilter;
    }
}
