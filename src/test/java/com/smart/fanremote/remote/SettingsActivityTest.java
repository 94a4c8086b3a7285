/*
 * Exercises the settings screen's rows under Robolectric. Tapping a row opens a dialog, and the
 * test answers it and checks both the row's subtitle and the value saved in the preferences file
 * named after app_name. Helpers open a fresh activity, tap a row and return the newest alert,
 * press buttons with a looper idle, and fetch the IP dialog's text field. The ad test also runs
 * the remote screen, because a static flag ties the two activities' ad loading together.
 */
package com.smart.fanremote.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SharedPreferences prefs;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        // The flag is static and outlives a test's activities, so it is reset to keep an earlier
        // test's ad load from suppressing this one's.
        AppUtility.isSettingAdLoaded = false;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Returning the newest alert assumes the row's click opens its dialog synchronously.
     */
    private AlertDialog tap(int row) {
        settings.findViewById(row).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static EditText field(AlertDialog dialog) {
        // Content set with setView sits inside the dialog's custom frame, and its first child is
        // the text field.
        return (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    @Test
    public void tvIpIsStoredAsTypedAndABlankOneShowsThePlaceholder() {
        open();
        String placeholder = settings.getString(R.string.setting_tv_ip_sub_title);
        assertEquals(placeholder, text(R.id.tv_ip_sub_title));
        AlertDialog dialog = tap(R.id.rl_tv_ip);
        assertEquals("TV IP Address", shadowOf(dialog).getTitle().toString());
        // The leading space checks that input is stored and shown untrimmed. A whitespace-only
        // value later keeps the placeholder on screen, yet it is still saved.
        field(dialog).setText(" 10.0.0.7");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(" 10.0.0.7", text(R.id.tv_ip_sub_title));
        assertEquals(" 10.0.0.7", prefs.getString("TV_IP", null));

        dialog = tap(R.id.rl_tv_ip);
        // Reopening prefills the saved value, and Cancel then discards the edit.
        assertEquals(" 10.0.0.7", field(dialog).getText().toString());
        field(dialog).setText("10.0.0.9");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(" 10.0.0.7", prefs.getString("TV_IP", null));

        dialog = tap(R.id.rl_tv_ip);
        field(dialog).setText("  ");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(placeholder, text(R.id.tv_ip_sub_title));
        assertEquals("  ", prefs.getString("TV_IP", null));
    }

    @Test
    public void aChosenConnectionModeIsStoredAndShown() {
        open();
        assertEquals("IR Port", text(R.id.tv_connection_mode_sub_title));
        AlertDialog dialog = tap(R.id.rl_connection_mode);
        assertEquals("Select Connection Mode", shadowOf(dialog).getTitle().toString());
        assertEquals("CANCEL", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Item 2 is WiFi, and choosing it closes the dialog without any positive button.
        shadowOf(dialog).clickOnItem(2);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("WiFi", text(R.id.tv_connection_mode_sub_title));
        assertEquals("WiFi", prefs.getString("Connection", null));
    }

    @Test
    public void aChosenAcModelIsStoredAndShown() {
        open();
        AlertDialog dialog = tap(R.id.rl_tv_model);
        assertEquals("Select AC Model", shadowOf(dialog).getTitle().toString());
        // The list has one entry per AC_MODELS element, so item index 3 maps to AC_MODELS[3].
        assertEquals(ACModels.AC_MODELS.length, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(3);
        idle();
        assertEquals(ACModels.AC_MODELS[3], text(R.id.tv_model_sub_title));
        assertEquals(ACModels.AC_MODELS[3], prefs.getString("AC_model", null));
    }

    @Test
    public void checkBoxesShowAndStoreTheirState() {
        // Vibrate is seeded on so the checkbox must reflect the stored state, and each click then
        // flips the saved value.
        prefs.edit().putBoolean("Vibrate", true).commit();
        open();
        CheckBox rotation = settings.findViewById(R.id.chk_rotation);
        CheckBox vibrate = settings.findViewById(R.id.chk_vibrate);
        assertFalse(rotation.isChecked());
        assertTrue(vibrate.isChecked());
        rotation.performClick();
        vibrate.performClick();
        assertTrue(prefs.getBoolean("Rotation", false));
        assertFalse(prefs.getBoolean("Vibrate", true));
    }

    @Test
    public void settingsAdsLoadOnceUntilTheRemoteScreenIsDestroyed() {
        // The remote screen stays alive through both settings openings. The first opening loads an
        // ad and sets the flag, the second finds the flag set and creates none, and destroying the
        // remote screen clears it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        open();
        assertNotNull(ReflectionHelpers.getField(settings, "mInterstitialAd"));
        assertTrue(AppUtility.isSettingAdLoaded);
        open();
        assertNull(ReflectionHelpers.getField(settings, "mInterstitialAd"));
        home.pause().stop().destroy();
        assertFalse(AppUtility.isSettingAdLoaded);
    }
}
