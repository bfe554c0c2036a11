package com.galsanix.Util.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture given as the intent's data without showing anything: cuts the largest centred
 * region of the requested aspect, scales it to fit the maximum size and writes it as JPEG to the
 * EXTRA_OUTPUT Uri. It then finishes with RESULT_OK and the output Uri, or with
 * Crop.RESULT_ERROR and the Throwable under "error".
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri source = intent.getData();
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			crop(source, output, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0),
					intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0),
					intent.getIntExtra(Crop.EXTRA_MAX_X, 0),
					intent.getIntExtra(Crop.EXTRA_MAX_Y, 0));
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		} catch (Exception e) {
			setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
		}
		finish();
	}

	/**
	 * An aspect or maximum of 0 (not set) keeps the whole picture or its size. For example a
	 * 1000 x 1000 source with aspect 2:3 and maximum 480 x 800 gives the centred 666 x 1000 region
	 * scaled to 480 x 720.
	 */
	private void crop(Uri source, Uri output, int aspectX, int aspectY,
			int maxX, int maxY) throws Exception {
		ContentResolver resolver = getContentResolver();

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(source);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			in.close();
		}
		int width = bounds.outWidth;
		int height = bounds.outHeight;
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("无法读取图片: " + source);
		}

		// The largest centred region of the aspect, in source pixels.
		int cropW = width;
		int cropH = height;
		if (aspectX > 0 && aspectY > 0) {
			if ((long) width * aspectY > (long) height * aspectX) {
				cropW = (int) ((long) height * aspectX / aspectY);
			} else {
				cropH = (int) ((long) width * aspectY / aspectX);
			}
		}
		int cropX = (width - cropW) / 2;
		int cropY = (height - cropH) / 2;

		// The size the region ends at.
		float scale = 1f;
		if (maxX > 0 && maxY > 0) {
			scale = Math.min(1f, Math.min((float) maxX / cropW, (float) maxY / cropH));
		}
		int outW = Math.max(1, Math.round(cropW * scale));
		int outH = Math.max(1, Math.round(cropH * scale));

		// Decodes at the largest power-of-two reduction that still leaves the region at least
		// outW x outH, so large photos do not need their full size in memory.
		int sample = 1;
		while (cropW / (sample * 2) >= outW && cropH / (sample * 2) >= outH) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = resolver.openInputStream(source);
		Bitmap decoded;
		try {
			decoded = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (decoded == null) {
			throw new IllegalArgumentException("无法读取图片: " + source);
		}

		// The region in the decoded bitmap's pixels; the decoder may round the sampled size.
		float fx = (float) decoded.getWidth() / width;
		float fy = (float) decoded.getHeight() / height;
		int x = Math.min(Math.round(cropX * fx), decoded.getWidth() - 1);
		int y = Math.min(Math.round(cropY * fy), decoded.getHeight() - 1);
		int w = Math.max(1, Math.min(Math.round(cropW * fx), decoded.getWidth() - x));
		int h = Math.max(1, Math.min(Math.round(cropH * fy), decoded.getHeight() - y));
		Bitmap region = Bitmap.createBitmap(decoded, x, y, w, h);
		Bitmap result = Bitmap.createScaledBitmap(region, outW, outH, true);

		OutputStream out = resolver.openOutputStream(output);
		try {
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
