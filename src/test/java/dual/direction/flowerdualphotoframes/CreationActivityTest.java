/*
 * Robolectric tests of the album screen, reached from the start screen's share entry with storage
 * permissions granted. Three pictures go into the app's folder and one into the Pictures folder,
 * so the grid has to list only the app's three. The tests open one picture large, drag it, share
 * it and go back. They also delete one picture or all of them through the confirm dialog.
 * assertGrid checks the whole grid state each time.
 */
package dual.direction.flowerdualphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_CreationActivity;
import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;

import unnamed.SharedData;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {
    /**
     * The folder under external storage that holds the app's pictures; MakerFlowTest shows saves
     * go to the app_name folder.
     */
    static final String APP = "Flower Dual Photo Frames";

    static FLOW_CreationActivity openAlbum() {
        // Both storage permissions are granted before the start screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SharedData.storagePermissions);
        FLOW_StartActivity start = StartActivityTest.start();
        start.findViewById(R.id.layShare).performClick();
        FLOW_CreationActivity album = MakerFlowTest.follow(shadowOf(start).getNextStartedActivity(), FLOW_CreationActivity.class);
        // Runs the posted main-thread work so the grid is filled before anything is checked.
        ShadowLooper.idleMainLooper();
        return album;
    }

    static FLOW_CreationActivity albumOfThree() throws IOException {
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            TestImages.insert(APP, color);
        }
        // Lies outside the app's folder, yet the grid below must show only three cells.
        TestImages.insert(Environment.DIRECTORY_PICTURES, Color.BLACK);
        return openAlbum();
    }

    static String openSecond(FLOW_CreationActivity album) {
        // Child 1 is the second cell; its path is the one that should now be shown large.
        album.recyclerView.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        return album.imagePaths.get(1);
    }

    static void assertGrid(FLOW_CreationActivity album, int cells) {
        ShadowLooper.idleMainLooper();
        assertEquals(cells, album.recyclerView.getChildCount());
        assertEquals(View.GONE, album.bottomLayout.getVisibility());
        assertEquals("Album", album.titleText.getText().toString());
        // isShown also needs the parents visible: the empty text shows only with no cells, and the
        // delete button only with some.
        assertEquals(cells == 0, album.noImageText.isShown());
        assertEquals(cells > 0, album.deleteButton.isShown());
    }

    @Test
    public void anEmptyAlbumOpensBeforeAnyPictureWasMade() {
        // SharedData is static, so a path left by an earlier test is cleared first.
        SharedData.imagePath = "";
        assertGrid(openAlbum(), 0);
    }

    @Test
    public void theGridShowsTheAppsPicturesAndOneOpensLargeWithTheShareBar() throws IOException {
        FLOW_CreationActivity album = albumOfThree();
        assertGrid(album, 3);
        assertEquals(2, ((GridLayoutManager) album.recyclerView.getLayoutManager()).getSpanCount());

        String path = openSecond(album);
        assertTrue(album.bottomLayout.isShown());
        assertEquals(new File(path).getName(), album.titleText.getText().toString());
        assertNotNull(album.fullImageView.getDrawable());
        float[] before = new float[9], after = new float[9];
        album.fullImageView.getImageMatrix().getValues(before);
        // A 50 px drag to the right at y 100: down at x 100, then move and up at x 150.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 100 : 150;
            album.fullImageView.dispatchTouchEvent(MotionEvent.obtain(0, action * 50L, action, x, 100, 0));
        }
        album.fullImageView.getImageMatrix().getValues(after);
        // A drag only pans, so the x translation grows by exactly the 50 px moved.
        assertEquals(before[Matrix.MTRANS_X] + 50, after[Matrix.MTRANS_X], 0.01);
        ImageSaveActivityTest.assertShareBarSends(album, Uri.parse(path));

        // The back button only leaves the large view; the album still finishes on the system back
        // press from the grid.
        album.backButton.performClick();
        assertGrid(album, 3);
        assertFalse(album.isFinishing());
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    static void answerDelete(FLOW_CreationActivity album, String question, int button) {
        album.deleteButton.performClick();
        // The question tells the two cases apart: one open picture, or every picture from the
        // grid.
        assertEquals(question, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        StartActivityTest.clickDialog(button);
    }

    @Test
    public void deletingTheOpenPictureTakesItsFileAndCellAfterYes() throws IOException {
        FLOW_CreationActivity album = albumOfThree();
        String path = openSecond(album);
        // No keeps both the file and the large view.
        answerDelete(album, "Are you sure to delete?", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(path).exists());
        assertTrue(album.bottomLayout.isShown());

        answerDelete(album, "Are you sure to delete?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(path).exists());
        assertGrid(album, 2);
    }

    @Test
    public void deletingInTheGridEmptiesTheAppsFolderAfterYes() throws IOException {
        FLOW_CreationActivity album = albumOfThree();
        answerDelete(album, "Are you sure to delete all images?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), APP).list().length);
        assertGrid(album, 0);
    }
}
