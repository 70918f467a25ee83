/*
 * Tests that RPC1kHeader reads the version and the signature from the line just after a 'payload:'
 * line. The input is built as ISO-8859-1 bytes, so each character, zero bytes included, becomes
 * exactly one byte.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class RPC1kHeaderTest
{
    private static RPC1kHeader read(String szFile) throws Exception
    {
        return new RPC1kHeader(new ByteArrayInputStream(szFile.getBytes("ISO-8859-1")));
    }

    /** A payload line: version at characters 21-27, file name at 41, then the appliance type. */
    private static String payload(String szApplianceType)
    {
        return "RPC1K-55-00-3-us-eng-1.02.03             mpx102.bin\0\0" + szApplianceType + "\0\0more data";
    }

    @Test
    public void parsesLineDirectlyAfterPayloadHeader() throws Exception
    {
        // The module type 'MPX/MPH Communication Module' gives signature OK and an empty message.
        // Another type gives a 'File seems to be corrupt' message. With no payload line, the
        // signature is not OK but the message stays empty.
        RPC1kHeader header = read("header\npayload:\n" + payload("MPX/MPH Communication Module") + "\nend\n");
        assertEquals("1.02.03", header.getVersion());
        assertTrue(header.isSignatureOK());
        assertEquals("", header.getSignatureMsg());

        header = read("payload:\n" + payload("Other Module") + "\n");
        assertEquals("1.02.03", header.getVersion());
        assertFalse(header.isSignatureOK());
        assertTrue(header.getSignatureMsg().startsWith("File seems to be corrupt"));

        header = read("payload:\n");
        assertFalse(header.isSignatureOK());
        assertEquals("", header.getSignatureMsg());
    }

    @Test
    public void lastWordMayEndTheLineWithOrWithoutZeroBytes() throws Exception
    {
        String szLine = payload("MPX/MPH Communication Module");
        // Cutting at 'more data' leaves the type followed by two zero bytes. The second read also
        // drops those zeros, and both reads must pass.
        szLine = szLine.substring(0, szLine.indexOf("more data"));
        assertTrue(read("payload:\n" + szLine + "\n").isSignatureOK());
        assertTrue(read("payload:\n" + szLine.substring(0, szLine.length() - 2) + "\n").isSignatureOK());
    }
}
