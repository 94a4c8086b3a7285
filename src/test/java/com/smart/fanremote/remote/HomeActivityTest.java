/*
 * Drives the remote screen under Robolectric by clicking its views and menu items. It checks what
 * the screen displays, which activities it starts, and what it saves in the app's shared
 * preferences. Each test opens a fresh activity through open, and helpers read text, visibility
 * and the mode icon's source drawable. Dialog buttons go through press, which also runs pending
 * main-looper work so results land before assertions.
 */
package com.smart.fanremote.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The store link the rate actions are expected to open for this package id.
     */
    private static final String MARKET = "market://details?id=com.smart.fanremote.remote";
    private SharedPreferences prefs;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        // The preferences file is named after the app_name string, the same file the activity
        // writes, so tests can seed and read its saved state.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * setup runs create, start and resume, so the screen is resumed before any click. Calling this
     * twice in one test builds a second activity.
     */
    private void open() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /**
     * The click posts work to the main looper, and idling runs it so dialog results are applied
     * before the next assertion.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    /**
     * Compares the resource id the drawable was created from, because drawables cannot be compared
     * by value.
     */
    private int modeIcon() {
        return shadowOf(((ImageView) home.findViewById(R.id.img_mode)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rateYesOpensTheStoreAndEndsThePrompt() {
        open();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
        assertEquals("Please Help This App. Give Us 5 Stars.", shadowOf(rate).getMessage().toString());
        assertEquals("YES", rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MARKET, shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(prefs.getBoolean("FirstLaunch", true));

        // A second screen opened after YES must raise no new prompt: the latest dialog is still
        // the one already answered.
        open();
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateNoOnlyClosesAndAMissingStoreToasts() {
        open();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(prefs.getBoolean("FirstLaunch", true));
        assertNull(shadowOf(home).getNextStartedActivity());

        // With activity checking on, starting an intent that no activity resolves throws, which
        // makes the screen fall back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Google play app not found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void temperatureMovesWithin16And30() {
        open();
        // On a fresh screen one step up already shows 30, the upper bound. Fifteen steps down
        // would reach 15 from 30, but the value stops at 16 after fourteen presses and the last
        // press leaves it there.
        click(R.id.btn_temp_up);
        assertEquals("30", text(R.id.txt_degree_value));
        for (int i = 0; i < 15; i++) {
            click(R.id.btn_temp_down);
        }
        assertEquals("16", text(R.id.txt_degree_value));
        assertEquals(16, prefs.getInt("Temp", 0));
        click(R.id.btn_temp_up);
        assertEquals("17", text(R.id.txt_degree_value));
    }

    @Test
    public void modeCyclesBackToAutoAndFanAndQuickChillJump() {
        open();
        assertEquals(R.drawable.ic_auto_mode, modeIcon());
        // The expected order from auto is cool, dry, fan, heat, then auto again. The saved Mode
        // codes these tests imply are 1 auto, 2 cool, 3 dry and 5 heat.
        int[] icons = {R.drawable.ic_cool_mode, R.drawable.ic_dry_mode, R.drawable.ic_fan_grey,
                R.drawable.ic_heat_mode, R.drawable.ic_auto_mode};
        for (int icon : icons) {
            click(R.id.btn_mode);
            assertEquals(icon, modeIcon());
        }
        assertEquals(1, prefs.getInt("Mode", 0));

        click(R.id.btn_fan);
        assertEquals(R.drawable.ic_fan_grey, modeIcon());
        assertEquals(4, prefs.getInt("LastMode", 0));

        // Quick chill forces cool at 16 degrees, and the floor still holds for the following down
        // press.
        click(R.id.btn_quick_chill);
        assertEquals(R.drawable.ic_cool_mode, modeIcon());
        assertEquals("16", text(R.id.txt_degree_value));
        assertEquals(2, prefs.getInt("Mode", 0));
        click(R.id.btn_temp_down);
        assertEquals("16", text(R.id.txt_degree_value));
        assertEquals(16, prefs.getInt("Temp", 0));
    }

    @Test
    public void heatTogglesBackToTheLastNonHeatMode() {
        open();
        click(R.id.btn_mode);
        click(R.id.btn_mode);
        // Two mode presses reach dry, so heat records dry's code 3 as LastMode. A second heat
        // press restores dry and hides the heat indicator.
        click(R.id.btn_heat);
        assertEquals(R.drawable.ic_heat_mode, modeIcon());
        assertEquals(View.VISIBLE, visibility(R.id.img_heat_indicator));
        assertEquals(3, prefs.getInt("LastMode", 0));

        click(R.id.btn_heat);
        assertEquals(R.drawable.ic_dry_mode, modeIcon());
        assertEquals(View.GONE, visibility(R.id.img_heat_indicator));
        assertEquals(3, prefs.getInt("Mode", 0));
    }

    @Test
    public void eitherSwingButtonTogglesTheIndicator() {
        open();
        assertEquals(View.INVISIBLE, visibility(R.id.img_swing_indicator));
        // The vertical and horizontal swing buttons flip one shared Swing value, so the second
        // button turns it back off.
        click(R.id.btn_swing_ver);
        assertEquals(View.VISIBLE, visibility(R.id.img_swing_indicator));
        assertTrue(prefs.getBoolean("Swing", false));
        click(R.id.btn_swing_hr);
        assertEquals(View.INVISIBLE, visibility(R.id.img_swing_indicator));
        assertFalse(prefs.getBoolean("Swing", true));
    }

    @Test
    public void sleepTimerShowsThePaddedTimeAndATapClearsIt() {
        open();
        assertEquals(View.GONE, visibility(R.id.txt_sleep_timer));
        click(R.id.btn_timer);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(picker).getIs24HourView());
        // Hour 7 and minute 5 must appear zero-padded as 07:05, both on screen and in the Sleep
        // preference.
        picker.updateTime(7, 5);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("07:05", text(R.id.txt_sleep_timer));
        assertEquals(View.VISIBLE, visibility(R.id.txt_sleep_timer));
        assertEquals("07:05", prefs.getString("Sleep", null));

        // Tapping the timer while one is set clears it and stores an empty string.
        click(R.id.btn_timer);
        assertEquals(View.GONE, visibility(R.id.txt_sleep_timer));
        assertEquals("", prefs.getString("Sleep", null));
    }

    @Test
    public void aNewRemoteScreenRestoresTheSavedState() {
        // commit writes synchronously, so the values are saved before open reads them. Mode 5 is
        // expected to restore heat along with its indicator.
        prefs.edit().putInt("Temp", 22).putInt("Mode", 5).putBoolean("Swing", true)
                .putString("Sleep", "23:45").commit();
        open();
        assertEquals("22", text(R.id.txt_degree_value));
        assertEquals(R.drawable.ic_heat_mode, modeIcon());
        assertEquals(View.VISIBLE, visibility(R.id.img_heat_indicator));
        assertEquals(View.VISIBLE, visibility(R.id.img_swing_indicator));
        assertEquals("23:45", text(R.id.txt_sleep_timer));
        assertEquals(View.VISIBLE, visibility(R.id.txt_sleep_timer));
    }

    @Test
    public void settingsChosenInTheSettingsScreenApplyOnResume() throws Exception {
        open();
        shadowOf(home).clickMenuItem(R.id.action_setting);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the remote screen and resuming it after the settings clicks mirrors leaving and
        // returning, so the changes must be picked up on resume.
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // From the defaults, these clicks enable rotation lock and vibration, which are expected
        // to fix portrait and make presses vibrate.
        settings.findViewById(R.id.chk_rotation).performClick();
        settings.findViewById(R.id.chk_vibrate).performClick();
        controller.resume();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        click(R.id.btn_temp_down);
        // Polls up to 100 times at 10 ms each, about one second, until the vibrator shadow records
        // a duration, then expects a 50 ms pulse.
        for (int i = 0; i < 100 && shadowOf(vibrator).getMilliseconds() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void menuRatesAndSearchIgnoresASecondTap() {
        open();
        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertEquals(MARKET, shadowOf(home).getNextStartedActivity().getDataString());

        shadowOf(home).clickMenuItem(R.id.action_tv_search);
        ProgressDialog search = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        assertEquals("Searching for AC...", shadowOf(search).getMessage().toString());
        // Three seconds in, a second search tap must reuse the open progress dialog instead of
        // showing another.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        shadowOf(home).clickMenuItem(R.id.action_tv_search);
        assertSame(search, ShadowDialog.getLatestDialog());

        // At 4999 ms after the first tap the dialog is still up, and within five more seconds it
        // closes. Exactly one toast then reports success, so the ignored tap queued no second
        // result.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertTrue(search.isShowing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(search.isShowing());
        assertEquals("Success! Connected to your AC.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void interstitialShowsOnLoadAndAtClicks1And21And41() {
        open();
        // The ad is read by reflection. show clears isLoaded, so a not-loaded ad right after open
        // means it was shown as soon as it loaded.
        InterstitialAd ad = ReflectionHelpers.getField(home, "mInterstitialAd");
        assertFalse(ad.isLoaded());
        List<Integer> shownAt = new ArrayList<>();
        // A new loaded ad replacing the field marks a display of the previous one. Over 45 swing
        // clicks this happens at clicks 1, 21 and 41, every twenty clicks starting with the first.
        for (int click = 1; click <= 45; click++) {
            click(R.id.btn_swing_ver);
            InterstitialAd next = ReflectionHelpers.getField(home, "mInterstitialAd");
            if (next != ad) {
                assertFalse(ad.isLoaded());
                assertTrue(next.isLoaded());
                shownAt.add(click);
            }
            ad = next;
        }
        assertEquals(Arrays.asList(1, 21, 41), shownAt);
    }
}
