/*
 * Builds JPEG test pictures of solid vertical stripes and stores them as media-provider image
 * rows. It also compares colours loosely, because JPEG changes pixel values slightly.
 */
package dual.direction.flowerdualphotoframes;

import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures for the tests: JPEGs of upright stripes of the given colours.
 */
final class TestImages {
    static void jpeg(OutputStream out, int width, int height, int... colors) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Stripe i spans i*width/n to (i+1)*width/n, e.g. width 300 with 3 colours gives
            // 0-100, 100-200 and 200-300.
            new Canvas(bitmap).drawRect(i * width / colors.length, 0, (i + 1) * width / colors.length, height, paint);
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The stream is closed here, so callers hand it over and must not reuse it.
        out.close();
    }

    /** A row of the media provider's images in that folder, with a real 300x150 file. */
    static Uri insert(String folder, int color) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A single colour fills the whole 300x150 image.
        jpeg(resolver.openOutputStream(uri), 300, 150, color);
        return uri;
    }

    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 24; shift += 8) {
            // Each of the four bytes (blue, green, red, alpha) may differ by at most 39. The
            // failure message shows the actual colour in hex.
            assertTrue(Integer.toHexString(actual), Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) < 40);
        }
    }
}
