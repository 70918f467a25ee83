import java.io.FileInputStream;
import java.io.IOException;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.RPC1kHeader;

/**
 * Reads the header of a firmware flash file and says whether its signature
 * is OK, tracing as trace.properties in the working directory sets.
 */
public class CheckFirmware
{
    public static void main(String[] args) throws IOException
    {
        // Any other argument count prints the usage and exits before logging starts.
        if (args.length != 1)
        {
            System.out.println("usage: java -cp target/classes example/CheckFirmware.java FIRMWARE-FILE");
            return;
        }

        // Passing null makes Trace read its settings from trace.properties in the working
        // directory.
        Trace.startLogging(null);
        try (FileInputStream fisFirmware = new FileInputStream(args[0]))
        {
            RPC1kHeader header = new RPC1kHeader(fisFirmware);
            Trace.logInfo("CheckFirmware.main", "version " + header.getVersion());
            if (!header.isSignatureOK())
            {
                Trace.logError("CheckFirmware.main", header.getSignatureMsg());
            }
            System.out.println(args[0] + ": version " + header.getVersion() + ", "
                    + (header.isSignatureOK() ? "signature OK" : header.getSignatureMsg()));
        }
        finally
        {
            // Runs even when opening or parsing the file throws, so the stop banner is still
            // written.
            Trace.stopLogging();
        }
    }
}
