/*
 * Reads only the picture's bounds first and works out a scale that fits it on the screen without
 * enlarging it. It then decodes at a power-of-two sample size no larger than that reduction and
 * scales the result to the exact target size.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Decodes a picture no larger than the screen, keeping its proportions.
 */
public class BitmapLoader {
    public Activity activity;

    public BitmapLoader(Activity activity) {
        this.activity = activity;
    }

    public Bitmap loadBitmap(File file) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A missing or undecodable file leaves no positive bounds and is reported as
        // FileNotFoundException.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new FileNotFoundException(file.getPath());
        }
        int width = options.outWidth, height = options.outHeight;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Capped at 1 so small pictures are never enlarged: a 4000x3000 picture on a 1080x1920
        // screen gives min(0.27, 0.64) = 0.27.
        float scale = Math.min(1f, Math.min((float) metrics.widthPixels / width, (float) metrics.heightPixels / height));
        // Decode at the largest power-of-two reduction that still covers the screen, then scale.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // With scale 0.27, 2 x 0.27 <= 1 gives sample size 2, then 4 x 0.27 = 1.08 stops the loop,
        // so the decode is 2000x1500, still above the 1080x810 target.
        while (options.inSampleSize * 2 * scale <= 1f) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (scale == 1f) {
            return bitmap;
        }
        // The target comes from the original size: 4000 x 0.27 = 1080. max(1, ...) keeps a very
        // thin picture at least one pixel wide.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }
}
