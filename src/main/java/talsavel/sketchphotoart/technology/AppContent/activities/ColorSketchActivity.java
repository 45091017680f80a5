/*
 * Hosts the colour-sketch screen and shows a full-screen ad while it opens. onCreate covers the
 * screen with a progress overlay, starts an interstitial ad load, and puts a ColorSketchFragment
 * in the container. The overlay is removed by a 5 second timer, by a loaded ad just before it is
 * shown, or 2 seconds after a load error. startWithUri opens the activity with an image Uri as its
 * data, a back press finishes it with a slide animation, and onDestroy releases the ad.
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

import talsavel.sketchphotoart.technology.AppContent.Fragments.ColorSketchFragment;
import talsavel.sketchphotoart.technology.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class ColorSketchActivity extends AppCompatActivity {

    /**
     * Progress overlay that covers the screen until the ad is ready or a timeout passes.
     */
    private RelativeLayout ll_Ad_Progress;

    /**
     * Static handle to the latest instance; each onCreate replaces it and onDestroy leaves it set.
     */
    public static AppCompatActivity activity;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);


        ll_Ad_Progress = findViewById(R.id.ll_Ad_Progress);
        ll_Ad_Progress.setVisibility(View.VISIBLE);

        // Hides the overlay after 5000 ms even if no ad callback ever arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_Ad_Progress.setVisibility(View.GONE);
            }
        }, 5000);

        showFbFullAd();

        activity = this;

        // Runs on every onCreate, including recreation after a rotation, so a fresh
        // ColorSketchFragment replaces any fragment the system restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.MainContainer, new ColorSketchFragment()).commit();


    }

    /**
     * Packs the Uri into the intent data; the new activity reads it with getIntent().getData().
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, ColorSketchActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // Only a ColorSketchFragment in the container closes the activity; with any other fragment
        // the back press is ignored.
        if (fragment instanceof ColorSketchFragment) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    private void showFbFullAd() {
        // Listener is attached before loadAd so the load result is always delivered to it.
        interstitialAd = new InterstitialAd(this, this.getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(final Ad ad, final AdError error) {
                // A failed load hides the overlay after a 2000 ms delay and shows no ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_Ad_Progress.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // Hides the overlay before showing the ad, so closing the ad reveals the sketch
                // screen directly.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    ll_Ad_Progress.setVisibility(View.GONE);
                    interstitialAd.show();

                }
            }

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
