/*
 * Edits the settings that HomeActivity reads: vibration and rotation lock come from checkboxes,
 * and TV IP, connection mode and AC model are chosen through DialogUtility dialogs. init restores
 * every value from the shared preferences file and fills in the subtitles. Each confirmed dialog
 * choice or checkbox change is committed back at once. The interstitial ad loads only while
 * AppUtility.isSettingAdLoaded is false, and once one loads, later visits skip it until
 * HomeActivity.onDestroy clears the flag.
 */
package com.smart.fanremote.remote;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

public class SettingsActivity extends AppCompatActivity implements CheckBox.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Options for the connection mode dialog; the first one is the default when nothing is stored.
     */
    private final String[] CONNECTION_MODE_DATA = {"IR Port", "IR Blaster", "WiFi"};
    private SharedPreferences preferences;
    private TextView tvTvIpValue, tvConnectionMode, tvModel;
    private String ipValue, connectionMode, currentACModel;
    private CheckBox chkRoatation, chkVibrate;
    private int currentModeIndex;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    private ProgressDialog progressDialog;
    private AdView adView;

    private AdView mGoogleAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
        // The flag is shared through AppUtility: it is set in adListener below and cleared by
        // HomeActivity.onDestroy.
        if (!AppUtility.isSettingAdLoaded)
            loadInterstatial();
    }

    private void loadAdBanner() {
        mGoogleAdView = findViewById(R.id.adView);
        mGoogleAdView.setFocusable(false);
        AdRequest adRequest = new AdRequest.Builder().build();
        mGoogleAdView.loadAd(adRequest);
    }

    private void loadInterstatial() {
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AppUtility.SETTINGS_INTERSTATIAL_AD_UNIT_ID);
        mInterstitialAd.setAdListener(adListener);
        mInterstitialAd.loadAd(adRequest);

        // The banner is requested only from here, so when the interstitial is skipped the banner
        // is not requested either.
        loadAdBanner();
    }


    private void init() {
        // This is the same file that HomeActivity opens.
        preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        // Null when no IP has been saved; the subtitle then shows the placeholder text.
        ipValue = preferences.getString("TV_IP", null);
        connectionMode = preferences.getString("Connection", CONNECTION_MODE_DATA[0]);
        currentACModel = preferences.getString("AC_model", ACModels.AC_MODELS[0]);

        tvTvIpValue = findViewById(R.id.tv_ip_sub_title);
        tvConnectionMode = findViewById(R.id.tv_connection_mode_sub_title);
        tvModel = findViewById(R.id.tv_model_sub_title);
        adView = findViewById(R.id.adView);

        chkRoatation = findViewById(R.id.chk_rotation);
        chkVibrate = findViewById(R.id.chk_vibrate);

        findViewById(R.id.rl_tv_ip).setOnClickListener(this);
        findViewById(R.id.rl_tv_model).setOnClickListener(this);
        findViewById(R.id.rl_connection_mode).setOnClickListener(this);
        tvConnectionMode.setText(connectionMode);
        tvModel.setText(currentACModel);

        if (ipValue != null && ipValue.trim().length() > 0) {
            tvTvIpValue.setText(ipValue);
        } else {
            tvTvIpValue.setText(getText(R.string.setting_tv_ip_sub_title));
        }

        boolean isVibrate = preferences.getBoolean("Vibrate", false);
        boolean isRotationDisabled = preferences.getBoolean("Rotation", false);

        // The checked states are set before the listeners are attached, so restoring them does not
        // trigger onCheckedChanged and rewrite the preferences.
        chkVibrate.setChecked(isVibrate);
        chkRoatation.setChecked(isRotationDisabled);
        chkRoatation.setOnCheckedChangeListener(this);
        chkVibrate.setOnCheckedChangeListener(this);
    }


    private void showIPAddressDialog() {
        // The current value is passed in to prefill the dialog. On button 1 the new value is
        // stored even when it is empty, and an empty or blank value brings back the placeholder
        // subtitle.
        DialogUtility.showIPDialog(this, null, "TV IP Address", "OK", "CANCEL", ipValue, new DialogUtility.IDialogButtonClickListener() {
            @Override
            public void onButtonClick(int buttonIndex, String value) {
                if (buttonIndex == 1) {
                    ipValue = value;

                    if (ipValue != null && ipValue.trim().length() > 0) {
                        tvTvIpValue.setText(ipValue);
                    } else {
                        tvTvIpValue.setText(getText(R.string.setting_tv_ip_sub_title));
                    }

                    preferences.edit().putString("TV_IP", ipValue).commit();
                }
            }
        });
    }

    private void showConnectionModeDialog() {
        // indexOf gives -1 if the stored text is not one of the three options.
        currentModeIndex = Arrays.asList(CONNECTION_MODE_DATA).indexOf(connectionMode);

        DialogUtility.showConnectionModeDialog(this, "Select Connection Mode", "CANCEL", CONNECTION_MODE_DATA, currentModeIndex, new DialogUtility.IDialogButtonClickListener() {
            @Override
            public void onButtonClick(int buttonIndex, String returnValue) {
                if (buttonIndex == 1) {
                    // The chosen label itself is stored, not its index, so renaming an entry in
                    // CONNECTION_MODE_DATA leaves older saved values unmatched.
                    connectionMode = returnValue;
                    preferences.edit().putString("Connection", returnValue).commit();
                    tvConnectionMode.setText(returnValue);
                }
            }
        });
    }

    private void showTvModelDialog() {
        // Reuses the connection-mode dialog with the model list; the preselected index is -1 when
        // the stored name is not in ACModels.AC_MODELS.
        DialogUtility.showConnectionModeDialog(this, "Select AC Model", "CANCEL", ACModels.AC_MODELS, Arrays.asList(ACModels.AC_MODELS).indexOf(currentACModel), new DialogUtility.IDialogButtonClickListener() {
            @Override
            public void onButtonClick(int buttonIndex, String returnValue) {
                if (buttonIndex == 1) {
                    currentACModel = returnValue;
                    preferences.edit().putString("AC_model", currentACModel).commit();
                    tvModel.setText(currentACModel);

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tv_ip:
                showIPAddressDialog();
                break;

            case R.id.rl_tv_model:
                showTvModelDialog();
                break;

            case R.id.rl_connection_mode:
                showConnectionModeDialog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.chk_rotation:
                // True means the screen is locked to portrait; HomeActivity applies both settings
                // in its next onResume.
                preferences.edit().putBoolean("Rotation", isChecked).commit();
                break;

            case R.id.chk_vibrate:
                preferences.edit().putBoolean("Vibrate", isChecked).commit();
                break;
        }
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                // The flag is set only on a successful load, so a failed load lets the next visit
                // try again.
                AppUtility.isSettingAdLoaded = true;
                mInterstitialAd.show();
            }
        }
    };
}
