/*
 * Drives the start screen under Robolectric: each test builds and resumes a fresh activity, clicks
 * its buttons or calls its callbacks directly, and then reads what the shadows recorded, such as
 * started intents, permission requests, dialogs and toasts. Storage access goes through request
 * code 102. A grant moves on to the next screen. A denial shows a dialog that opens the app's
 * settings page, or asks again once the rationale flag is set. The started-intent queue is
 * consumed in order, so each test takes intents off it in the order the activity started them.
 */
package dual.direction.flowerdualphotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_CreationActivity;
import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_ImageThemeActivity;
import dual.direction.flowerdualphotoframes.FLOW_ui.FLOW_StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.SharedData;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Action of the intent that Activity.requestPermissions starts; the shadow records it as a
     * started activity, so it sits in the queue ahead of whatever the result starts.
     */
    static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    static FLOW_StartActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // banner are laid out before a test reads them.
        return Robolectric.buildActivity(FLOW_StartActivity.class).setup().get();
    }

    static String started(ShadowActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen started, not the first one again.
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The dialog's button delivers its click through the main looper, so the listener runs
        // only after the looper is idled.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithThreeButtonsAndTheBannerOnlyWithANetwork() {
        FLOW_StartActivity activity = start();
        for (int id : new int[]{R.id.layStart, R.id.layShare, R.id.layRate}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Robolectric's default connectivity reports an active network, so the banner shows on
        // this first activity.
        assertEquals(View.VISIBLE, activity.bannerLayout.getVisibility());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The shadow keeps this setting for the application, so the activity built on the next
        // line sees no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, start().bannerLayout.getVisibility());
    }

    @Test
    public void startAsksForStorageAndGoesOnWhenGranted() {
        FLOW_StartActivity activity = start();
        activity.findViewById(R.id.layStart).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(SharedData.storagePermissions, request.requestedPermissions);
        // Taking the permission intent off the queue here lets started() below read the intent
        // that the grant starts.
        assertEquals(PERMISSION_REQUEST, shadowOf(activity).getNextStartedActivity().getAction());

        // Zero is PackageManager.PERMISSION_GRANTED, given once per requested permission.
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{0, 0});
        assertEquals(FLOW_ImageThemeActivity.class.getName(), started(shadowOf(activity)));
    }

    @Test
    public void aDenialOffersTheSettingsPageOrAsksAgainAfterTheRationale() {
        FLOW_StartActivity activity = start();
        activity.findViewById(R.id.layShare).performClick();
        // -1 is PERMISSION_DENIED; with the rationale flag unset, the denial dialog's positive
        // button opens the app's details page in settings.
        activity.onRequestPermissionsResult(102, SharedData.storagePermissions, new int[]{-1, -1});
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // With the rationale flag set, a fresh activity's denial dialog shows the storage message,
        // and its positive button requests the permission again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(SharedData.storagePermission, true);
        activity = start();
        activity.onRequestPermissionsResult(102, SharedData.storagePermissions, new int[]{-1, -1});
        assertEquals(activity.getString(R.string.permission_storage_save), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PERMISSION_REQUEST, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withTheGrantStartOpensThemesAndMyCreationsOpensTheAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SharedData.storagePermissions);
        FLOW_StartActivity activity = start();
        activity.findViewById(R.id.layStart).performClick();
        assertEquals(FLOW_ImageThemeActivity.class.getName(), started(shadowOf(activity)));
        activity.findViewById(R.id.layShare).performClick();
        assertEquals(FLOW_CreationActivity.class.getName(), started(shadowOf(activity)));
        // Null shows that neither click asked for the permission once the application already held
        // it.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void rateOpensTheStorePage() {
        FLOW_StartActivity activity = start();
        activity.findViewById(R.id.layRate).performClick();
        assertStorePage(shadowOf(activity).getNextStartedActivity());
    }

    static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Matched as an exact string, so the http scheme and the package id must both match.
        assertEquals("http://play.google.com/store/apps/details?id=dual.direction.flowerdualphotoframes", intent.getDataString());
    }

    @Test
    public void theFirstBackOnlyWarnsAndTheSecondExits() {
        FLOW_StartActivity activity = start();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After one press the activity only shows the toast; the second press comes straight
        // after, with no clock advanced, and finishes it.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
