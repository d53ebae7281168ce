/*
 * Gzips a byte array in memory; closing the gzip stream before reading the buffer writes its
 * trailer, so the bytes are complete.
 */
package com.mitanix.sdk.dataAnalyse.netWork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

	/**
	 * The data gzipped.
	 */
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		gzip.close();
		return out.toByteArray();
	}
}
