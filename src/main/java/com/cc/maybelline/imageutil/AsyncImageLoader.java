/*
 * Loads images in three tiers: a shared in-memory LruCache, a file cache under PATH, and an HTTP
 * download. loadDrawable answers from memory at once or queues a job on a pool of three threads;
 * the job runs loadImage, fills the memory cache and posts the result to the UI thread. Cached
 * files are named after the URL's hashCode, and each read refreshes the file's last-modified time
 * so removeFileCache can trim the least recently used ones. recycleBitmap drops only the memory
 * copy, while clearBitmap also deletes the file.
 */
package com.cc.maybelline.imageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.cc.maybelline.bean.ImgFileBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：内存缓存、文件缓存(PATH)、网络下载
 */
public class AsyncImageLoader {
	/** 图片缓存目录，分享图片也存放在这里 */
	public static String PATH = "/data/data/com.cc.maybelline/files/images/";
	/** 文件缓存最多保留的图片数 */
	private static final int MAX_FILE_COUNT = 100;

	/** 内存缓存，最多占可用内存的1/8 */
	private static LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		// Entries are measured in bytes, so the limit is a byte budget: with a 64 MB maximum heap
		// the cache holds up to 8 MB of bitmaps. The min with Integer.MAX_VALUE keeps the int cast
		// in range.
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * At most three images load at a time; further jobs wait in the queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(3);

	static {
		// Runs once, when the class is first used, so the directory exists before any file is
		// written.
		new File(PATH).mkdirs();
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * 内存中有图片时直接返回；否则返回null，在后台线程从文件或网络加载后在UI线程回调
	 */
	public static Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		Bitmap bitmap = imageCache.get(imageUrl);
		if (bitmap != null) {
			return bitmap;
		}
		// Two calls for the same URL made before it is cached each queue a job, and each job calls
		// its own callback.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImage(imageUrl);
				if (bitmap != null) {
					// A failed load is not cached, so the next call tries again.
					imageCache.put(imageUrl, bitmap);
				}
				// The result is posted even when the bitmap is null, so every callback has to
				// check for null, as the adapters do.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		});
		return null;
	}

	/**
	 * 先读文件缓存，没有时下载并保存
	 */
	private static Bitmap loadImage(String imageUrl) {
		File file = new File(PATH + getFileName(imageUrl));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				// Marks the file as recently used, for removeFileCache.
				file.setLastModified(System.currentTimeMillis());
				return bitmap;
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// 10 seconds to connect and 20 seconds of wait for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// This path writes only data that decodes to a bitmap.
			if (bitmap != null) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String getFileName(String imageUrl) {
		// The decimal hashCode of the URL, which may be negative, for example "-1234".
		return String.valueOf(imageUrl.hashCode());
	}

	/**
	 * 页面销毁时从内存缓存中移除（不调用recycle，其他页面可能还在显示）
	 */
	public static void recycleBitmap(String imageUrl) {
		if (imageUrl != null) {
			imageCache.remove(imageUrl);
		}
	}

	/**
	 * 删除内存和文件缓存，下次重新下载
	 */
	public static void clearBitmap(String imageUrl) {
		if (imageUrl != null) {
			imageCache.remove(imageUrl);
			new File(PATH + getFileName(imageUrl)).delete();
		}
	}

	/**
	 * 文件缓存超过MAX_FILE_COUNT个时删除最旧的文件
	 */
	public static void removeFileCache() {
		File[] files = new File(PATH).listFiles();
		// Nothing is trimmed at or under the limit; 105 files, for example, lose their 5 oldest.
		if (files == null || files.length <= MAX_FILE_COUNT) {
			return;
		}
		ArrayList<ImgFileBean> list = new ArrayList<ImgFileBean>();
		for (File file : files) {
			ImgFileBean bean = new ImgFileBean();
			bean.fileName = file.getName();
			bean.time = file.lastModified();
			list.add(bean);
		}
		Collections.sort(list, new Comparator<ImgFileBean>() {
			@Override
			public int compare(ImgFileBean lhs, ImgFileBean rhs) {
				// Ascending by last-modified time, so the oldest files come first.
				return lhs.time < rhs.time ? -1 : (lhs.time == rhs.time ? 0 : 1);
			}
		});
		// Deletes the first size minus MAX_FILE_COUNT entries, which keeps the 100 newest.
		for (int i = 0; i < list.size() - MAX_FILE_COUNT; i++) {
			new File(PATH + list.get(i).fileName).delete();
		}
	}
}
