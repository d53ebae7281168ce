/*
 * Stores and reads one string in a private app file as UTF-8, and checks whether any network
 * reports a connected state. File errors are logged and swallowed, so a failed read yields an
 * empty string instead of an exception, and each file method closes its stream in a finally block.
 */
package com.mitanix.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LocIOUtils {
    /**
     * Writes the string as UTF-8 to a private app file.
     */
    public static void save2Local(Context cnt, String filename, String str) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing content of the file rather than appending.
            fos = cnt.openFileOutput(filename, Context.MODE_PRIVATE);
            byte[] buf = str.getBytes("utf-8");
            fos.write(buf);
        } catch (Exception e) {
            Log.e(Constants.TAG, "save2Local：" + e.getMessage());
        } finally {
            closeStream(fos);
        }
    }

    public static String getLocalData(Context cnt, String filename) {
        InputStream fis = null;
        try {
            fis = cnt.openFileInput(filename);
            if(fis==null){
                return "";
            }

            // The buffer size comes from available(), and one read call fills it, so an empty file
            // gives an empty string.
            int lenght = fis.available();
            if (lenght <= 0) {
                return "";
            }
            byte[] buffer = new byte[lenght];
            fis.read(buffer);
            String res = new String(buffer, "utf-8");
            return res;
        } catch (Exception e) {
            Log.e(Constants.TAG, "getLocalData：" + e.getMessage());
        } finally {
            closeStream(fis);
        }
        // Reached only after an exception, so a missing file also yields an empty string.
        return "";
    }

    /**
     * 关闭流
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * check network is available
     */
    public static boolean isNet(Context cnt) {
        ConnectivityManager manager = (ConnectivityManager) cnt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                // Returns on the first connected entry; a null array or no connected entry gives
                // false.
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
