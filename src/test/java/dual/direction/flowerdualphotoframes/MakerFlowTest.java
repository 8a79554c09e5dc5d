/*
 * Robolectric tests of the main flow: the start screen opens the theme grid, and a tapped frame
 * opens the maker with that frame as its background. Each maker slot is filled through a gallery
 * pick and the crop screen, then Save writes the framed picture and opens the save screen. follow
 * checks each intent's target and builds that activity from it, so every step runs on the intent
 * the app really sent.
 */
package dual.direction.flowerdualphotoframes;

import static dual.direction.flowerdualphotoframes.TestImages.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;

import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_ImageCutActivity;
import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_ImageMakerActivity;
import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_ImageSaveActivity;
import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_ImageThemeActivity;
import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import unnamed.SharedData;

@RunWith(RobolectricTestRunner.class)
public class MakerFlowTest {
    static <T extends android.app.Activity> T follow(Intent intent, Class<T> type) {
        // Fails if the intent is aimed at a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static FLOW_ImageThemeActivity openThemes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SharedData.storagePermissions);
        FLOW_StartActivity start = StartActivityTest.start();
        start.findViewById(R.id.layStart).performClick();
        return follow(shadowOf(start).getNextStartedActivity(), FLOW_ImageThemeActivity.class);
    }

    @Test
    public void themeGridHasTitleUpArrowAndTwoColumnsAndOpensTheMakerOnTheChosenFrame() {
        FLOW_ImageThemeActivity themes = openThemes();
        assertEquals(themes.getString(R.string.ImageThemeActivity), themes.getSupportActionBar().getTitle());
        assertTrue((themes.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(2, ((GridLayoutManager) themes.themeRecycler.getLayoutManager()).getSpanCount());
        // All four frames are laid out as cells.
        assertEquals(4, themes.themeRecycler.getChildCount());

        themes.themeRecycler.getChildAt(1).performClick();
        // The second cell holds the second frame drawable.
        assertEquals(R.drawable.frame2, SharedData.selectedTheme);
        FLOW_ImageMakerActivity maker = follow(shadowOf(themes).getNextStartedActivity(), FLOW_ImageMakerActivity.class);
        // The maker's background shows frame2's corner colour, which the saved picture must show
        // too.
        assertColor(0xFFFFC107, ((BitmapDrawable) maker.frameLayout.getBackground()).getBitmap().getPixel(0, 0));

        // The up arrow finishes the theme screen.
        shadowOf(themes).clickMenuItem(android.R.id.home);
        assertTrue(themes.isFinishing());
    }

    @Test
    public void bothSlotsTakeACroppedGalleryPictureAndSaveWritesTheFramedPair() throws Exception {
        FLOW_ImageThemeActivity themes = openThemes();
        themes.themeRecycler.getChildAt(1).performClick();
        FLOW_ImageMakerActivity maker = follow(shadowOf(themes).getNextStartedActivity(), FLOW_ImageMakerActivity.class);
        ShadowActivity shadow = shadowOf(maker);
        int[] colors = {Color.RED, Color.BLUE};
        for (int slot = 0; slot < 2; slot++) {
            // The media store entry gives a content Uri, which the maker must resolve to a file
            // path.
            Uri picked = TestImages.insert(Environment.DIRECTORY_PICTURES, colors[slot]);
            maker.slots[slot].performClick();
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
            // Stands in for the gallery answering the pick with that Uri.
            shadow.receiveResult(pick, FLOW_ImageMakerActivity.RESULT_OK, new Intent().setData(picked));

            Intent crop = shadow.getNextStartedActivityForResult().intent;
            // getRealPath resolved the Uri to an existing file before the crop screen was started.
            assertTrue(new File(SharedData.imagePath).isFile());
            FLOW_ImageCutActivity cut = follow(crop, FLOW_ImageCutActivity.class);
            cut.findViewById(R.id.buttonDone).performClick();
            // The crop screen's own result code is passed on, so a cancelled crop would leave the
            // slot empty.
            shadow.receiveResult(crop, shadowOf(cut).getResultCode(), null);
            // The slot shows the very bitmap the crop screen left in SharedData.
            assertSame(SharedData.croppedBitmap, ((BitmapDrawable) maker.slots[slot].getDrawable()).getBitmap());
        }

        maker.findViewById(R.id.buttonSave).performClick();
        File saved = new File(SharedData.imagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), maker.getString(R.string.app_name)), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The point (4, 4) lies on the frame, outside both slots.
        assertColor(0xFFFFC107, picture.getPixel(4, 4));
        for (int slot = 0; slot < 2; slot++) {
            View view = maker.slots[slot];
            // Slot left and top are relative to the slot's parent, so this is each slot's centre
            // in the saved picture when the slots sit directly in the frame layout.
            assertColor(colors[slot], picture.getPixel(view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 2));
        }
        follow(shadow.getNextStartedActivity(), FLOW_ImageSaveActivity.class);
        // The save screen has the media scanner index the new file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }
}
