package com.smart.fanremote.remote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Activity shown on launch of app, it shows an animated logo
 * and starts the home screen when the next button is tapped.
 */

public class SplashActivity extends AppCompatActivity {
    private ImageView imgLogo;
    private AdView mGoogleAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        imgLogo = findViewById(R.id.img_logo);
        MobileAds.initialize(this, "");

        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                // Finishing removes the splash from the back stack, so Back on the home screen
                // does not return here.
                SplashActivity.this.finish();
            }
        });
        loadAdView();
    }

    private void loadAdView() {
        mGoogleAdView = findViewById(R.id.adView);
        mGoogleAdView.setFocusable(false);
        AdRequest adRequest = new AdRequest.Builder().build();
        mGoogleAdView.loadAd(adRequest);
    }


    public void scaleView(View v, float startScale, float endScale) {
        // X always scales from 0 to 1.2, and only Y uses the parameters. Both axes pivot on the
        // view's centre.
        Animation anim = new ScaleAnimation(
                0f, 1.2f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the logo grows from nothing each time the screen comes back.
        scaleView(imgLogo, 0f, 1.2f);
        super.onResume();
    }


}
