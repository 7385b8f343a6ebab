/*
 * Robolectric tests for the settings screen, run through the dashboard that opens it. Each test
 * boots the `Phone` helper, opens settings from the dashboard's Setup button with the dashboard
 * paused, changes something, and then checks the stored preferences. It then resumes the dashboard
 * to check that the change shows up there. `dashboard` and `home` are shared fields that
 * `openSettings` sets again on every call.
 */
package es.bradador.jinnisoft.mycar;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.anastr.speedviewlib.ProgressiveGauge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<HomeActivity> dashboard;
    private HomeActivity home;

    @Before
    public void setUp() {
        Phone.boot();
    }


    /** Starts the dashboard and opens the settings through its Setup button. */
    private MySettingActivity openSettings() {
        // The dashboard is rebuilt on every call, so a test that opens settings more than once
        // gets a fresh `home` each time.
        dashboard = Phone.start();
        home = dashboard.get();
        // The result is dropped so that the call after the Setup click returns the intent that
        // click sent, not one queued earlier.
        Phone.nextStarted();
        Phone.button(home, "Setup").performClick();
        // Pausing the dashboard here, and resuming it later in the tests, is what lets them check
        // that changes take effect when the dashboard comes back.
        dashboard.pause();
        return Robolectric.buildActivity(MySettingActivity.class, Phone.nextStarted()).setup().get();
    }

    @Test
    public void displayTogglesAreSavedOnBackAndApplied() {
        MySettingActivity settings = openSettings();
        // A speed button is pressed before the toggles; the last check expects `speedLimit` to
        // read 0 once the limit has been switched off.
        home.findViewById(R.id.speed_button3).performClick();
        int[] boxes = {R.id.checkBoxTime, R.id.checkBoxDate, R.id.checkBoxAlt, R.id.checkBoxSpeedLimit};
        for (int box : boxes) {
            ((CheckBox) settings.findViewById(box)).performClick();
        }
        assertEquals("Speed limit disabled.", ((CheckBox) settings.findViewById(R.id.checkBoxSpeedLimit)).getText().toString());
        // The toggles are not stored yet, because saving happens only on back press.
        assertTrue(Phone.prefs().getBoolean("showTime", true));
        settings.onBackPressed();
        assertFalse(Phone.prefs().getBoolean("showTime", true));
        assertFalse(Phone.prefs().getBoolean("showSpeedLimit", true));
        dashboard.resume();
        // With time, date and altitude all off, the left column is hidden; with the limit off, the
        // speed layout gives way to `progressLinear`.
        assertEquals(View.GONE, home.findViewById(R.id.leftLinearLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.speedLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressLinear).getVisibility());
        assertEquals(0, Phone.prefs().getInt("speedLimit", -1));
    }

    @Test
    public void unitChoiceIsPersistedAndTheDashboardRelabels() {
        // Seeded with a nonzero value so the test can show that changing the unit resets the day's
        // top speed to 0.
        HomeActivity.todayMaxSpeedDrivin = 80;
        MySettingActivity settings = openSettings();
        settings.findViewById(R.id.radioMi).performClick();
        assertFalse(Phone.prefs().getBoolean("unitType", true));
        assertEquals(0, HomeActivity.todayMaxSpeedDrivin);
        dashboard.resume();
        ProgressiveGauge gauge = home.findViewById(R.id.pointerSpeedometer);
        assertEquals("Mph", gauge.getUnit());
        assertEquals("30", ((Button) home.findViewById(R.id.speed_button1)).getText().toString());
        // 74 is 120 km/h in miles per hour (about 74.6) with the fraction dropped.
        assertEquals("74", ((Button) home.findViewById(R.id.speed_button10)).getText().toString());

        // Paused again because the unit change is applied only when the dashboard next resumes;
        // the same settings activity is reused.
        dashboard.pause();
        settings.findViewById(R.id.radioKms).performClick();
        assertTrue(Phone.prefs().getBoolean("unitType", false));
        dashboard.resume();
        assertEquals("Km/h", gauge.getUnit());
        assertEquals("120", ((Button) home.findViewById(R.id.speed_button10)).getText().toString());
    }

    @Test
    public void colourThemeIsPersistedAndTheDashboardRestartsInIt() {
        int[] radios = {R.id.radioOrange, R.id.radioGreen, R.id.radioWhite, R.id.radioPink, R.id.radioCyan};
        int[] colours = {0xFFFF9800, 0xFF4CAF50, 0xFFFFFFFF, 0xFFE91E63, 0xFF00BCD4};
        for (int i = 0; i < radios.length; i++) {
            // Settings are reopened on each pass, since picking a theme finishes `home` and starts
            // a new dashboard.
            MySettingActivity settings = openSettings();
            settings.findViewById(radios[i]).performClick();
            // The stored value is one past the radio's index, wrapping around: orange (index 0)
            // stores 1 and cyan (index 4) stores 0.
            assertEquals((i + 1) % 5, Phone.prefs().getInt("themePreference", -1));
            assertTrue(home.isFinishing());
            Intent restart = Phone.nextStarted();
            assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
            HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
            TypedValue colour = new TypedValue();
            // `resolveRefs` is true so `colour.data` holds the final ARGB value and not a
            // reference.
            restarted.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, colour, true);
            assertEquals(colours[i], colour.data);
        }
    }

    @Test
    public void backgroundPickersStoreMorningAndNightImages() {
        MySettingActivity settings = openSettings();
        int[] buttons = {R.id.butMorningBack, R.id.butNightBack};
        String[] keys = {"currantBackground", "currantBackgroundNight"};
        int[] hours = {10, 22};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(buttons[i]).performClick();
            GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
            // The picker offers 20 images; positions 4 and 5 are chosen so that the morning and
            // night picks differ.
            assertEquals(20, grid.getAdapter().getCount());
            shadowOf(grid).performItemClick(4 + i);
            // The preference holds the drawable resource ID from `imagesIDs`, not the grid
            // position.
            assertEquals(HomeActivity.imagesIDs[4 + i], Phone.prefs().getInt(keys[i], 0));
            // Hours 10 and 22 fall in the day and the night, so each resume should show the
            // background picked just before it.
            Phone.atHour(hours[i]);
            dashboard.resume();
            assertEquals(HomeActivity.imagesIDs[4 + i], shadowOf(home.findViewById(R.id.mainActivityLayout).getBackground()).getCreatedFromResId());
            dashboard.pause();
        }
    }

    @Test
    public void autostartAppIsPickedFromLauncherAppsOrRemoved() {
        Phone.install("com.example.maps", "Maps");
        MySettingActivity settings = openSettings();
        TextView text = settings.findViewById(R.id.autostartText);
        assertEquals("Autostart app: \nnot set", text.getText().toString());
        settings.findViewById(R.id.butSetAutoApp).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.apps_list);
        // Two entries are expected even though the test installs only Maps; item 0 is assumed to
        // be Maps.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("com.example.maps", Phone.prefs().getString("autoStartApp", null));
        assertEquals("Maps", Phone.prefs().getString("autoStartAppLable", null));
        assertEquals("Autostart app: \nMaps", text.getText().toString());

        settings.findViewById(R.id.butRemoveAutoApp).performClick();
        assertNull(Phone.prefs().getString("autoStartApp", null));
        // Removing the app also clears the label kept in the static field on `HomeActivity`.
        assertNull(HomeActivity.autoStartAppLable);
        assertEquals("Autostart app: \nnot set", text.getText().toString());
    }

    @Test
    public void resetFavouritesOnlyOnYes() {
        Phone.install("com.example.maps", "Maps");
        // All six favourite slots are filled with the installed app, so the reset has something to
        // clear.
        SharedPreferences.Editor editor = Phone.prefs().edit();
        for (int n = 1; n <= 6; n++) {
            editor.putString("button" + n + "DataName", "com.example.maps");
        }
        editor.apply();
        MySettingActivity settings = openSettings();
        settings.findViewById(R.id.butResetFavorite).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.butResetNo).performClick();
        // Answering No keeps the favourites; slot 6 is used as a sample.
        assertEquals("com.example.maps", Phone.prefs().getString("button6DataName", null));

        settings.findViewById(R.id.butResetFavorite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butResetYes).performClick();
        for (int n = 1; n <= 6; n++) {
            assertNull(Phone.prefs().getString("button" + n + "DataName", null));
        }
        dashboard.resume();
        home.findViewById(R.id.vafr_button1).performClick();
        // With the slot empty, tapping a favourite opens the app chooser; `findViewById` would
        // return null and throw if the list were missing.
        assertEquals(R.id.apps_list, ShadowDialog.getLatestDialog().findViewById(R.id.apps_list).getId());
        // A null intent here shows that no app was launched.
        assertNull(Phone.nextStarted());
    }
}
