/*
 * Reads and writes text in app-private storage and in assets, and applies a repeating-key XOR that
 * serves as both encryption and decryption. The file and asset readers log their exceptions and
 * return an empty string, except getFromAssetss, which throws when it read nothing. Each stream is
 * released through closeStream in a finally block.
 */
package com.mitanix.sdk.pu.tools;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class XlcwIOUtil{


	private static final String TAG = XlcwIOUtil.class.getSimpleName();

	/**
	 * 存储东西到本地
	 */
	public static void save2Local(Context mContext,String filename, String content) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing file of this name instead of appending. Failures
			// are only logged, so the caller gets no signal that the write failed.
			fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
			byte[] data = content.getBytes("utf-8");
			fos.write(data);

		} catch (Exception e) {
			Log.e(TAG, "save2Local："+e.getMessage());
		} finally {
			closeStream(fos);
		}

	}

	/**
	 * 从本地取出数据
	 */
	public static String getLocalData(Context mContext,String filename) {
		InputStream inStream = null;
		try {
			inStream = mContext.openFileInput(filename);
			if (inStream == null)
				return "";
			// The whole file is sized from available() and read with a single read call. An empty
			// file returns "", and so does a missing file, through the catch.
			int length = inStream.available();
			if (length <= 0)
				return "";
			byte[] data = new byte[length];
			inStream.read(data);
			return new String(data, "utf-8");
		} catch (Exception e) {
			Log.e(TAG, "getLocalData："+e.getMessage());
		} finally {
			closeStream(inStream);
		}

		return "";

	}

	/**
	 * 从assets目录下以文本形式获取内容
	 */
	public static String getFromAssetss(Context context, String fileName) {
		String Result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			// Lines are joined with no separator, so line breaks in the asset are dropped before
			// the final trim.
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(bufReader);
		}
		// A missing asset and an empty one both end here, because the open failure is only
		// printed.
		if ("".equals(Result)) {
			throw new NullPointerException("Can't find the defaultconfig.cfg files!");
		}

		Log.i(TAG, "getFromAssets");
		return Result.trim();
	}

	/**
	 * 从assets目录下以文本形式获取内容
	 * 并解密
	 */
	public static String getFromAssetsAndDecrypt(Context context, String fileName , String key){

		String assets = "";
		InputStream is = null;
		try {
			is = context
					.getResources().getAssets().open(fileName);
			if(is != null){
				int length = is.available();
				if(length > 0){
					byte[] data = new byte[length];
					is.read(data);
					byte[] decryptData = decrypt(data,key);
					assets = new String(decryptData, "utf-8");
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "assets error:"+e.getMessage());
		} finally {
			closeStream(is);
		}
		return assets;
	}

	/**
	 * 解密String
	 */
	public static String decrypt(String str ,String key){
		// The String forms use the platform default charset for both getBytes and new String,
		// while the key bytes are taken as UTF-8.
		return encrypt(str, key);
	}

	/**
	 * 加密String
	 */
	public static String encrypt(String str,String key){
		return new String(decrypt(str.getBytes(), key));
	}


	/**
	 * 解密byte[]
	 */
	public static byte[] decrypt(byte[] srcData ,String key){
		return encrypt(srcData,key);
	}

	/**
	 * 加密byte[]
	 */
	public static byte[] encrypt(byte[] srcData,String key){

		// A null or empty key returns the input array itself, not a copy.
		if(key == null || key.equals("")){
			return srcData;
		}
		byte[] keyData = null;
		try {
			keyData = key.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return srcData;
		}
		byte[] desData = new byte[srcData.length];
		int j = 0;
		// The key repeats across the data: with a 3-byte key, data byte 4 is XORed with key byte
		// 1. Applying the same key twice restores the input, for example 0x41^0x2A=0x6B and
		// 0x6B^0x2A=0x41, which is why decrypt simply calls encrypt.
		for(int i=0;i<srcData.length;i++){
			//原字节数组的每一子字节与密钥中一子字节进行异或运算
			desData[i] = (byte) (srcData[i]^keyData[j]);
			j++;
			if(j==keyData.length){
				j = 0;
			}
		}
		return desData;

	}

	/**
	 * 关闭流
	 */
	private static void closeStream(Closeable stream){
		if(stream != null){
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
