package com.galsanix.Util.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks a picture from the gallery and crops it with CropImageActivity. Usage:
 * Crop.pickImage(activity), then in onActivityResult for REQUEST_PICK
 * new Crop(data.getData()).output(uri).withAspect(2, 3).withMaxSize(480, 800).start(activity),
 * and for REQUEST_CROP read getOutput or, with RESULT_ERROR, getError.
 */
public class Crop {
	public static final int REQUEST_PICK = 9162;
	public static final int REQUEST_CROP = 6709;
	public static final int RESULT_ERROR = 404;

	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_MAX_X = "max_x";
	static final String EXTRA_MAX_Y = "max_y";
	static final String EXTRA_ERROR = "error";

	private Intent cropIntent;

	/**
	 * source is the picture to crop, for example the Uri the gallery returned.
	 */
	public Crop(Uri source) {
		cropIntent = new Intent();
		cropIntent.setData(source);
	}

	/**
	 * Where the cropped JPEG is written, through the ContentResolver.
	 */
	public Crop output(Uri output) {
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/**
	 * Width to height ratio of the cut, for example 2, 3 for a portrait 2:3.
	 */
	public Crop withAspect(int x, int y) {
		cropIntent.putExtra(EXTRA_ASPECT_X, x);
		cropIntent.putExtra(EXTRA_ASPECT_Y, y);
		return this;
	}

	/**
	 * The cut is scaled down to fit within width x height; a smaller cut keeps its size.
	 */
	public Crop withMaxSize(int width, int height) {
		cropIntent.putExtra(EXTRA_MAX_X, width);
		cropIntent.putExtra(EXTRA_MAX_Y, height);
		return this;
	}

	/**
	 * Starts the crop; the result comes to activity.onActivityResult with REQUEST_CROP.
	 */
	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	/**
	 * The Uri of the cropped picture in a RESULT_OK result.
	 */
	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	/**
	 * What went wrong, in a RESULT_ERROR result.
	 */
	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}

	/**
	 * Opens the system picker for an image; the result comes with REQUEST_PICK and the picture's
	 * Uri as its data.
	 */
	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}
}
