/*
 * Lists the themes from ThemeRepository.getThemes() through ThemeAdapter in a two-column grid.
 * onCreate shows the bottom banner only when a network is active, then sets up the toolbar, binds
 * the RecyclerView and attaches the grid, in that order because setupGrid needs the bound view.
 * showAdThenOpenMaker shows an interstitial and opens the maker screen whether the ad is closed or
 * never shown.
 */
package dual.direction.flowerdualphotoframes.FLOW_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import dual.direction.flowerdualphotoframes.R;

import unnamed.BaseActivity;
import unnamed.ThemeAdapter;
import unnamed.ThemeRepository;

public class FLOW_ImageThemeActivity extends BaseActivity {
    public ThemeAdapter themeAdapter;
    public RecyclerView themeRecycler;
    public Activity activity = this;
    public LinearLayout bannerLayout;


    public StartAppAd startAppAd = new StartAppAd(this);

    public final void bindRecyclerView() {
        themeRecycler = findViewById(R.id.recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_activity_image_theme);

        bannerLayout = findViewById(R.id.baannnerbottom);

        if (isNetworkAvailable()){
            bannerLayout.setVisibility(View.VISIBLE);
        }else {
            bannerLayout.setVisibility(View.GONE);
        }

        setupToolbar();
        bindRecyclerView();
        setupGrid();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press; the
        // call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }



    public final void setupToolbar() {
        // getSupportActionBar returns this toolbar only after setSupportActionBar, so this call
        // must come first.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ImageThemeActivity));
    }

    public final void setupGrid() {
        themeAdapter = new ThemeAdapter(activity, ThemeRepository.getThemes());
        // A span count of 2 puts two themes in each row.
        themeRecycler.setLayoutManager(new GridLayoutManager(activity,2));
        themeRecycler.setAdapter(themeAdapter);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void showAdThenOpenMaker() {

        // adHidden and adNotDisplayed both start the maker screen, so navigation happens whether
        // or not the ad appears; the displayed and clicked events do nothing.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                startActivity(new Intent(activity, FLOW_ImageMakerActivity.class));
            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {

            }

            @Override
            public void adNotDisplayed(Ad ad) {
                startActivity(new Intent(activity, FLOW_ImageMakerActivity.class));

            }
        });

    }

}
