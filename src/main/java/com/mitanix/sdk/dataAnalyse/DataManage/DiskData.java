package com.mitanix.sdk.dataAnalyse.DataManage;

import android.app.Activity;
import android.content.Context;

import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.sdk.dataAnalyse.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The analytics files, kept in the application's private files folder.
 */
public class DiskData {
	/**
	 * The application context, set by init; every method below needs init first.
	 */
	private static Context m_context;

	public static void init(Activity activity) {
		m_context = activity.getApplicationContext();
	}

	private static File getFile(String fileName) {
		return new File(m_context.getFilesDir(), fileName);
	}

	/**
	 * Writes data to the file, after what it holds when append is true, in its place otherwise.
	 */
	public static boolean writeBuffDataToDisk(String fileName, String data, boolean append) {
		try {
			// MODE_PRIVATE empties an existing file before writing; MODE_APPEND keeps it and
			// writes at its end.
			FileOutputStream fos = m_context.openFileOutput(fileName,
					append ? Context.MODE_APPEND : Context.MODE_PRIVATE);
			try {
				fos.write(data.getBytes("utf-8"));
			} finally {
				// Closed even when write fails; the catch below then returns false.
				fos.close();
			}
			return true;
		} catch (Exception e) {
			// Every failure ends here, including a name with a path separator, which
			// openFileOutput refuses.
			DataAnalyseManage.showLogE("write " + fileName + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * The whole file as text; "" when there is no such file.
	 */
	public static String readBuffDataToDisk(String fileName) {
		// A missing file and a read error look the same to the caller: both give "".
		if (!fileIsExists(fileName)) {
			return "";
		}
		try {
			// readText closes the stream, also on error.
			return Tools.readText(new FileInputStream(getFile(fileName)));
		} catch (Exception e) {
			DataAnalyseManage.showLogE("read " + fileName + ": " + e.getMessage());
			return "";
		}
	}

	public static boolean deleteDiskFile(String fileName) {
		// false when there is no such file.
		return getFile(fileName).delete();
	}

	public static boolean fileIsExists(String fileName) {
		return getFile(fileName).exists();
	}

	public static boolean renameDikFile(String fromName, String toName) {
		return getFile(fromName).renameTo(getFile(toName));
	}
}
