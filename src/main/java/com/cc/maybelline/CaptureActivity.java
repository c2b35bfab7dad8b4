/*
 * Scans product barcodes from the live camera preview and opens the product detail page with the
 * decoded text. The camera is opened in onResume and released in onPause, while the preview
 * surface arrives on its own through the SurfaceHolder callbacks. Whichever of the two comes
 * second attaches the surface, so holder and camera are the state they share. Every preview frame
 * goes to ZXing, and the first frame that decodes stops further frames, starts
 * ProductDetailActivity with the extra "barCode" and finishes this page.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描产品条码：从相机预览帧中识别条码，识别后打开产品详细页
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Non-null only between onResume and onPause; onPause sets it back to null so surfaceCreated
	 * can tell whether there is a camera to attach.
	 */
	private Camera camera;
	private SurfaceHolder holder;

	@Override
	protected int setLayout() {
		return R.layout.barcode;
	}

	@Override
	protected void initPage() {
		setTitle("扫描产品");
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			// On the first resume the surface may not exist yet; surfaceCreated attaches it once
			// it does.
			if (holder != null) {
				camera.setPreviewDisplay(holder);
			}
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The frame callback is removed before the preview stops and the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The crop is the whole frame (offset 0,0, full width and height) with no mirroring; only
		// the leading luminance plane of the preview bytes is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Removing the callback first keeps later frames from opening the detail page a second
			// time.
			cam.setPreviewCallback(null);
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("barCode", result.getText());
			startActivity(intent);
			finish();
		} catch (Exception e) {
			// 当前帧没有条码，等下一帧
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	@Override
	protected void onClickSuActivity(View v) {

	}

}
