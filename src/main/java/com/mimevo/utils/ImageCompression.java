package com.mimevo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks picked photos before they are uploaded: each file is decoded at most 1280 px on its
 * longer side and saved again as a JPEG in the app's cache folder, off the main thread. The
 * results come back in the order of the paths, with null for a file that could not be read; when
 * no file could be compressed the response is told there are no images.
 */
public class ImageCompression extends AsyncTask<String, Void, ImageCompression.CompressedImageModel[]> {

	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 75;

	private AsyncResponse asyncResponse;
	private Activity activity;

	public ImageCompression(AsyncResponse asyncResponse, Activity activity) {
		this.asyncResponse = asyncResponse;
		this.activity = activity;
	}

	/**
	 * Starts compressing the given files in the background.
	 */
	public void compressImages(String[] filePaths) {
		execute(filePaths);
	}

	/**
	 * Stops the compression; the response is then never called.
	 */
	public void cancelCompression(boolean mayInterruptIfRunning) {
		cancel(mayInterruptIfRunning);
	}

	public boolean isCompressionCancelled() {
		return isCancelled();
	}

	@Override
	protected CompressedImageModel[] doInBackground(String... filePaths) {
		if (filePaths == null || filePaths.length == 0) {
			return null;
		}
		CompressedImageModel[] models = new CompressedImageModel[filePaths.length];
		for (int i = 0; i < filePaths.length; i++) {
			models[i] = compress(filePaths[i], i);
		}
		return models;
	}

	private CompressedImageModel compress(String path, int index) {
		try {
			if (path == null || !new File(path).exists()) {
				return null;
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			int sampleSize = 1;
			while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE * 2) {
				sampleSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (longer > MAX_SIDE) {
				float ratio = (float) MAX_SIDE / longer;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
						Math.round(bitmap.getHeight() * ratio), true);
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			File out = new File(activity.getCacheDir(), "compressed_" + System.currentTimeMillis() + "_" + index + ".jpg");
			FileOutputStream stream = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
			} finally {
				stream.close();
			}
			CompressedImageModel model = new CompressedImageModel(out, bitmap.getWidth(), bitmap.getHeight());
			bitmap.recycle();
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(CompressedImageModel[] models) {
		boolean anyCompressed = false;
		if (models != null) {
			for (CompressedImageModel model : models) {
				if (model != null) {
					anyCompressed = true;
					break;
				}
			}
		}
		if (anyCompressed) {
			asyncResponse.onImagesCompressed(models);
		} else {
			asyncResponse.onNoImages();
		}
	}

	/**
	 * A compressed copy of one photo: the file and its size in pixels.
	 */
	public static class CompressedImageModel {
		private File file;
		private int width;
		private int height;

		public CompressedImageModel(File file, int width, int height) {
			this.file = file;
			this.width = width;
			this.height = height;
		}

		public File getFile() {
			return file;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	public interface AsyncResponse {
		void onImagesCompressed(CompressedImageModel[] compressedImages);

		void onNoImages();
	}
}
