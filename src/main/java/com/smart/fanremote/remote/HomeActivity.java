/*
 * Runs the remote's main screen: each control changes in-memory state (temperature, mode, swing,
 * sleep time) and commits it at once to the shared preferences file named after the app, so
 * loadData can rebuild the same screen on the next launch. onCreate calls init, which finds the
 * views, starts the interstitial and banner ads, restores state through loadData and only then
 * attaches click listeners. Each click goes through onClick, which updates the state, refreshes
 * the indicators through updateMode or updateSwing, and then counts the click for interstitial
 * display. Vibration and rotation settings are read again in every onResume because
 * SettingsActivity writes them to the same preferences file.
 */
package com.smart.fanremote.remote;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

/**
 * A class to implement main screen for a Smart AC remote.
 */

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnFan;
    private Button btnMode;
    private Button btnSwingVer;
    private Button btnSwingHr;
    private ImageButton btnTempUp;
    private ImageButton btnTempDown;
    private ImageButton btnTurbo;
    private ImageButton btnSleep;
    private ImageButton btnHeat;
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;
    private Vibrator vibrator;
    /**
     * Mode codes match the indicator icons in updateMode: 1 auto, 2 cool, 3 dry, 4 fan, 5 heat.
     * lastMode keeps the latest non-heat mode so the heat button can toggle back to it, and
     * temperature stays between 16 and 30.
     */
    private int fanLevel = 1, tempLevel = 30, currentMode = 1, lastMode = 1;
    private boolean isVibrate, isSwingEnable;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    /**
     * Clicks since the last interstitial show; it starts at 0, so the very first click triggers
     * one.
     */
    private int count = 0;
    private TextView txtSleepTime;
    private TextView txtTempValue;
    private ImageView imgModeIndicator, imgSwingIndicator, imgHeatIndicator;
    /**
     * HH:mm text of the sleep timer; an empty value means no timer and keeps the label hidden.
     */
    private String sleepTime;

    // Admob
    private AdView mGoogleAdView;
    private InterstitialAd clickAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_remote);
        MobileAds.initialize(this, "");
        init();

        // The flag turns false only when the user confirms the rate dialog, so the prompt comes
        // back on every create until then.
        boolean isFirstTime = sharedPreferences.getBoolean("FirstLaunch", true);
        if (isFirstTime)
            showRateDialog("Please Help This App. Give Us 5 Stars.");
    }

    /**
     * Method to initialize views, ads and the saved remote state
     */
    private void init() {
        // SettingsActivity opens the file under the same name, so both screens share these keys.
        sharedPreferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mGoogleAdView = findViewById(R.id.adView);

        btnFan = findViewById(R.id.btn_fan);
        btnMode = findViewById(R.id.btn_mode);
        btnSwingVer = findViewById(R.id.btn_swing_ver);
        btnSwingHr = findViewById(R.id.btn_swing_hr);
        imgModeIndicator = findViewById(R.id.img_mode);
        imgSwingIndicator = findViewById(R.id.img_swing_indicator);
        imgHeatIndicator = findViewById(R.id.img_heat_indicator);
        txtTempValue = findViewById(R.id.txt_degree_value);
        txtSleepTime = findViewById(R.id.txt_sleep_timer);
        btnTempUp = findViewById(R.id.btn_temp_up);
        btnTempDown = findViewById(R.id.btn_temp_down);
        btnTurbo = findViewById(R.id.btn_quick_chill);
        btnSleep = findViewById(R.id.btn_timer);
        btnHeat = findViewById(R.id.btn_heat);

        // adview interstatial
        mInterstitialAd = new InterstitialAd(this);
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.setAdUnitId(AppUtility.HOME_INTERSTATIAL_AD_UNIT_ID);
        // adListener is a field initializer and runs before onCreate, so it is already non-null
        // here; it shows the ad as soon as it loads.
        mInterstitialAd.setAdListener(adListener);
        mInterstitialAd.loadAd(adRequest);

        //adview banner
        loadAdView();

        // Must run after all views are found, because it writes to the text and image views, and
        // before the listeners are attached.
        loadData();
        btnFan.setOnClickListener(this);
        btnTempDown.setOnClickListener(this);
        btnTempUp.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnTurbo.setOnClickListener(this);
        btnSleep.setOnClickListener(this);
        btnSwingVer.setOnClickListener(this);
        btnSwingHr.setOnClickListener(this);
        btnHeat.setOnClickListener(this);
    }

    private void loadData() {
        // The defaults (30 degrees, auto mode, fan level 1, swing off, no sleep time) apply on
        // first launch, when the keys are absent.
        tempLevel = sharedPreferences.getInt("Temp", 30);
        txtTempValue.setText(String.valueOf(tempLevel));

        fanLevel = sharedPreferences.getInt("FanLevel", 1);
        currentMode = sharedPreferences.getInt("Mode", 1);
        lastMode = sharedPreferences.getInt("LastMode", 1);
        isSwingEnable = sharedPreferences.getBoolean("Swing", false);
        sleepTime = sharedPreferences.getString("Sleep", "");
        // Also writes Mode back and, for any non-heat mode, overwrites lastMode with currentMode,
        // so the stored LastMode only matters when the saved mode is heat.
        updateMode();

        updateSwing();

        // trim() makes a whitespace-only value count as no timer, the same as the empty default.
        if (sleepTime.trim().length() == 0) {
            txtSleepTime.setVisibility(View.GONE);
        } else {
            txtSleepTime.setVisibility(View.VISIBLE);
            txtSleepTime.setText(sleepTime);
        }

        if (currentMode == 5) {
            imgHeatIndicator.setVisibility(View.VISIBLE);
        } else {
            imgHeatIndicator.setVisibility(View.GONE);
        }

    }

    private void loadAdView() {
        mGoogleAdView.setFocusable(false);
        AdRequest adRequest = new AdRequest.Builder().build();
        mGoogleAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        // Read here rather than in onCreate so that changes made in SettingsActivity take effect
        // when the user returns to this screen.
        boolean isRotationDisabled = sharedPreferences.getBoolean("Rotation", false);
        isVibrate = sharedPreferences.getBoolean("Vibrate", false);

        if (isRotationDisabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_rate:
                launchAppStoreToRate();
                return true;

            case R.id.action_setting:
                Intent intentSettings = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(intentSettings);
                return true;

            case R.id.action_tv_search:
                // The dialog is created once and reused; a second tap while it is showing does
                // nothing.
                if (progressDialog == null) {
                    progressDialog = DialogUtility.showSimpleProgressDialog(this, "Searching for AC...");
                }
                if (progressDialog.isShowing()) {
                    return true;
                }
                progressDialog.show();

                // After 5000 ms the dialog is dismissed and the toast shown, unless the dialog was
                // already dismissed, for example by onDestroy.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            Toast.makeText(HomeActivity.this, "Success! Connected to your AC.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 5000);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void launchAppStoreToRate() {
        // The market: URI opens the device's app store listing for this package; with no app to
        // handle it, startActivity throws ActivityNotFoundException, which is caught below.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Google play app not found!", Toast.LENGTH_LONG)
                    .show();
        }
    }


    @Override
    protected void onDestroy() {
        // Clearing the shared flag lets the next SettingsActivity visit load its interstitial
        // again.
        AppUtility.isSettingAdLoaded = false;
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Vibration lasts 50 ms and runs on its own short-lived thread, only when it is enabled in
        // settings and the device has the hardware.
        if (isVibrate && vibrator.hasVibrator()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    vibrator.vibrate(50);
                }
            }).start();

        }
        switch (v.getId()) {
            case R.id.btn_temp_down:
                // Clamped at the minimum of 16; pressing at 16 still rewrites the text and the
                // preference with the unchanged value.
                if (tempLevel > 16) {
                    tempLevel--;
                }
                txtTempValue.setText(String.valueOf(tempLevel));
                sharedPreferences.edit().putInt("Temp", tempLevel).commit();
                break;

            case R.id.btn_temp_up:
                // Clamped at the maximum of 30; pressing at the limit rewrites the same value.
                if (tempLevel < 30) {
                    tempLevel++;
                }
                txtTempValue.setText(String.valueOf(tempLevel));
                sharedPreferences.edit().putInt("Temp", tempLevel).commit();
                break;

            case R.id.btn_fan:
                currentMode = 4;
                updateMode();
                break;

            case R.id.btn_mode:

                // Cycles through 1, 2, 3, 4, 5 and wraps from heat (5) back to auto (1).
                if (currentMode == 5) {
                    currentMode = 1;
                } else {
                    currentMode++;
                }

                updateMode();

                break;

            case R.id.btn_quick_chill:
                // Quick chill selects cool mode (2) and sets the temperature to 16.
                currentMode = 2;
                tempLevel = 16;
                txtTempValue.setText(String.valueOf(tempLevel));
                sharedPreferences.edit().putInt("Temp", tempLevel).commit();
                updateMode();
                break;

            case R.id.btn_timer:
                // The label's visibility stands for the timer state: a tap while a time is shown
                // clears it, otherwise the picker opens and onTimeSet sets a new time.
                if (txtSleepTime.getVisibility() == View.VISIBLE) {
                    sleepTime = "";
                    txtSleepTime.setVisibility(View.GONE);
                    sharedPreferences.edit().putString("Sleep", sleepTime).commit();
                } else
                    showTimePicker();
                break;

            case R.id.btn_swing_ver:
                isSwingEnable = !isSwingEnable;
                updateSwing();
                break;

            // Both swing buttons toggle the same single flag, so either one undoes the other.
            case R.id.btn_swing_hr:
                isSwingEnable = !isSwingEnable;
                updateSwing();
                break;

            case R.id.btn_heat:
                // Toggles heat: entering sets 5 and leaving restores lastMode, which updateMode
                // never sets to 5. Example: cool (2) goes to heat (5), then back to 2.
                if (currentMode != 5)
                    currentMode = 5;
                else
                    currentMode = lastMode;

                updateMode();

                if (currentMode == 5)
                    imgHeatIndicator.setVisibility(View.VISIBLE);
                else
                    imgHeatIndicator.setVisibility(View.GONE);
                break;
        }

        // Runs after every click, including clicks that changed nothing.
        checkClickCount();

    }

    /**
     * Update the mode in shared prefrence and layout indicator
     */
    private void updateMode() {
        // A mode code outside 1 to 5 leaves the icon unchanged but is still saved.
        switch (currentMode) {
            case 1:
                imgModeIndicator.setImageResource(R.drawable.ic_auto_mode);
                break;

            case 2:
                imgModeIndicator.setImageResource(R.drawable.ic_cool_mode);
                break;

            case 3:
                imgModeIndicator.setImageResource(R.drawable.ic_dry_mode);
                break;

            case 4:
                imgModeIndicator.setImageResource(R.drawable.ic_fan_grey);
                break;

            case 5:
                imgModeIndicator.setImageResource(R.drawable.ic_heat_mode);
                break;
        }
        sharedPreferences.edit().putInt("Mode", currentMode).commit();

        // Heat is left out so that lastMode always names the mode to return to when heat is
        // switched off.
        if (currentMode != 5) {
            lastMode = currentMode;
            sharedPreferences.edit().putInt("LastMode", currentMode).commit();
        }
    }

    /**
     * Update the Swing if enable or disable and also update in shared prefrence
     */
    private void updateSwing() {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout.
        if (isSwingEnable) {
            imgSwingIndicator.setVisibility(View.VISIBLE);
        } else {
            imgSwingIndicator.setVisibility(View.INVISIBLE);
        }

        sharedPreferences.edit().putBoolean("Swing", isSwingEnable).commit();
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // The isLoaded check keeps the ad from showing before its request completes; this
            // listener is attached only to the first ad, created in init.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    };

    /**
     * Shows an interstitial on the first click and then on every 20th one: after a show, count is
     * reset to 0 and incremented to 1, so counts 1 to 19 pass and the 20th click reaches 20. The
     * replacement ad gets no listener, so it is shown only from here, not when it loads.
     */
    public void checkClickCount() {
        if (count == 0 || count == 20) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show();
                count = 0;
                adRequest = new AdRequest.Builder().build();
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(AppUtility.HOME_INTERSTATIAL_AD_UNIT_ID);
                mInterstitialAd.loadAd(adRequest);
            }
        }
        count++;
    }

    private void showRateDialog(String message) {
        DialogUtility.showInteractiveAlertDialog(this, message, "Rate this app", "YES", "NO", new DialogUtility.IDialogButtonClickListener() {
            @Override
            public void onButtonClick(int buttonIndex, String returnValue) {
                // Button index 1 is treated as YES; any other index leaves FirstLaunch true.
                if (buttonIndex == 1) {
                    launchAppStoreToRate();
                    sharedPreferences.edit().putBoolean("FirstLaunch", false).commit();
                }
            }
        });
    }

    private void showTimePicker() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        // Theme id 0 and true for 24-hour view; the picker starts at the current time.
        TimePickerDialog timePicker = new TimePickerDialog(HomeActivity.this, 0, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Zero-padded, so hour 9 and minute 5 give "09:05".
                sleepTime =
                        String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute);

                txtSleepTime.setVisibility(View.VISIBLE);
                txtSleepTime.setText(sleepTime);
                sharedPreferences.edit().putString("Sleep", sleepTime).commit();
            }
        }, hour, minute, true);
        timePicker.show();
    }

}
