/*
 * JUnit tests that drive the static Trace logger through startLogging with Properties, then check
 * what reaches a log file in a temporary folder and the console, which is captured into a byte
 * buffer. Most tests call the start helper. It turns on file logging with info messages and no
 * leading fields, then applies the test's own key=value settings. A second start within one test
 * is expected to restart logging into a fresh, empty file. The After method stops logging and
 * restores System.out, so a test's Trace settings and captured output do not reach the next test.
 */
package com.valtarex.lib.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceTest
{
    /**
     * Expected text is built with the platform line separator, so these assertions require Trace
     * to end each line with it.
     */
    private static final String NL = System.lineSeparator();

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Kept so the After method can put the real console back.
     */
    private final PrintStream m_psOut = System.out;
    private final ByteArrayOutputStream m_baConsole = new ByteArrayOutputStream();

    @Before
    public void captureConsole()
    {
        // Autoflush makes each println reach the buffer at once, because tests compare the buffer
        // right after logging.
        System.setOut(new PrintStream(m_baConsole, true));
    }

    @After
    public void stop()
    {
        // Stopping before System.out is restored keeps any console stop banner in the buffer
        // rather than on the real console.
        Trace.stopLogging();
        System.setOut(m_psOut);
    }

    /** Starts file logging with LogInfo into a new file, with the given key=value settings. */
    private File start(String... settings) throws IOException
    {
        // The defaults give file output only, truncated at start, with info on. The empty
        // OutputFields is why lines begin with just '> ', as the rotation test expects.
        Properties properties = new Properties();
        properties.setProperty("LogToFile", "true");
        properties.setProperty("AppendLogFile", "false");
        properties.setProperty("LogInfo", "true");
        properties.setProperty("OutputFields", "");
        for (String setting : settings)
        {
            // Splitting at the first '=' only keeps values such as 'conn-.*' whole. Since the
            // defaults are set first, a setting with the same key replaces them.
            String[] pair = setting.split("=", 2);
            properties.setProperty(pair[0], pair[1]);
        }
        // A new folder for each call means a second start in one test never sees the earlier
        // file's lines.
        File file = new File(m_tmp.newFolder(), "app.log");
        Trace.startLogging(file.getPath(), properties);
        return file;
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void startWritesBannerAndFormattedLinesToFileAndConsole() throws IOException
    {
        // With ContextWidth=10, the 12-character context 'abcdefghijkl' is expected as
        // 'abcdefgh..', which is 8 characters and two dots. The 3-character 'abc' is padded with 7
        // spaces. A newline inside a message is expected as '<0x0A>'. The console and the file
        // must match exactly, banner included.
        File file = start("LogToConsole=true", "OutputFields=DATE THREAD CONTEXT", "ContextWidth=10");
        Trace.logInfo("abcdefghijkl", "hello");
        Trace.logInfo("abc", "two\nlines");

        String szLog = read(file);
        String szPrefix = new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + " "
                + Thread.currentThread().getName() + " (";
        assertTrue(szLog.contains("TRACE DEBUG LOGGING STARTED"));
        assertTrue(szLog.contains("   - LogToConsole : true" + NL));
        assertTrue(szLog.contains(NL + szPrefix + "abcdefgh..) > hello" + NL));
        assertTrue(szLog.contains(NL + szPrefix + "abc       ) > two<0x0A>lines" + NL));
        assertEquals(szLog, m_baConsole.toString());
    }

    @Test
    public void startWithoutPropertiesReadsTracePropertiesInWorkingDirectory()
    {
        // A null path takes the settings from trace.properties in the working directory. This
        // passes only if that file turns on console output, info messages and the context field,
        // and no trace.log is created.
        Trace.startLogging(null);
        Trace.logInfo("ctx", "from the settings file");

        String szConsole = m_baConsole.toString();
        assertTrue(szConsole.contains("TRACE DEBUG LOGGING STARTED"));
        assertTrue(szConsole.contains("(ctx) > from the settings file" + NL));
        assertFalse(new File("trace.log").exists());
    }

    @Test
    public void levelsGateFineErrorAndStackLines() throws IOException
    {
        // Info stays on from the defaults but fine does not, so 'hidden fine' must be absent. An
        // error line is expected upper-cased between '# ### ' markers. With LogStack, the
        // exception's toString follows on its own '# ### ' line.
        File file = start("LogError=true", "LogStack=true");
        Trace.logFine("c", "hidden fine");
        Trace.logError("c", "bad thing", new IllegalStateException("boom"));
        String szLog = read(file);
        assertFalse(szLog.contains("hidden fine"));
        assertTrue(szLog.contains(NL + "# ### BAD THING ### " + NL + "# ### java.lang.IllegalStateException: boom"));

        // The error line must end the file, so without LogStack no stack lines may follow it.
        file = start("LogFine=true", "LogError=true");
        Trace.logFine("c", "shown fine");
        Trace.logError("c", "plain");
        szLog = read(file);
        assertTrue(szLog.contains("> shown fine" + NL));
        assertTrue(szLog.endsWith("# ### PLAIN ### " + NL));

        // The file must stay empty: with LogInfo false, neither the start banner nor the fine and
        // error lines may appear, even though those two levels are on.
        file = start("LogInfo=false", "LogFine=true", "LogError=true");
        Trace.logInfo("c", "info");
        Trace.logFine("c", "fine");
        Trace.logError("c", "error");
        assertEquals(0, file.length());
    }

    @Test
    public void filtersKeepOrDropByContextAndMessage() throws IOException
    {
        // An inclusive context filter: 'net' keeps 'Net.Socket', so the match must ignore case.
        // 'Disk' does not match and is dropped.
        File file = start("FilterType=Inclusive", "FilterContextContains=net");
        Trace.logInfo("Net.Socket", "kept");
        Trace.logInfo("Disk", "dropped");
        String szLog = read(file);
        assertTrue(szLog.contains("> kept"));
        assertFalse(szLog.contains("dropped"));

        // An exclusive message filter: 'secret' drops 'my SECRET'. The FilterType value is
        // accepted here in lower case and above in mixed case.
        file = start("FilterType=exclusive", "FilterMessageContains=secret");
        Trace.logInfo("c", "my SECRET");
        Trace.logInfo("c", "public");
        szLog = read(file);
        assertFalse(szLog.contains("SECRET"));
        assertTrue(szLog.contains("> public"));

        // With both filters set, a line is kept only if both match. 'net'/'close' fails on the
        // message, and 'disk'/'open it' fails on the context.
        file = start("FilterType=inclusive", "FilterContextContains=net", "FilterMessageContains=open");
        Trace.logInfo("net", "open");
        Trace.logInfo("net", "close");
        Trace.logInfo("disk", "open it");
        szLog = read(file);
        assertTrue(szLog.contains("> open" + NL));
        assertFalse(szLog.contains("close"));
        assertFalse(szLog.contains("open it"));
    }

    @Test
    public void rotationMovesOnToNextFilePastSizeLimit() throws IOException
    {
        // The loop fills app.log with 1000-character lines to within 100 bytes of 1,000,000, the
        // limit that LogFileSize=1 is expected to mean. The next line must then go to app1.log
        // alone, with no banner before it.
        File file = start("LogFileSize=1", "LogFiles=2");
        String szLine = new String(new char[1000]).replace('\0', 'x');
        while (file.length() < 1000000 - 100)
        {
            Trace.logInfo("c", szLine);
        }
        Trace.logInfo("c", "after rotation");

        assertFalse(read(file).contains("after rotation"));
        assertEquals("> after rotation" + NL, read(new File(file.getParent(), "app1.log")));
    }

    @Test
    public void threadsLoggingTogetherGetTheirOwnTimes() throws Exception
    {
        // Console only, with time and thread leading each line. Eight threads each log 100,000
        // lines whose message is the clock time in ms when the line was sent.
        start("LogToFile=false", "LogToConsole=true", "OutputFields=TIME THREAD");
        Thread[] threads = new Thread[8];
        for (int nThread = 0; nThread < threads.length; nThread++)
        {
            threads[nThread] = new Thread("w" + nThread)
            {
                public void run()
                {
                    for (int nLine = 0; nLine < 100000; nLine++)
                    {
                        Trace.logInfo("c", String.valueOf(System.currentTimeMillis()));
                    }
                }
            };
            threads[nThread].start();
        }
        for (Thread thread : threads)
        {
            thread.join();
        }

        // Each line's time (hh:mm:ss:SSSSS) must lie between the time its thread sent with it
        // and the time sent with that thread's next line. Times are compared in ms modulo 12 h.
        long nHalfDay = 12 * 3600000L;
        Map<String, Long> lastTimes = new HashMap<String, Long>();
        for (String szLine : m_baConsole.toString().split(NL))
        {
            // Splitting at ':' and ' ' yields hour, minute, second, ms, thread name, '>' and the
            // sent ms. The 'w' test skips lines that come from no worker thread.
            String[] fields = szLine.split("[: ]");
            if (!fields[4].startsWith("w"))
            {
                continue;
            }
            // The hour is 12-hour, so times are only known modulo 12 h. For example,
            // 01:02:03:00004 gives ((1*60+2)*60+3)*1000+4 = 3723004.
            long nTime = ((Long.parseLong(fields[0]) * 60 + Long.parseLong(fields[1])) * 60
                    + Long.parseLong(fields[2])) * 1000 + Long.parseLong(fields[3]);
            long nSent = Long.parseLong(fields[6]);
            // Adds the local zone offset so the sent UTC time is comparable with the locally
            // formatted time.
            nSent += TimeZone.getDefault().getOffset(nSent);
            Long nLast = lastTimes.put(fields[4], nTime);
            // A line's time may not be earlier than its own sent time, and the thread's previous
            // line may not be later than this sent time. This catches times that were formatted
            // for another thread.
            assertTrue(szLine, Math.floorMod(nTime - nSent, nHalfDay) < 3600000);
            assertTrue(szLine, nLast == null || Math.floorMod(nSent - nLast, nHalfDay) < 3600000);
        }
    }

    @Test
    public void stopWritesBannerThenNothing() throws IOException
    {
        // With no extra settings, file output is on and tracing must count as enabled until stop.
        File file = start();
        assertTrue(Trace.isTraceEnabled());
        Trace.stopLogging();
        Trace.logInfo("c", "after stop");

        String szLog = read(file);
        assertTrue(szLog.contains("TRACE DEBUG LOGGING STOPPED"));
        assertFalse(szLog.contains("after stop"));
        assertFalse(Trace.isTraceEnabled());
    }

    @Test
    public void streamsFollowPatternOverWholeName() throws IOException
    {
        // 'conn' matches the bare name but not 'conn' with 'a', so a pattern must cover the whole
        // full name. 'conn-.*' does cover it.
        start("TraceStreams=conn");
        assertTrue(Trace.isStreamLogged("conn", null));
        assertFalse(Trace.isStreamLogged("conn", "a"));
        start("TraceStreams=conn-.*");
        assertTrue(Trace.isStreamLogged("conn", "a"));
        assertFalse(Trace.isStreamLogged("disk", "a"));

        InetAddress loopback = InetAddress.getLoopbackAddress();
        // A backlog of 1 on loopback lets the client connect without accept being called.
        try (ServerSocket server = new ServerSocket(0, 1, loopback);
                Socket socket = new Socket(loopback, server.getLocalPort()))
        {
            String szName = Trace.getFullStreamName("conn", socket);
            String szHost = loopback.getHostAddress();
            // Expected name: the base, the local address_port, the remote address_port, then '.'
            // and six two-digit groups joined by '-'.
            String szBase = "conn-" + szHost + "_" + socket.getLocalPort() + "-" + szHost + "_" + server.getLocalPort();
            assertTrue(szName, szName.startsWith(szBase));
            assertTrue(szName, szName.substring(szBase.length()).matches("\\.\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"));
            assertTrue(Trace.isStreamLogged("conn", socket));
        }

        // After stop, even a matching pattern logs no stream.
        Trace.stopLogging();
        assertFalse(Trace.isStreamLogged("conn", "a"));
    }
}
