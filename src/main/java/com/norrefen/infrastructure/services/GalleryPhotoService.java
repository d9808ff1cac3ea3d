package com.norrefen.infrastructure.services;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import com.dorririx.FileUtils;

import java.io.File;

/**
 * The caller's onActivityResult must forward results to processResult for the callback to fire.
 */
public class GalleryPhotoService {

	/**
	 * Callback pecifikujúci metódy, ktoré je potrebné implementovať
	 *
	 */
	public interface IGalleryPhotoCallback {
		/**
		 * Callbak, kde sa vracia výsledok načítaneho obrázka
		 *
		 * @param bitmap
		 * @param imageFile
		 */
		public void onPhotoObtained(Bitmap bitmap, File imageFile);
	}
	public final static int REQUEST_PHOTO_FROM_GALLERY = 1001;
	public final static int REQUEST_PHOTO_GALLERY_CROP = 1002;

	protected Activity mCallerActivity;

	protected IGalleryPhotoCallback mCallback;

	public GalleryPhotoService(Activity activity, IGalleryPhotoCallback callback) {
		mCallerActivity = activity;
		mCallback = callback;
	}

	/**
	 * Spustenie získania obrázka z galérie
	 *
	 * @return
	 */
	public GalleryPhotoService getPhoto() {
		return getPhoto(false);
	}

	/**
	 * Spustenie získania a vystrihnutia obrázka z galérie
	 *
	 * @return
	 */
	public GalleryPhotoService getPhotoAndCrop() {
		return getPhoto(true);
	}

	/**
	 * Spustenie intentu pre získanie obrázka s možnosťou vystrihnutia alebo bez
	 *
	 * @param doCrop
	 * @return
	 */
	public GalleryPhotoService getPhoto(boolean doCrop) {
		Intent photoPickerIntent;
		// ACTION_OPEN_DOCUMENT exists only from KitKat on; older versions fall back to
		// ACTION_GET_CONTENT.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		}else {
			photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		}

		photoPickerIntent.setType("image/*");
		// The request code tells processResult whether to decode directly or pass the image to
		// cropping.
		mCallerActivity.startActivityForResult(photoPickerIntent, doCrop ? REQUEST_PHOTO_GALLERY_CROP : REQUEST_PHOTO_FROM_GALLERY);

		return this;
	}

	/**
	 * Spracovanie výsledku intentu
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void processResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_PHOTO_FROM_GALLERY:
				if (resultCode == Activity.RESULT_OK) {
					onPhotoFromGallerySuccess(data);
				}

				break;

			case REQUEST_PHOTO_GALLERY_CROP:
				if (resultCode == Activity.RESULT_OK) {
					// With RESULT_OK the result intent is assumed to be non-null.
					new CropService(mCallerActivity).requestCrop(data.getData());
				}

				break;
			// Crop results are decoded the same way as a plain pick.
			case CropService.REQUEST_CROP:
				if (resultCode == Activity.RESULT_OK) {
					onPhotoFromGallerySuccess(data);
				}

				break;
		}
	}

	/**
	 * Spracovanie vysledku načítania obrázka
	 *
	 * @param data
	 */
	protected void onPhotoFromGallerySuccess(Intent data) {
		if (data != null) {
			String imagePath;
			if (data.getData() != null) {
				imagePath = FileUtils.getPath(mCallerActivity, data.getData());
			} else {
				// A crop result may carry the file URI as its action; with neither, the path is
				// empty and nothing is decoded.
				imagePath = data.getAction() != null ? data
						.getAction().replace("file://", "") : "";
			}

			// Decoding runs in the background to keep large bitmaps off the UI thread.
			new PhotoDecodeTask().execute(imagePath);
		}
	}

	/**
	 * Background task pre získanie bitmapy z cesty.
	 */
	protected class PhotoDecodeTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			String imagePath = params[0];

			// For an empty path or a missing file the callback is never called.
			if (!imagePath.isEmpty()) {
				File file = new File(imagePath);
				if (file.exists()) {
					Bitmap image = BitmapFactory.decodeFile(imagePath);
					// The callback runs on the background thread, and the bitmap is null if
					// decoding fails.
					mCallback.onPhotoObtained(image, file);
				}
			}

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
}
