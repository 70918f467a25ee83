package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class RPC1kHeader {

	public static final String RPC1K_FAMILY_CODE = "55";

	private String version = "unknown";

	private String country = "us";

	private String language = "eng";

	private Date createDateTime = new Date();

	private int productFamilyCode = Integer.parseInt(RPC1K_FAMILY_CODE);

	private int productOEMCode = 0;

	private int flashFileType = 3;

	// Few variables used while parsing the firmware file.

	private int nextOffset = 0;

	private String fileName = "";

	private static final String APPLIANCE_TYPE = "MPX/MPH Communication Module";

	private String applianceTypeInFirmware = "";

	private boolean isFileOk = false;

	private String signatureMsg = "";

	public RPC1kHeader(InputStream flashInputStream) {

		BufferedReader br = null;
		String payLoadLine = null;
		try {

			br = new BufferedReader(new InputStreamReader(flashInputStream));
			boolean isPayloadHeaderSeen = false;

			// Only the line directly after the "payload:" line is parsed. If there is no such
			// line, isFileOk stays false and signatureMsg stays empty.
			while ((payLoadLine = br.readLine()) != null) {
				if (isPayloadHeaderSeen) {
					processPayLoad(payLoadLine);
					break;
				}
				if (payLoadLine.startsWith("payload:")) {
					isPayloadHeaderSeen = true;
				}
			}

		} catch (FileNotFoundException fe) {
			Trace.logError("RPC1kHeader(InputStream flashInputStream)",
					fe.getMessage());
		} catch (IOException ioe) {
			Trace.logError("RPC1kHeader(InputStream flashInputStream)", ioe
					.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ioe) {
					Trace.logError("RPC1kHeader(InputStream flashInputStream)",
							ioe.getMessage());
				}
			}
		}

	}

	private void processPayLoad(String payLoadStr) {

		// The version comes from fixed characters 21 to 27 of the payload line.
		version = readSubString(payLoadStr, 21, 28);
		fileName = readDelimitedWord(payLoadStr, 41);
		// This must run after the fileName read because it starts at the nextOffset that call
		// leaves behind.
		applianceTypeInFirmware = readDelimitedWord(payLoadStr, nextOffset);
		isFileOk = APPLIANCE_TYPE.equals(applianceTypeInFirmware);
		if (!isFileOk) {
			signatureMsg = "File seems to be corrupt as it does not have header signifying firmware for "
					+ APPLIANCE_TYPE;
		}
	}

	private String readSubString(String sourceString, int beginIndex,
			int endIndex) {
		String subStr = null;
		// Returns null when the range does not fit, so version and fileName can be null.
		if ((sourceString != null) && (endIndex > beginIndex)
				&& (sourceString.length() >= endIndex)) {
			subStr = sourceString.substring(beginIndex, endIndex);
		}
		return subStr;
	}

	// Reads a word terminated by one or more zero bytes and records where the
	// next word starts in nextOffset.
	private String readDelimitedWord(String payLoadStr, int offset) {
		byte byteSeen;
		int len = 0;
		int nbyte = 0;
		boolean isZeroByteSeen = false;
		String targetStr = "";

		try {
			for (int i = offset; i < payLoadStr.length(); i++) {
				// The cast keeps only the low 8 bits, so any char whose low byte is zero also
				// counts as a delimiter.
				byteSeen = (byte) payLoadStr.charAt(i);
				if (byteSeen == 0x00) {
					isZeroByteSeen = true;
					nbyte++;
				} else if (isZeroByteSeen) {
					break;
				}
				// len counts the word and its zeros, not the first non-zero char after them, so
				// a word that ends the line keeps its last char.
				len++;

			}
			// Worked example: at offset 41, "abc" followed by two zero bytes and then 'X' gives
			// len 5 and nbyte 2, so the word ends at 41 + 3 = 44 and nextOffset is 41 + 5 = 46,
			// which points at 'X'.
			targetStr = readSubString(payLoadStr, offset, offset + (len - nbyte));
			nextOffset = offset + len;
		} catch (Exception e) {
			Trace.logError("RPC1kHeader readDelimitedWord:",
					"Error in reading information from the firmware file. So assuming there is a problem with the firmware file and not allowing firmware to be uploaded");
			Trace.logError("RPC1kHeader readDelimitedWord:", e.getMessage());
		}

		return targetStr;

	}

	public String getVersion() {
		return version;
	}

	public String getCountry() {
		return country;
	}

	public String getLanguage() {
		return language;
	}

	public Date getCreateDateTime() {
		return createDateTime;
	}

	public int getProductFamilyCode() {
		return productFamilyCode;
	}

	public int getProductOEMCode() {
		return productOEMCode;
	}

	public int getFlashFileType() {
		return flashFileType;
	}

	public boolean isSignatureOK() {
		return isFileOk;
	}

	public String getSignatureMsg() {
		return signatureMsg;
	}

}
