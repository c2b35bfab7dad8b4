/*
 * Drives the avatar flow in three activity-result steps. chooseCameraPhoto or chooseLocalPhoto
 * starts the source screen, and the host's result handling passes that result and its request code
 * to startCropImage. The CROP_PHOTO result then goes to getImageToView, which shows the bitmap and
 * stores it. A camera shot reaches the crop step through a fixed temp file, not through the result
 * intent.
 */
package com.cc.maybelline.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像：拍照或相册选图，裁剪，保存
 */
public class UploadPhotoUtil {
	/** 拍照 */
	public static final int CAMERA_PHOTO = 315;
	/** 相册 */
	public static final int LOCAL_PHOTO = 324;
	/** 裁剪 */
	public static final int CROP_PHOTO = 333;

	/**
	 * 拍照，照片存入临时文件
	 */
	public static void chooseCameraPhoto(Activity activity) {
		File file = getTempFile(activity);
		// 删除上次的照片，取消拍照时不会裁剪旧图
		file.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full photo into that file rather than return a
		// thumbnail, which is why the crop step reads the file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, CAMERA_PHOTO);
	}

	/**
	 * 从相册选图
	 */
	public static void chooseLocalPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, LOCAL_PHOTO);
	}

	/**
	 * 裁剪拍照或选中的图片（正方形），结果在data的"data"中返回
	 */
	public static void startCropImage(Activity activity, Intent data, int requestCode) {
		Uri uri = null;
		// For the camera the result intent is ignored; whether the file exists tells if a photo
		// was taken.
		if (requestCode == CAMERA_PHOTO) {
			File file = getTempFile(activity);
			if (file.exists()) {
				uri = Uri.fromFile(file);
			}
		} else if (requestCode == LOCAL_PHOTO && data != null) {
			uri = data.getData();
		}
		// 用户取消
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// return-data makes the crop activity put the bitmap itself into the result extras, where
		// getImageToView reads it under "data".
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CROP_PHOTO);
	}

	/**
	 * 显示裁剪后的图片并保存为文件，返回文件路径；没有图片时返回null（flag未使用）
	 */
	public static String getImageToView(Activity activity, Intent data, ImageView imageView, boolean flag) {
		// data must be non-null; a crop result without a "data" bitmap returns null before the
		// view or file is touched.
		Bundle extras = data.getExtras();
		Bitmap bitmap = null;
		if (extras != null) {
			bitmap = extras.getParcelable("data");
		}
		if (bitmap == null) {
			return null;
		}
		imageView.setImageBitmap(bitmap);
		// The file name is fixed, so each save overwrites the previous upload image.
		File file = new File(activity.getCacheDir(), "upload_photo.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	private static File getTempFile(Activity activity) {
		File dir = activity.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, and the internal
		// cache is used instead.
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		return new File(dir, "camera_photo.jpg");
	}
}
