/*
 * Robolectric tests of the crop screen. It is opened on a 300x150 JPEG, red on the left half and
 * blue on the right, passed through SharedData.imagePath. Each test presses ratio, rotate, fit,
 * done or cancel buttons, then checks either the crop view's bitmap (its size and which colour
 * lands where) or the screen's result.
 */
package dual.direction.flowerdualphotoframes;

import static dual.direction.flowerdualphotoframes.TestImages.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.ActionBar;

import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_ImageCutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.SharedData;

@RunWith(RobolectricTestRunner.class)
public class ImageCutActivityTest {
    FLOW_ImageCutActivity cut;

    @Before
    public void openOnAPicture() throws IOException {
        // Red on the left, blue on the right; smaller than the screen, so it is not scaled.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        TestImages.jpeg(new FileOutputStream(file), 300, 150, Color.RED, Color.BLUE);
        SharedData.imagePath = file.getPath();
        // setup drives the screen through create, start and resume after imagePath has been set.
        cut = Robolectric.buildActivity(FLOW_ImageCutActivity.class).setup().get();
    }

    Bitmap crop(int... buttons) {
        for (int button : buttons) {
            cut.findViewById(button).performClick();
        }
        // Reads the crop from the view directly, so no Done press is needed.
        return cut.cropView.getCroppedBitmap();
    }

    static void assertSize(Bitmap bitmap, int width, int height) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void doneReturnsTheSquareCrop() {
        assertEquals(cut.getString(R.string.ImageCutActivity), cut.getSupportActionBar().getTitle());
        assertTrue((cut.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        crop(R.id.button1_1, R.id.buttonDone);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(cut.isFinishing());
        // 1:1 on a 300x150 picture is the full-height square, 150x150.
        assertSize(SharedData.croppedBitmap, 150, 150);
    }

    @Test
    public void eachModeCropsTheCentredAreaOfItsRatioFromTheImageAsRotated() {
        // Free keeps the whole picture. At height 150, 16:9 is 266.7 wide and gives 266, and 3:4
        // is 112.5 and gives 112.
        assertSize(crop(R.id.buttonFree), 300, 150);
        assertSize(crop(R.id.button16_9), 266, 150);
        assertSize(crop(R.id.button3_4), 112, 150);
        assertSize(crop(R.id.buttonCustom), 210, 150);
        Bitmap square = crop(R.id.button1_1);
        // The square spans x 75 to 225 of the picture, so its x 10 is picture x 85 (red) and its x
        // 140 is picture x 215 (blue).
        assertColor(Color.RED, square.getPixel(10, 75));
        assertColor(Color.BLUE, square.getPixel(140, 75));

        // Turned left, the right half (blue) comes to the top.
        Bitmap left = crop(R.id.buttonRotateLeft, R.id.buttonFitImage);
        // Fit makes the crop cover the whole turned picture, 150x300.
        assertSize(left, 150, 300);
        assertColor(Color.BLUE, left.getPixel(75, 10));
        assertColor(Color.RED, left.getPixel(75, 290));
        // At width 150, 4:3 is 112.5 high and gives 112.
        assertSize(crop(R.id.button4_3), 150, 112);
        assertSize(crop(R.id.button9_16), 150, 266);

        // Turned right twice from there, red is on top.
        Bitmap circle = crop(R.id.buttonRotateRight, R.id.buttonRotateRight, R.id.buttonCircle);
        assertSize(circle, 150, 150);
        // Corners outside the circle are fully transparent.
        assertEquals(0, Color.alpha(circle.getPixel(1, 1)));
        assertEquals(0, Color.alpha(circle.getPixel(148, 148)));
        assertColor(Color.RED, circle.getPixel(75, 40));
        assertColor(Color.BLUE, circle.getPixel(75, 110));
    }

    @Test
    public void cancelAndTheUpArrowGoBackWithoutAResult() {
        cut.findViewById(R.id.buttonCancel).performClick();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());

        // The first screen has finished, so a new one is built to test the up arrow.
        cut = Robolectric.buildActivity(FLOW_ImageCutActivity.class).setup().get();
        shadowOf(cut).clickMenuItem(android.R.id.home);
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
    }

    @Test
    public void aMissingFileClosesTheScreenWithNoResult() {
        // A path with no file closes the screen at once with RESULT_CANCELED.
        SharedData.imagePath = "/no/such/photo.jpg";
        cut = Robolectric.buildActivity(FLOW_ImageCutActivity.class).setup().get();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
    }
}
