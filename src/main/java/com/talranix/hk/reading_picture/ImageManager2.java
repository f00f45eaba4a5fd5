/*
 * Loads an image file into an ImageView without blocking the UI. displayImage shows the
 * placeholder, tags the view with the path, decodes on a new thread and posts the bitmap to the
 * main looper. Only a view whose tag still matches gets the bitmap, so a view reused for another
 * path keeps its newer content. from() returns one shared instance and does not use its context.
 */
package com.talranix.hk.reading_picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 按文件路径缩小加载图片，加载中或读不出时显示默认图
 */
public class ImageManager2 {
	private static ImageManager2 instance;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageManager2 from(Context context) {
		if (instance == null) {
			instance = new ImageManager2();
		}
		return instance;
	}

	public void displayImage(final ImageView imageView, final String path,
			int defaultRes, final int width, final int height) {
		imageView.setImageResource(defaultRes);
		imageView.setTag(path);
		new Thread() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int sampleSize = 1;
				// The sample size doubles while the halved size still covers both targets. For
				// 1000x800 and 100x100 it goes 2, 4, 8 and stops, since 1000/16 is 62, so the
				// decode is 125x100.
				while (options.outWidth / (sampleSize * 2) >= width
						&& options.outHeight / (sampleSize * 2) >= height) {
					sampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				Bitmap decoded = BitmapFactory.decodeFile(path, options);
				// If the file can't be decoded, the placeholder stays.
				if (decoded == null) {
					return;
				}
				// This then fits the image exactly within width by height and never scales up:
				// 125x100 scales by 0.8 to 100x80.
				float scale = Math.min(1f, Math.min((float) width / decoded.getWidth(),
						(float) height / decoded.getHeight()));
				final Bitmap bitmap = scale < 1f ? Bitmap.createScaledBitmap(decoded,
						Math.max(1, Math.round(decoded.getWidth() * scale)),
						Math.max(1, Math.round(decoded.getHeight() * scale)), true) : decoded;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The tag check stops a slow decode from overwriting a view that has since
						// been given another path.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}
}
