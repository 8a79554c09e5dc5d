/*
 * Robolectric tests of the save screen, opened on a red 300x150 JPEG in the app's folder named
 * through SharedData.imagePath. They check the preview and its blurred copy, each share button
 * with the target app missing and then installed, and the home, back and rate buttons.
 * assertShareBarSends is reused by the album tests, so both screens must send the same intents.
 */
package dual.direction.flowerdualphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_ImageSaveActivity;
import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.SharedData;

@RunWith(RobolectricTestRunner.class)
public class ImageSaveActivityTest {
    FLOW_ImageSaveActivity save;

    @Before
    public void openOnASavedPicture() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Flower Dual Photo Frames/IMG_1.jpg");
        file.getParentFile().mkdirs();
        TestImages.jpeg(new FileOutputStream(file), 300, 150, Color.RED);
        SharedData.imagePath = file.getPath();
        save = Robolectric.buildActivity(FLOW_ImageSaveActivity.class).setup().get();
    }

    /**
     * Returns the activity the click started, or null when nothing was started.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertSent(Intent send, Uri image) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text is a credit line plus the store link built from the app's package name.
        assertEquals("Created by :- Flower Dual Photo Frames\nhttp://play.google.com/store/apps/details?id=dual.direction.flowerdualphotoframes",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The share bar, as the save screen and the album's large view both have it. */
    static void assertShareBarSends(Activity activity, Uri image) {
        Intent chooser = click(activity, R.id.sharebtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertSent(send, image);
        assertEquals("Flower Dual Photo Frames", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // With Instagram and Facebook not installed, nothing is started and a toast names the
        // missing app.
        assertNull(click(activity, R.id.instagram_btn));
        assertEquals("Instagram is not installed in device.", ShadowToast.getTextOfLatestToast());
        assertNull(click(activity, R.id.fb_btn));
        assertEquals("Facebook is not installed in device.", ShadowToast.getTextOfLatestToast());
        // Registering both packages makes the screen treat them as installed.
        for (String app : new String[]{"com.instagram.android", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        Intent instagram = click(activity, R.id.instagram_btn);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertSent(instagram, image);
        Intent facebook = click(activity, R.id.fb_btn);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertSent(facebook, image);

        // WhatsApp is not registered either, yet its intent is still started here; only once
        // checkActivities makes starts with no resolvable activity fail does the screen show its
        // toast.
        Intent whatsapp = click(activity, R.id.whatsapp_btn);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertSent(whatsapp, image);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(click(activity, R.id.whatsapp_btn));
        assertEquals("WhatsApp is not installed in device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewsThePictureWithItsPathOverABlurredCopy() {
        assertEquals(SharedData.imagePath, save.pathText.getText().toString());
        // The preview keeps the file's full 300 px width.
        assertEquals(300, save.shareImage.getDrawable().getIntrinsicWidth());
        Bitmap blurred = ((BitmapDrawable) save.blurImage.getDrawable()).getBitmap();
        // The blurred copy keeps the picture's 300x150 size.
        assertEquals(300, blurred.getWidth());
        assertEquals(150, blurred.getHeight());
    }

    @Test
    public void theShareBarSendsThePicture() {
        assertShareBarSends(save, Uri.parse(SharedData.imagePath));
    }

    @Test
    public void homeOpensTheStartScreenOverTheRestAndBackFinishes() {
        Intent home = click(save, R.id.imgHome);
        assertEquals(FLOW_StartActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP removes the screens above the start screen, and the save screen finishes
        // itself.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(save.isFinishing());

        save = Robolectric.buildActivity(FLOW_ImageSaveActivity.class).setup().get();
        click(save, R.id.imgBack);
        assertTrue(save.isFinishing());
    }

    @Test
    public void theRateViewOpensTheStorePage() {
        StartActivityTest.assertStorePage(click(save, R.id.gifView));
    }
}
