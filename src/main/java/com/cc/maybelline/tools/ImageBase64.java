/*
 * Reads a whole file into memory and returns it as a single Base64 line; a missing or unreadable
 * file is logged and gives null.
 */
package com.cc.maybelline.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片转Base64
 */
public class ImageBase64 {

	/**
	 * 读取图片文件并转为Base64字符串（不换行），出错返回null
	 */
	public static String GetImageStr(String imgFilePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(imgFilePath);
			// The file is read 4096 bytes at a time into memory, and only the full contents are
			// encoded.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, and an error while closing is ignored so it
			// cannot replace the result.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
