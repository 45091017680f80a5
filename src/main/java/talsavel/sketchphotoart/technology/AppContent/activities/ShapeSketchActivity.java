/*
 * Hosts the shape-sketch and shape-effect screens in one container and shows a full-screen ad
 * while they open. onCreate covers the screen with a progress overlay, starts an interstitial ad
 * load, and adds ShapeSketchFragment only when not restoring state. The overlay is removed after 5
 * seconds, when the ad loads and is shown, or 2 seconds after a load error, whichever comes first.
 * startWithUri opens the activity with an image Uri as data, a back press from either known
 * fragment closes it, and onDestroy releases the ad.
 */
package talsavel.sketchphotoart.technology.AppContent.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import talsavel.sketchphotoart.technology.AppContent.Shape.ShapeEffectFragment;
import talsavel.sketchphotoart.technology.AppContent.Shape.ShapeSketchFragment;
import talsavel.sketchphotoart.technology.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class ShapeSketchActivity extends AppCompatActivity {

    /**
     * Static handle to the most recent instance; each onCreate overwrites it and onDestroy leaves
     * it set.
     */
    public static AppCompatActivity activity;
    private InterstitialAd interstitialAd;
    /**
     * Progress overlay covering the screen until the ad is ready or the timeout passes.
     */
    private RelativeLayout ll_Ad_Progress;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_main2);

        // Needs the layout inflated by setContentView just above.
        ll_Ad_Progress =  findViewById(R.id.ll_Ad_Progress);
        ll_Ad_Progress.setVisibility(View.VISIBLE);

        // The 5000 ms timer hides the overlay even if the ad never reports back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_Ad_Progress.setVisibility(View.GONE);
            }
        }, 5000);


        showFbFullAd();

        activity = this;

        // The first screen is ShapeSketchFragment. A recreated activity, after a
        // rotation say, keeps the fragment it had.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.MainContainer,new ShapeSketchFragment ()).commit();
        }


    }

    /**
     * Puts the Uri in the intent data; the started activity reads it through
     * getIntent().getData().
     */
    public static void startWithUri( Context context,  Uri uri) {
        Intent intent = new Intent(context, ShapeSketchActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Both shape fragments close the activity directly; with any other fragment the back press
        // does nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (fragment instanceof ShapeSketchFragment) {
            finish();
            // Follows finish so the exit uses the slide animations instead of the default.
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if(fragment instanceof ShapeEffectFragment){
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    private void showFbFullAd(){
        // Reads the placement id from the fb_interstitial resource; the listener must be in place
        // before loadAd.
        interstitialAd = new InterstitialAd(this, this.getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(final Ad ad, final AdError error) {
                // A failed load keeps the overlay for 2000 ms more, then hides it without showing
                // an ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_Ad_Progress.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // Shows the ad only when it reports loaded, removing the overlay first so the
                // screen is clear once the ad is dismissed.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    ll_Ad_Progress.setVisibility(View.GONE);
                    interstitialAd.show();

                }            }

            @Override
            public void onAdClicked(final Ad ad) {
            }

            @Override
            public void onLoggingImpression(final Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(final Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(final Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * The ad and its listener hold this activity, so they are released with it.
     */
    @Override
    protected void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }
}
