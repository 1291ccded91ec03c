/*
 * Makes QR code images and writes bitmaps to files. generateQRCode runs encode and saveBitmap on a
 * new thread, then reports the outcome on the activity's UI thread. encode draws the matrix into a
 * bitmap and lays the optional logo over it; saveBitmap creates missing folders and streams the
 * compressed image.
 */
package com.ut.share.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Writes share pictures and QR codes to files.
 */
public final class ShareUtils {

	private static final String TAG = "ShareUtils";

	/** Told on the activity's UI thread whether the QR code file was written. */
	public interface QRCodeListener {
		void onFinish(boolean result);
	}

	private ShareUtils() {
	}

	/**
	 * Encodes the entity's link as a QR code (with its logo in the centre) on a worker thread and
	 * saves it as a JPEG at filePath.
	 */
	public static void generateQRCode(final Activity activity, final String filePath, final ShareEncodeEntity entity,
			final QRCodeListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean ok = false;
				try {
					Bitmap qr = encode(entity);
					ok = saveBitmap(qr, filePath, Bitmap.CompressFormat.JPEG);
				} catch (Exception e) {
					Log.w(TAG, "QR code failed", e);
				}
				final boolean result = ok;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// listener must be non-null; it runs on the UI thread, so it may update
						// views.
						listener.onFinish(result);
					}
				});
			}
		}).start();
	}

	private static Bitmap encode(ShareEncodeEntity entity) throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// High correction keeps the code readable under the centre logo.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// A margin of 1 module leaves a thin quiet zone around the code.
		hints.put(EncodeHintType.MARGIN, 1);
		int w = entity.getWidth();
		int h = entity.getHeight();
		BitMatrix matrix = new QRCodeWriter().encode(entity.getContent(), BarcodeFormat.QR_CODE, w, h, hints);
		// One ARGB int per pixel in row-major order, so pixel (x, y) sits at y * w + x with a
		// stride of w.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		Bitmap logo = entity.getCenterTwoDimensionCodeBitmap();
		if (logo != null) {
			// The logo takes at most a fifth of the code's width.
			int lw = w / 5;
			// The height follows the logo's aspect ratio: with w 300, lw is 60, and a 120x80 logo
			// gets lh 80 * 60 / 120 = 40. Multiplying before dividing keeps this from truncating
			// to 0, and the max calls block division by zero and a zero height.
			int lh = Math.max(1, logo.getHeight() * lw / Math.max(1, logo.getWidth()));
			Bitmap scaled = Bitmap.createScaledBitmap(logo, lw, lh, true);
			// Centring puts that 60x40 logo at (120, 130) on the 300x300 code.
			new Canvas(bitmap).drawBitmap(scaled, (w - lw) / 2f, (h - lh) / 2f, null);
		}
		return bitmap;
	}

	/**
	 * Saves the bitmap, making the file's folder when missing.
	 *
	 * @return true when the file was written
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
		if (bitmap == null || filePath == null) {
			return false;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		// A bare file name has no parent, so no folder is made; a failed mkdirs returns false
		// before any write.
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the best for JPEG and is ignored for PNG; a false result from
			// compress is returned as it is.
			return bitmap.compress(format, 100, out);
		} catch (Exception e) {
			Log.w(TAG, "saveBitmap failed: " + filePath, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// nothing left to do
				}
			}
		}
	}
}
