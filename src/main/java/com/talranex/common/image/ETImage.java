package com.talranex.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ETImage {

	/** Decodes the file halved as often as needed to fit w x h; null if it cannot be decoded. */
	public static Bitmap readBitmap(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles until the image fits: 4000x3000 into 1000x1000 gives 4 (1000x750).
		while (options.outWidth / options.inSampleSize > w || options.outHeight / options.inSampleSize > h)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
