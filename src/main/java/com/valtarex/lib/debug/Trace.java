package com.valtarex.lib.debug;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The Trace class provides logging/tracing related methods in a system. All
 * logging/tracing related methods in this class are made static, so that they
 * can be accessible from any part of the system.
 * 
 * The ability to enable-disable logging, ability to control destination of
 * logging, ability to distinguish between the levels of logging, ability to
 * filter the traces are provided by this logging/tracing framework.
 * 
 */
public class Trace
{
    // Objects related to Trace mananegement...
    private static TraceDestination m_tracedestination = new TraceDestination();
    private static TraceFormat m_traceformat = new TraceFormat();
    private static TraceLevel m_tracelevel = new TraceLevel();
    private static TraceFilter m_tracefilter = new TraceFilter();

    private static PrintWriter m_pwConsole = null;
    private static PrintWriter m_pwFile = null;

    private static SimpleDateFormat m_sdfDateFormatter = null;
    private static SimpleDateFormat m_sdfTimeFormatter = null;
    private static Pattern m_streamPattern = null;

    private static SimpleDateFormat m_sdfStreamFormat = new SimpleDateFormat(".MM-dd-yy-HH-mm-ss");

    /**
     * The multiplier applied to LogFileSize in the rotation check in log(). A LogFileSize of 0
     * turns rotation off.
     */
    private static int LOGFILE_SIZE_INCREMENT = 1000000;
    private static int m_nLogFileSize = 0;
    private static int m_nLogFileAmount = 0;
    private static int m_nIndex = 0;

    private static String logFileName = "trace";
    private static String m_szLogFile = null;
    private static File m_file = null;

