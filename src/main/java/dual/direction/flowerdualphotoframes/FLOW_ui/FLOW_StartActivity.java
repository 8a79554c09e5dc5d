/*
 * Runs the home screen: it initialises the StartApp SDK, shows the bottom banner only when a
 * network is active, and wires three buttons. Rate goes straight to RateHelper, while start and
 * share store a choice in selectedAction and then pass a storage-permission check. When the
 * permission is already held, or is granted in onRequestPermissionsResult, proceed calls
 * openNextScreen, which shows an interstitial and opens the theme screen for choice 0 or the
 * creation screen for choice 1. A denial leads to showPermissionDialog, and back must be pressed
 * twice to leave.
 */
package dual.direction.flowerdualphotoframes.FLOW_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import dual.direction.flowerdualphotoframes.R;

import unnamed.BaseActivity;
import unnamed.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.RateHelper;
import unnamed.SharedData;

public class FLOW_StartActivity extends BaseActivity implements View.OnClickListener {
    public Activity activity = this;
    public ImageView startLayout, shareLayout, rateLayout;
    public LinearLayout bannerLayout;
    /**
     * 0 opens themes and 1 opens creations, and an int field starts at 0. It is set before the
     * permission check because the grant can arrive later in a callback that then reads it.
     */
    public int selectedAction;
    /**
     * Set by the first back press, so the next press exits.
     */
    public boolean exitPressed = false;
    public StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Picks one of two dialogs. If PermissionRequester.shouldShowRationale reports true, Yes asks
     * for the permissions again with request code 102 and No only closes the dialog; otherwise the
     * only action offered is opening this app's page in system settings.
     */
    public void showPermissionDialog() {
        if (PermissionRequester.shouldShowRationale(this, SharedData.storagePermission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_denied));
            builder.setMessage(getString(R.string.permission_storage_save));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionRequester.requestPermissions(FLOW_StartActivity.this, SharedData.storagePermissions, 102);
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_denied));
        builder.setMessage(getString(R.string.permission_storage_save_settings));
        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package-scheme Uri carrying this app's package name points the settings screen
                // at this app.
                intent.setData(Uri.fromParts("package", FLOW_StartActivity.this.getPackageName(), null));
                FLOW_StartActivity.this.startActivityForResult(intent, 102);
            }
        });
        // A null listener lets Cancel just dismiss the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        if (!exitPressed) {
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            exitPressed = true;
        } else {
            // super finishes the activity before the ad SDK is told of the press.
            super.onBackPressed();
            startAppAd.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.layRate:
                RateHelper.rateApp(activity);
                break;
            case R.id.layShare:
                selectedAction = 1;
                checkPermissionAndProceed();
                break;
            case R.id.layStart:
                selectedAction = 0;
                checkPermissionAndProceed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_activity_start);
        // Runs on each creation of the home screen, before the ad helper is asked to show
        // anything.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        bannerLayout = findViewById(R.id.baannnerbottom);
        // Banner visibility is set once at creation and is not updated if connectivity changes
        // later.
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        bindViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. An empty array, as after an interrupted request, does
        // nothing.
        if (grantResults.length > 0) {
            // requestCode is not checked, so a result for any request from this activity takes
            // this path; only index 0 decides, even when several permissions were asked for.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceed();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    public final void bindViews() {
        startLayout = findViewById(R.id.layStart);
        shareLayout = findViewById(R.id.layShare);
        rateLayout = findViewById(R.id.layRate);

        startLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
    }

    /**
     * Only the single storagePermission is checked, while the whole storagePermissions array is
     * requested; when it is already held, proceed runs at once.
     */
    public void checkPermissionAndProceed() {
        // The answer to the request arrives later in onRequestPermissionsResult, not here.
        if (PermissionChecker.checkPermission(this, SharedData.storagePermission) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermissions(this, SharedData.storagePermissions, 102);
            return;
        }
        proceed();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void openNextScreen() {
        if (selectedAction == 0) {
            // adHidden and adNotDisplayed both open the target screen, so the user moves on
            // whether or not an ad appears; any value other than 0 or 1 opens nothing.
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    startActivity(new Intent(activity, FLOW_ImageThemeActivity.class));
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    startActivity(new Intent(activity, FLOW_ImageThemeActivity.class));

                }
            });

        } else if (selectedAction == 1) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    startActivity(new Intent(activity, FLOW_CreationActivity.class));
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    startActivity(new Intent(activity, FLOW_CreationActivity.class));
                }
            });

        }
    }

    /**
     * Shared entry point for both the immediate path in checkPermissionAndProceed and the
     * permission callback.
     */
    public final void proceed() {
        openNextScreen();
    }

}
