/*
 * Crops and rotates the image at SharedData.imagePath in a CropImageView and returns the result
 * through SharedData.croppedBitmap. onCreate binds the views before loading the bitmap, since the
 * load writes into cropView. Every button routes through this activity's onClick to
 * handleButtonClick, which changes the crop frame, rotates the image, cancels, or, on Done, stores
 * the crop, sets RESULT_OK and finishes. Cancel and a failed load finish without touching
 * croppedBitmap or setting RESULT_OK.
 */
package dual.direction.flowerdualphotoframes.FLOW_ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.isseiaoki.simplecropview.CropImageView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import dual.direction.flowerdualphotoframes.R;

import java.io.File;

import unnamed.SharedData;
import unnamed.BaseActivity;
import unnamed.BitmapLoader;

public class FLOW_ImageCutActivity extends BaseActivity implements View.OnClickListener
{

    public Activity        activity;
    public CropImageView   cropView;
    public Bitmap          bitmap;
    public LinearLayout    bannerContainer;
     /**
      * Receives the activity's pause, resume and back events so the ad follows the screen's
      * lifecycle.
      */
     public StartAppAd startAppAd = new StartAppAd(this);
    public FLOW_ImageCutActivity()
    {
        // Initializing activity
        this.activity = this;
    }

    /**
     * Each case matches one of the buttons registered in bindViews; the mode and ratio cases
     * change only the crop frame, and the image itself is cut only on Done.
     */
    public final void handleButtonClick(View view)
    {
        switch (view.getId())
        {
            case R.id.buttonCircle:
                cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;


            case R.id.button16_9:
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;


            case R.id.button1_1:
                cropView.setCropMode(CropImageView.CropMode.SQUARE);

                break;

            case R.id.button3_4:

                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;

            case R.id.button4_3:

                cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;

            case R.id.button9_16:
                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);

                break;

            case R.id.buttonFitImage:
                cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);

                break;

            case R.id.buttonFree:
                cropView.setCropMode(CropImageView.CropMode.FREE);

                break;
            case R.id.buttonRotateLeft:
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);

                break;
            case R.id.buttonRotateRight:
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);

                break;

            case R.id.buttonCancel:
                // Uses onBackPressed so the ad hook runs; no result is set, so the caller gets
                // RESULT_CANCELED.
                onBackPressed();
                break;

            case R.id.buttonDone:

                // Stores the area inside the current frame, with any rotation applied, in a static
                // field the caller reads after RESULT_OK.
                SharedData.croppedBitmap = cropView.getCroppedBitmap();

                setResult(RESULT_OK);

                finish();

                break;
            case R.id.buttonCustom:
                // Locks the frame to a 7:5 width-to-height ratio, so a 700-pixel-wide frame is 500
                // pixels tall.
                cropView.setCustomRatio(7, 5);

                break;

            default:
                break;
        }
    }

    /**
     * Function to setup toolbar
     */
    public final void setupToolbar()
    {
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // treats it as back.
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.ImageCutActivity));
    }

    @Override
    public void onBackPressed()
    {
        // The ad is notified before super finishes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        handleButtonClick(view);
    }
    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flow_activity_image_cut);

        bannerContainer = findViewById(R.id.baannnerbottom);
        // Network state is checked only at creation; the banner is not updated later.
        if (isNetworkAvailable()) {
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
        this.setupToolbar(); //to set the toolbar

        this.bindViews();

        // If loading fails the screen closes with no result, so the caller keeps what it had.
        try
        {
            this.bitmap = new BitmapLoader(this.activity).loadBitmap(new File(SharedData.imagePath));
            this.cropView.setImageBitmap(this.bitmap);
        } catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {

        int id = menuItem.getItemId();

        // Only the home item is handled here; any other item goes to the superclass.
        if (id != android.R.id.home)
        {
         return super.onOptionsItemSelected(menuItem);
        } else onBackPressed();
        return true;
    }




/**
 * Registers this activity as the click listener for all 13 buttons, each of which has a case in
 * handleButtonClick.
 */
public final void bindViews()
{
this.cropView = findViewById(R.id.cropImageView);
findViewById(R.id.buttonDone).setOnClickListener(this);
findViewById(R.id.buttonCancel).setOnClickListener(this);
findViewById(R.id.buttonFitImage).setOnClickListener(this);
findViewById(R.id.button1_1).setOnClickListener(this);
findViewById(R.id.button3_4).setOnClickListener(this);
findViewById(R.id.button4_3).setOnClickListener(this);
findViewById(R.id.button9_16).setOnClickListener(this);
findViewById(R.id.button16_9).setOnClickListener(this);
findViewById(R.id.buttonFree).setOnClickListener(this);
findViewById(R.id.buttonRotateLeft).setOnClickListener(this);
findViewById(R.id.buttonRotateRight).setOnClickListener(this);
findViewById(R.id.buttonCustom).setOnClickListener(this);
findViewById(R.id.buttonCircle).setOnClickListener(this);
}

    /**
     * Returns true only when there is an active network that is connected or connecting; it is
     * used only to decide whether to show the banner.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