    /**
     * Starts logging
     * 
     * @param properties
     *            config information
     */
    public static void startLogging(String logFilename, Properties properties)
    {
        try
        {
            // Closes any writer left open by an earlier start, so a restart does not leak the old
            // file. On the very first call the date formatter is still null. That throws inside
            // stopLogging, which catches it and still disables both destinations.
            stopLogging();

            if (properties == null)
            {
                try
                {
                    File fileProperties = new File("trace.properties");
                    FileInputStream fisProperties = new FileInputStream(fileProperties);

                    properties = new Properties();
                    properties.load(fisProperties);

                    fisProperties.close();
                }
                catch (Exception ex)
                {
                    // If there is no properties argument and trace.properties cannot be read,
                    // logging stays stopped, because stopLogging above has already disabled both
                    // destinations.
                    return;
                }
            }

            // Boolean(String) is true only for "true", ignoring case. Any other value, such as
            // "yes" or "1", means false.
            Boolean boolLogToConsole = new Boolean(properties.getProperty("LogToConsole", "false").trim());

            m_tracedestination.enableConsoleOutput(boolLogToConsole);

            Boolean boolLogToFile = new Boolean(properties.getProperty("LogToFile", "false").trim());
            Boolean boolAppendLog = new Boolean(properties.getProperty("AppendLogFile", "true").trim());

            m_tracedestination.enableFileOutput(boolLogToFile, boolAppendLog);

            Boolean boolLogInfo = new Boolean(properties.getProperty("LogInfo", "false").trim());

            m_tracelevel.enableInfo(boolLogInfo);

            Boolean boolLogFine = new Boolean(properties.getProperty("LogFine", "false").trim());

            m_tracelevel.enableFine(boolLogFine);

            Boolean boolLogError = new Boolean(properties.getProperty("LogError", "false").trim());

            m_tracelevel.enableError(boolLogError);

            Boolean boolLogStack = new Boolean(properties.getProperty("LogStack", "false").trim());

            m_tracelevel.enableStackTrace(boolLogStack);

            String szLogFileSize = properties.getProperty("LogFileSize", "0").trim();
            if (szLogFileSize == null || szLogFileSize.length() == 0)
            {
                szLogFileSize = "0";
            }
            // A non-numeric value throws NumberFormatException here. The outer catch then returns
            // quietly, so every setting read after this point is not applied.
            m_nLogFileSize = new Integer(szLogFileSize);

            String szLogFileAmount = properties.getProperty("LogFiles", "0").trim();
            if (szLogFileAmount == null || szLogFileAmount.length() == 0)
            {
                szLogFileAmount = "0";
            }
            m_nLogFileAmount = new Integer(szLogFileAmount);

            Boolean boolLogAssert = new Boolean(properties.getProperty("LogAssert", "false").trim());

            Assert.setEnabled(boolLogAssert);

            // set output fields

            String szOutputFields = properties.getProperty("OutputFields", "DATE TIME CLASS METHOD").trim();
            String szContextWidth = properties.getProperty("ContextWidth", "0").trim();

            try
            {
                // A non-numeric ContextWidth is ignored, and the width keeps its previous value.
                m_traceformat.setContextWidth(Integer.parseInt(szContextWidth));
            }
            catch (Exception ex)
            {
                // just in case
            }

            // handle date display
            if (szOutputFields.indexOf("DATE") != -1)
            {
                m_traceformat.enableDate(true);
            }
            else
            {
                m_traceformat.enableDate(false);
            }

            // handle time display
            if (szOutputFields.indexOf("TIME") != -1)
            {
                m_traceformat.enableTime(true);
            }
            else
            {
                m_traceformat.enableTime(false);
            }

            // handle thread display
            if (szOutputFields.indexOf("THREAD") != -1)
            {
                m_traceformat.enableThread(true);
            }
            else
            {
                m_traceformat.enableThread(false);
            }

            // handle context display
            if (szOutputFields.indexOf("CONTEXT") != -1)
            {
                m_traceformat.enableContext(true);
            }
            else
            {
                m_traceformat.enableContext(false);
            }

            // filter
            boolean bFilterEnabled = false;
            boolean bFilterExclusive = false;

            // Any value other than inclusive or exclusive, ignoring case, turns filtering off.
            String szFilterType = properties.getProperty("FilterType", "None").trim();

            if (szFilterType.equalsIgnoreCase("inclusive"))
            {
                bFilterEnabled = true;
                bFilterExclusive = false;
            }
            else if (szFilterType.equalsIgnoreCase("exclusive"))
            {
                bFilterEnabled = true;
                bFilterExclusive = true;
            }

            m_tracefilter.enableFilter(bFilterEnabled, bFilterExclusive);

            // trace filter context and message

            m_tracefilter.setContextFilter(properties.getProperty("FilterContextContains", "").trim());
            m_tracefilter.setMessageFilter(properties.getProperty("FilterMessageContains", "").trim());

            // stream pattern
            String szPattern = properties.getProperty("TraceStreams");
            try
            {
                // Without a TraceStreams property, the pattern from an earlier start is kept.
                if (szPattern != null)
                    m_streamPattern = Pattern.compile(szPattern);
            }
            catch (PatternSyntaxException pse)
            {
                // This is written before the writers below are created, so it reaches an output
                // only if a writer already exists.
                log("Error in TraceStreams: " + pse);
            }

            // stopLogging sets this writer to null, so a new one wraps System.out on each start.
            // Autoflush is on, so every println is visible at once.
            if (boolLogToConsole && m_pwConsole == null)
            {
                OutputStreamWriter sysout = new OutputStreamWriter(System.out);

                BufferedWriter bufsysout = new BufferedWriter(sysout);

                m_pwConsole = new PrintWriter(bufsysout, true);
            }

            if (boolLogToFile && m_pwFile == null)
            {
                try
                {

                    m_file = new File(logFilename);
                    m_szLogFile = logFilename;
                    FileOutputStream fosTraceLog = new FileOutputStream(m_file, boolAppendLog.booleanValue());

                    BufferedOutputStream bosTraceLog = new BufferedOutputStream(fosTraceLog);

                    // A freshly opened file always starts the rotation cycle again at the base
                    // name.
                    m_nIndex = 0;

                    m_pwFile = new PrintWriter(bosTraceLog, true);
                }
                catch (Exception ex)
                {
                    // If the file cannot be opened, file output stays enabled but the writer is
                    // null, so log() skips the file and still writes to the console.
                    m_pwFile = null;
                }
            }

            if (m_sdfDateFormatter == null)
                m_sdfDateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

            if (m_sdfTimeFormatter == null)
                m_sdfTimeFormatter = new SimpleDateFormat("hh:mm:ss:SSSSS", Locale.getDefault());

            log("==============================================================================");

            Date currentDateTime = new Date();

            log("TRACE DEBUG LOGGING STARTED - " + format(m_sdfDateFormatter, currentDateTime));

            log("==============================================================================");

            // Log information about the current platform(system, JVM).
            log("Platform Information:");
            log("-----------------------------------------");
            log("   - OS           : " + System.getProperty("os.name"));
            log("   - Version      : " + System.getProperty("os.version"));
            log("   - Platform     : " + System.getProperty("os.arch"));
            log("   - JDK Version  : " + System.getProperty("java.version"));
            log("   - JDK Vendor   : " + System.getProperty("java.vendor"));

            // Log the current debug settings
            log("");
            log("Debug Settings:");
            log("-----------------------------------------");
            log("   - LogToConsole : " + boolLogToConsole.toString());
            log("   - LogToFile    : " + boolLogToFile.toString());
            log("   - AppendLogFile: " + boolAppendLog.toString());

            log("   - LogInfo      : " + boolLogInfo.toString());
            log("   - LogFine      : " + boolLogFine.toString());
            log("   - LogError     : " + boolLogError.toString());
            log("   - LogStack     : " + boolLogStack.toString());

            log("   - LogFileSize     : " + m_nLogFileSize);
            log("   - LogFiles       :" + m_nLogFileAmount);
            log("   - Filter       : " + m_tracefilter.isEnabled());

            if (m_tracefilter.isEnabled())
            {
                String szFilterMode = m_tracefilter.isFilterExclusive() ? "Exclusive" : "Inclusive";
                log("        Mode      : " + szFilterMode);

                log("        Context   : " + m_tracefilter.getContextFilter());
                log("        Message   : " + m_tracefilter.getMessageFilter());
            }

            log("   - Streams      : " + ((m_streamPattern == null) ? "" : m_streamPattern.pattern()));

            log("==============================================================================");
            log("Trace Information :");
            log("==============================================================================");
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Starts logging using default properties
     * 
     */
    public static void startLogging(Properties properties)
    {
        startLogging(logFileName + ".log", properties);
    }

    public static String getFullStreamName(String szContext, Object key)
    {
        // The suffix follows the pattern .MM-dd-yy-HH-mm-ss, so each call that falls in a
        // different second gives a different name for the same stream.
        return getStreamName(szContext, key) + format(m_sdfStreamFormat, new Date());
    }

    private static String getStreamName(String szContext, Object key)
    {
        if (key == null)
            return szContext;
        if (key instanceof Socket)
        {
            Socket sock = (Socket) key;
            // For a socket the name is context-localAddress_localPort-remoteAddress_remotePort.
            // Any other key is appended after a dash using its toString().
            return szContext + '-' + sock.getLocalAddress().getHostAddress() + '_' + sock.getLocalPort() + '-'
                    + sock.getInetAddress().getHostAddress() + '_' + sock.getPort();
        }
        return szContext + '-' + key;
    }

    public static boolean isStreamLogged(String szContext, Object key)
    {
        // The context filter is applied with an empty message. The pattern must match the whole
        // stream name, not just part of it.
        return isTraceEnabled()
                && !isFiltered(szContext, "")
                && m_streamPattern != null
                && m_streamPattern.matcher(getStreamName(szContext, key)).matches();
   }

    /**
     * Stops logging
     */
    public static void stopLogging()
    {
        try
        {
            log("==============================================================================");

            Date currentDateTime = new Date();

            log("TRACE DEBUG LOGGING STOPPED - " + format(m_sdfDateFormatter, currentDateTime));

            log("==============================================================================");
            log("");

            if (m_pwFile != null)
            {
                m_pwFile.close();
                m_pwFile = null;
            }

            if (m_pwConsole != null)
            {
                // The console writer is dropped rather than closed, because closing it would also
                // close System.out.
                m_pwConsole = null;
            }

            m_tracedestination.enableConsoleOutput(false);
            m_tracedestination.enableFileOutput(false, false);
        }
        catch (Exception e)
        {
        }

        // Repeated outside the try, so both destinations are disabled even if the code above
        // threw.
        m_tracedestination.enableConsoleOutput(false);
        m_tracedestination.enableFileOutput(false, false);
    }

    /**
     * Logs a single trace message to the corresponding trace destinations based
     * on the specified context, message and error/info.
     * 
     * 
     * @param szContext
     *            context information, such as package-class-method name
     * @param szMessage
     *            a single trace message
     */
    private static void log(String szContext, String szMessage, boolean bError, Throwable thrower)
    {
        try
        {
            if (!m_tracedestination.isEnabled())
            {
                return;
            }

            // Every line written through log() needs LogInfo, not just logInfo() lines. logFine
            // and logError output, and the banner lines written by startLogging, appear only when
            // LogInfo is also true.
            if (!m_tracelevel.isInfoEnabled())
            {
                return;
            }

            // The null check sits here in log(). The public methods call isFiltered first, and
            // with a non-empty filter a null context or message throws NullPointerException to the
            // caller.
            if (szContext == null || szMessage == null)
            {
                return;
            }

            Date currentDateTime = new Date();
            StringBuffer sbOutput = new StringBuffer();

            // handle date display
            if (m_traceformat.isDateEnabled())
            {
                sbOutput.append(format(m_sdfDateFormatter, currentDateTime));
                sbOutput.append(" ");
            }

            // handle time display
            if (m_traceformat.isTimeEnabled())
            {
                sbOutput.append(format(m_sdfTimeFormatter, currentDateTime));
                sbOutput.append(" ");
            }

            // handle thread display
            if (m_traceformat.isThreadEnabled())
            {
                sbOutput.append(Thread.currentThread().getName());
                sbOutput.append(" ");
            }

            // handle context display
            if (m_traceformat.isContextEnabled())
            {
                // if context width is given and is larger than 5 characters,
                // truncate the context using the context width, otherwise
                // display full context information.
                int nContextWidth = m_traceformat.getContextWidth();
                // Widths of 5 or less leave the context as it is. Otherwise the context is
                // truncated or padded to exactly that width. With width 10, "abcdefghijkl" becomes
                // "abcdefgh..", and "abc" becomes "abc" followed by seven spaces.
                if (nContextWidth > 5)
                {
                    if (szContext.length() > nContextWidth)
                    {
                        szContext = szContext.substring(0, nContextWidth - 2);
                        szContext += "..";
                    }
                    if (szContext.length() < nContextWidth)
                    {
                        while (szContext.length() < nContextWidth)
                        {
                            szContext += " ";
                        }
                    }
                }
                sbOutput.append("(");
                sbOutput.append(szContext);
                sbOutput.append(") ");
            }

            // a stack can be accepted as argument or obtained from the
            // exception.
            String szStackTraceMessage = "";

            if (bError)
            {
                sbOutput.append("# ### ");
                // Error text is upper-cased before non-printable characters are escaped, and is
                // framed by "### " markers so it is easy to find.
                sbOutput.append(getPrintable(szMessage.toUpperCase()));
                sbOutput.append(" ### ");

                // if stack trace logging is enabled, get stack trace information
                if (m_tracelevel.isStackTraceEnabled())
                {
                    StringWriter swStackMessage = new StringWriter();
                    PrintWriter pwStackMessage = new PrintWriter(swStackMessage);
                    if (thrower == null)
                    {
                        // With no throwable given, a new Throwable records the current call stack,
                        // so the trace shows where the error was logged.
                        thrower = new Throwable();
                    }
                    thrower.printStackTrace(pwStackMessage);

                    szStackTraceMessage = "# ### " + swStackMessage.toString() + " ### ";
                }
            }
            else
            {
                sbOutput.append("> ");
                sbOutput.append(getPrintable(szMessage));
            }

            // if display to console is enabled, send the output to console
            if (m_pwConsole != null && m_tracedestination.isConsoleOutputEnabled())
            {
                m_pwConsole.println(sbOutput.toString());

                // if stack message is found beforehand, print it out as well.
                if (szStackTraceMessage.length() > 0)
                {
                    m_pwConsole.println(szStackTraceMessage);
                }
            }

            // if display to file is enabled, send the output to file
            if (m_pwFile != null && m_tracedestination.isFileOutputEnabled())
            {
                // File Logging
                if (m_nLogFileSize != 0)
                {
                    // Rotation and the writes below take the same lock.
                    synchronized (Trace.class)
                    {
                        // rotate to the next log file once the size limit is reached
                        if (m_file.length() >= (long) LOGFILE_SIZE_INCREMENT * m_nLogFileSize - 100)
                        {
                            close();
                            m_nIndex++;
                            try
                            {
                                // Rotation cycles through the numbered files and then back to the
                                // base name. With LogFiles 3 the order is trace.log, trace1.log,
                                // trace2.log, trace.log and so on. With LogFiles 1 it always goes
                                // back to trace.log. With LogFiles 0 the index never equals the
                                // amount, so every rotation creates a new, higher-numbered file.
                                // Rotated names come from the name passed to startLogging, with the
                                // index put before its ".log".
                                if (m_nIndex == m_nLogFileAmount)
                                {
                                    m_file = new File(m_szLogFile);
                                    m_nIndex = 0;
                                }
                                else
                                {
                                    m_file = new File(m_szLogFile.replaceFirst("\\.log$", "") + m_nIndex + ".log");
                                }

                                // Opening the file in "rw" mode creates it if it does not yet
                                // exist.
                                new RandomAccessFile(m_file, "rw").close();

                                // Append is false, so a file reused by the cycle is truncated and
                                // starts empty.
                                FileOutputStream fosTraceLog = new FileOutputStream(m_file, false);

                                // A 10-byte buffer, with autoflush on the PrintWriter, pushes
                                // every line to the file almost at once.
                                BufferedOutputStream bosTraceLog = new BufferedOutputStream(fosTraceLog, 10);

                                m_pwFile = new PrintWriter(bosTraceLog, true);
                            }
                            catch (IOException ioe)
                            {
                                ioe.printStackTrace();
                                m_pwFile = null;
                                // If the next file cannot be opened, the file writer becomes null,
                                // and later file output is skipped until logging is started again.
                                return;
                            }
                        }
                    }
                }

                synchronized (Trace.class)
                {
                    m_pwFile.println(sbOutput.toString());

                    // if stack message is found beforehand, print it out as well.
                    if (szStackTraceMessage.length() > 0)
                    {
                        m_pwFile.println(szStackTraceMessage);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

    }

    /**
     * m_pwFile must not be null when this is called, or flush throws NullPointerException.
     */
    public static void close()
    {
        m_pwFile.flush();
        m_pwFile.close();
    }

    /**
     * Dumps a normal trace message with the provided context and the message.
     * The message is assumed to be a single line. If context or message is
     * null, the trace is ignored. If it is not necessary to know the exact
     * context that this trace statement was executed, "" can be used as szContext
     * parameter. When context is unknown, the messages from different contexts can
     * be distinguished by searching the message itself.
     * 
     * @param szContext
     *            context information, such as package-class-method name
     * @param szMessage
     *            a single trace message
     */
    public static void logInfo(String szContext, String szMessage)
    {
    	
        // These checks repeat the ones in log(), so filtered or disabled messages return early,
        // before any formatting work.
        if (!m_tracedestination.isEnabled())
        {
            return;
        }

        if (!m_tracelevel.isInfoEnabled())
        {
            return;
        }

        // See the note in log(): with a non-empty filter, a null argument throws here.
        if (isFiltered(szContext, szMessage))
        {
            return;
        }

        log(szContext, szMessage, false, null);
    }

    /**
     * Dumps a fine trace message with the provided context and the message. The
     * message is assumed to be a single line. If context or message is null,
     * the trace is ignored. If it is not necessary to know the exact context
     * that this trace statement was executed, "" can be used as szContext
     * parameter. When context is unknown, the messages from different contexts
     * can be distinguished by searching the message itself.
     * 
     * @param szContext
     *            context information, such as package-class-method name
     * @param szMessage
     *            a single trace message
     */
    public static void logFine(String szContext, String szMessage)
    {
        if (!m_tracedestination.isEnabled())
        {
            return;
        }

        if (!m_tracelevel.isFineEnabled())
        {
            return;
        }

        if (isFiltered(szContext, szMessage))
        {
            return;
        }

        log(szContext, szMessage, false, null);
    }

    /**
     * Dumps an error trace message with the provided context and the message.
     * The message is assumed to be a single line. If context or message is
     * null, the trace is ignored. If it is not necessary to know the exact
     * context that this trace statement was executed, "" can be used as szContext
     * parameter. When context is unknown, the messages from different contexts
     * can be distinguished by searching the message itself.
     * 
     * @param szContext
     *            context information, such as package-class-method name
     * @param szMessage
     *            a single trace message
     * @param thrower
     *            an exception/throwable from which stack information is found
     */
    public static void logError(String szContext, String szMessage, Throwable thrower)
    {
        if (!m_tracedestination.isEnabled())
        {
            return;
        }

        if (!m_tracelevel.isErrorEnabled())
        {
            return;
        }

        if (isFiltered(szContext, szMessage))
        {
            return;
        }

        log(szContext, szMessage, true, thrower);
    }

    /**
     * Dumps an error trace message with the provided context and the message.
     * The message is assumed to be a single line. If context or message is
     * null, the trace is ignored. If it is not necessary to know the exact
     * context that this trace statement was executed, "" can be used as szContext
     * parameter. When context is unknown, the messages from different contexts
     * can be distinguished by searching the message itself.
     * 
     * @param szContext
     *            context information, such as package-class-method name
     * @param szMessage
     *            a single trace message
     */
    public static void logError(String szContext, String szMessage)
    {
        logError(szContext, szMessage, null);
    }

    /**
     * A shortcut to log method with an empty context.
     * 
     * @param szMessage
     *            a single trace message
     */
    private static void log(String szMessage)
    {
        log("", szMessage, false, null);
    }

    /**
     * Formats a date with one of the shared formatters. SimpleDateFormat is not thread-safe, so
     * threads that log together take turns on each formatter.
     * 
     * @param sdfFormatter
     *            the shared formatter
     * @param date
     *            the date to format
     * 
     * @return the formatted date
     */
    private static String format(SimpleDateFormat sdfFormatter, Date date)
    {
        synchronized (sdfFormatter)
        {
            return sdfFormatter.format(date);
        }
    }

    /**
     * Checks whether the given message is filtered or not. If the filter is
     * enabled and if it is an exclusive filter, the trace message(if filter
     * conditions are found) is filtered. The trace message is not exclusively
     * filtered, if the filters are not found. If the filter is an inclusive
     * filter, the trace message(if filter conditions are found) is not
     * filtered. The trace message is filtered when the filter conditions are
     * not met.
     * 
     * @param szContext
     *            context information, such as package-class-method name
     * @param szMessage
     *            a single trace message
     * 
     * @return true if trace message is filtered
     */
    private static boolean isFiltered(String szContext, String szMessage)
    {
        // Exclusive mode drops a message when the configured filters match. Inclusive mode keeps
        // only messages that match. When both filters are set, both must match. Matching is a
        // case-insensitive substring test on trimmed text.
        if (!m_tracefilter.isEnabled())
        {
            return false;
        }

        String szContextFilter = m_tracefilter.getContextFilter().trim().toUpperCase();
        String szMessageFilter = m_tracefilter.getMessageFilter().trim().toUpperCase();
        boolean bModeExclusive = m_tracefilter.isFilterExclusive();

        boolean bContextContains = false;

        if (szContextFilter.length() > 0)
        {
            if (szContext.trim().toUpperCase().indexOf(szContextFilter) != -1)
            {
                bContextContains = true;
            }
        }

        boolean bMessageContains = false;

        if (szMessageFilter.length() > 0)
        {
            if (szMessage.trim().toUpperCase().indexOf(szMessageFilter) != -1)
            {
                bMessageContains = true;
            }
        }

        if (bModeExclusive)
        {
            // if both filters are found
            if (szContextFilter.length() > 0 && szMessageFilter.length() > 0)
            {
                if ((szContext.trim().toUpperCase().indexOf(szContextFilter) != -1)
                        && (szMessage.trim().toUpperCase().indexOf(szMessageFilter) != -1))
                    return true;
                return false;
            }
            // else if context filter is found
            else if (szContextFilter.length() > 0)
            {
                if (szContext.trim().toUpperCase().indexOf(szContextFilter) != -1)
                    return true;
                return false;
            }
            // else if message filter is found
            else if (szMessageFilter.length() > 0)
            {
                if (szMessage.trim().toUpperCase().indexOf(szMessageFilter) != -1)
                    return true;
                return false;
            }
        }
        else
        {
            // if both filters are found
            if (szContextFilter.length() > 0 && szMessageFilter.length() > 0)
            {
                if ((szContext.trim().toUpperCase().indexOf(szContextFilter) != -1)
                        && (szMessage.trim().toUpperCase().indexOf(szMessageFilter) != -1))
                    return false;
                return true;
            }
            // else if context filter is found
            else if (szContextFilter.length() > 0)
            {
                if (szContext.trim().toUpperCase().indexOf(szContextFilter) != -1)
                    return false;
                return true;
            }
            // else if message filter is found
            else if (szMessageFilter.length() > 0)
            {
                if (szMessage.trim().toUpperCase().indexOf(szMessageFilter) != -1)
                    return false;
                return true;
            }
        }

        // Reached when the filter is enabled but both filter strings are empty, so nothing is
        // filtered.
        return false;
    }

    /**
     * Produces printable string data.
     * 
     * @param szData
     *            non-printable string data
     * 
     * @return printable string data
     */
    private static String getPrintable(String szData)
    {
        StringBuffer szBuffer = new StringBuffer();

        for (int nIdx = 0; nIdx < szData.length(); nIdx++)
        {
            int nValue = szData.charAt(nIdx);
            // Only the low 8 bits are tested, but the original character is appended. A newline
            // becomes <0x0A>, while U+0141, whose low byte is 0x41, is appended as it is.
            nValue &= 0xff;
            if (nValue >= 32 && nValue < 127)
                szBuffer.append(szData.charAt(nIdx));
            else
            {
                String szHex = Integer.toHexString(nValue);
                if (szHex.length() == 1)
                    szHex = "0" + szHex;
                szBuffer.append("<0x");
                szBuffer.append(szHex.toUpperCase());
                szBuffer.append(">");
            }
        }
        return szBuffer.toString();
    }

    /**
     * Gets the full name of the caller method(e.g.,
     * com.valtarex.fastsql.client.domain.service.ServerManager.reboot) of
     * log(...) method.
     * 
     * @return fully qualified caller method name of log method.
     */
    private static String getCaller()
    {
        try
        {
            // get stack trace to find the caller of log method.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            Throwable stack_thrower = new Throwable();
            stack_thrower.printStackTrace(pw);
            String stack_trace_string = sw.toString();

            BufferedReader br = new BufferedReader(new StringReader(stack_trace_string));

            String line;

            String szCaller = "";

            // keep the last line of the stack trace
            while ((line = br.readLine()) != null)
            {
                // This keeps the last line of the stack trace, which is the outermost frame of the
                // current thread, not the immediate caller.
                szCaller = line;
            }

            if (szCaller.length() == 0)
                return "";

            szCaller = szCaller.trim();

            // remove at from 'at'
            if (!(szCaller.startsWith("at ")))
            {
                return "";
            }

            // Only the two letters "at" are removed, so the result keeps a leading space. For
            // example, "at a.B.c(B.java:5)" gives " a.B.c".
            szCaller = szCaller.substring(2);

            // remove from '(' till the end of the string
            int nLeftParenthesis = szCaller.indexOf("(");

            if (nLeftParenthesis == -1)
            {
                return "";
            }

            szCaller = szCaller.substring(0, nLeftParenthesis);

            return szCaller;
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * Returns the package-path(e.g., com.valtarex.fastsql.client.domain)
     * information by parsing the context(e.g.,
     * com.valtarex.fastsql.client.domain.service.ServerManager.reboot).
     * 
     * @param szContext
     *            context information
     * 
     * @return package-path or empty string if the trace method is not called
     *         from a package
     */
    private static String getPackage(String szContext)
    {
        int nMethodIndex = szContext.lastIndexOf(".");

        if (nMethodIndex <= 0)
        {
            return "";
        }

        // For "a.b.C.m" the package is "a.b". A context with no dot, or with a dot only at the
        // start, gives "".
        int nClassIndex = szContext.lastIndexOf(".", nMethodIndex - 1);

        if (nClassIndex == -1)
        {
            return "";
        }

        return (szContext.substring(0, nClassIndex));
    }

    /**
     * Returns the class(e.g., ServerManager) information by parsing the
     * context(e.g., com.valtarex.fastsql.client.domain.service.ServerManager.reboot).
     * 
     * @param szContext
     *            context information
     * 
     * @return class name or context string if the trace method is not called
     *         from a package
     */
    private static String getClass(String szContext)
    {
        int nMethodIndex = szContext.lastIndexOf(".");

        if (nMethodIndex <= 0)
        {
            return szContext;
        }

        int nClassIndex = szContext.lastIndexOf(".", nMethodIndex - 1);

        if (nClassIndex == -1)
        {
            return szContext;
        }

        // For "a.b.C.m" this returns "C". With fewer than two dots the whole context is returned.
        return (szContext.substring(nClassIndex + 1, nMethodIndex));
    }

    /**
     * Returns the method(e.g., reboot) information by parsing the
     * context(e.g., com.valtarex.fastsql.client.domain.service.ServerManager.reboot).
     * 
     * @param szContext
     *            context information
     * 
     * @return method name or empty string if the trace method is not called
     *         from a package
     */
    private static String getMethod(String szContext)
    {
        int nMethodIndex = szContext.lastIndexOf(".");

        if (nMethodIndex <= 0)
        {
            return "";
        }

        // For "a.b.C.m" this returns "m".
        return (szContext.substring(nMethodIndex + 1));
    }

    /**
     * Checks whether the tracing of application is enabled.
     * 
     * @return true, in case tracing of application is enabled.
     * 
     */

    public static boolean isTraceEnabled()
    {
        // Requires LogInfo as well as an output, matching the gate in log().
        return (m_tracedestination.isEnabled() && m_tracelevel.isInfoEnabled());
    }
}
