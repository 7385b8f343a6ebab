/*
 * Robolectric tests for HomeActivity, the dashboard, driven by fake GPS fixes, clicks and the
 * MyCarData preferences. Each test calls Phone.boot first, which grants location permission, gives
 * every media source a length and clears the today figures. Tests that run again in the other unit
 * tear the old controller down and boot again, so each run starts from zero. The unitType
 * preference picks the unit: true gives kilometres and false gives miles. Tests that check started
 * intents first take away the help screen's intent, so they see only the intent that their own
 * action caused.
 */
package es.bradador.jinnisoft.mycar;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.anastr.speedviewlib.ProgressiveGauge;

import me.angrybyte.numberpicker.view.ActualNumberPicker;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The dashboard under test, read by text() and backgroundRes().
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        Phone.boot();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsDashboardInSavedUnitAndHelpOnce() {
        // False selects miles: the gauge shows Mph, the altitude is shown in feet and the first
        // limit button reads 30 instead of the 50 used in kilometres.
        Phone.prefs().edit().putBoolean("unitType", false).apply();
        home = Phone.start().get();
        assertEquals("Mph", ((ProgressiveGauge) home.findViewById(R.id.pointerSpeedometer)).getUnit());
        assertEquals("Alt: 0 feet", text(R.id.info_txt));
        assertEquals("30", text(R.id.speed_button1));
        assertTrue(text(R.id.date_txt).contains("\n"));
        // On the first start, the help screen is opened and helpOk is set to 1; the second start
        // sees that flag and starts nothing.
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(1, Phone.prefs().getInt("helpOk", 0));

        HomeActivity again = Phone.start().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Backgrounds are compared by the resource id that the drawable was created from.
     */
    private int backgroundRes(int id) {
        return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void gpsFixesDriveReadoutsInBothUnits() {
        ActivityController<HomeActivity> first = Phone.start();
        home = first.get();
        ProgressiveGauge gauge = home.findViewById(R.id.pointerSpeedometer);
        // A speed of 10 m/s is 10 × 3.6 = 36 km/h, and the altitude is shown in meters as given.
        Phone.fix(40.0, -3.0, 10f, 650);
        assertEquals(36f, gauge.getSpeed(), 0);
        assertEquals("Alt: 650.0 meters", text(R.id.info_txt));
        Phone.fix(40.01, -3.0, 10f, 650);
        // 0.01 degrees of latitude is 1.112 km. The first fix only sets a starting point, so this
        // one step is both today's distance and the whole log total.
        double step = home.GetDistanceFromLatLonInKm(40.0, -3.0, 40.01, -3.0);
        assertEquals(1.112, step, 0.001);
        assertEquals(step, HomeActivity.todayDistantInKMeters, 1e-9);
        assertEquals(step, HomeActivity.logTotalDistant, 1e-9);
        // 1.112 km is rounded to 1.1 for display.
        assertEquals("Dist.: 1.1 km\nMax: 36 km\\h", text(R.id.info2_txt));
        // 0.9 m/s rounds to 3 km/h: the step is not counted
        Phone.fix(40.02, -3.0, 0.9f, 650);
        assertEquals(step, HomeActivity.logTotalDistant, 1e-9);

        // The first dashboard is torn down, and Phone.boot resets the today figures, so the miles
        // readout starts from zero.
        first.pause().stop().destroy();
        Phone.prefs().edit().putBoolean("unitType", false).apply();
        Phone.boot();
        home = Phone.start().get();
        gauge = home.findViewById(R.id.pointerSpeedometer);
        Phone.fix(40.0, -3.0, 10f, 100);
        Phone.fix(40.1, -3.0, 10f, 100);
        // 36 km/h is about 22 mph; 100 m is 328.1 ft; and 0.1 degrees of latitude, about 11.12 km,
        // is 6.9 mi.
        assertEquals(22f, gauge.getSpeed(), 0);
        assertEquals("Alt: 328.1 feet", text(R.id.info_txt));
        assertEquals("Dist.: 6.9 mi\nMax: 22 mph", text(R.id.info2_txt));
    }

    @Test
    public void speedLimitPresetsOffAndCustomPersistAndHighlight() {
        home = Phone.start().get();
        int[] buttons = {R.id.speed_button1, R.id.speed_button2, R.id.speed_button3, R.id.speed_button4, R.id.speed_button5,
                R.id.speed_button6, R.id.speed_button9, R.id.speed_button10, R.id.speed_button7};
        // Each preset button stores its limit in km/h; speed_button7 is Off and stores 0.
        int[] limits = {50, 60, 70, 80, 90, 100, 110, 120, 0};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(limits[i], Phone.prefs().getInt("speedLimit", -1));
            assertEquals(R.drawable.custom_bolder_buttom_active, backgroundRes(buttons[i]));
            // The clicked button gets the active background, and the next button in the array
            // (wrapping to the first) stays plain, so the highlight moves with each click.
            assertEquals(R.drawable.custom_bolder_buttom, backgroundRes(buttons[(i + 1) % buttons.length]));
        }
        // speed_button8 opens a picker for a custom limit; Set stores the picked value, highlights
        // that button and closes the dialog.
        home.findViewById(R.id.speed_button8).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ActualNumberPicker) dialog.findViewById(R.id.actual_picker)).setValue(65);
        assertEquals("65 KM", ((TextView) dialog.findViewById(R.id.set_currantAlarm)).getText().toString());
        dialog.findViewById(R.id.butSetCurrentSpeed).performClick();
        assertEquals(65, Phone.prefs().getInt("speedLimit", -1));
        assertEquals(R.drawable.custom_bolder_buttom_active, backgroundRes(R.id.speed_button8));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void overSpeedPlaysWarningAndShowsBigSpeedUntilAtLimit() {
        // 15 m/s is 54 km/h or 34 mph; the first button is 50 km/h or 30 mph, and 13.89 m/s is
        // 50 km/h, 13.33 m/s is 30 mph
        float[] atLimit = {13.89f, 13.33f};
        String[] bigTexts = {"54", "34"};
        for (int unit = 0; unit < 2; unit++) {
            // Run 0 is in kilometres and run 1 in miles.
            Phone.prefs().edit().putBoolean("unitType", unit == 0).apply();
            Phone.boot();
            ActivityController<HomeActivity> c = Phone.start();
            home = c.get();
            // The warning player is a private field, so it is read by reflection to check whether
            // it plays.
            MediaPlayer warning = ReflectionHelpers.getField(home, "mpSpeedLimit");
            View big = home.findViewById(R.id.big_speed);
            home.findViewById(R.id.speed_button1).performClick();
            // At 15 m/s the car is over the first limit, so the warning plays and the big speed
            // shows in the current unit.
            Phone.fix(40.0, -3.0, 15f, 0);
            assertTrue(warning.isPlaying());
            assertEquals(View.VISIBLE, big.getVisibility());
            assertEquals(bigTexts[unit], text(R.id.big_speed));
            // Exactly at the limit, the warning stops and the big speed hides, so only speeds
            // above the limit warn.
            Phone.fix(40.0, -3.0, atLimit[unit], 0);
            assertFalse(warning.isPlaying());
            assertEquals(View.GONE, big.getVisibility());

            // With the limit Off, even 30 m/s (108 km/h) neither warns nor shows the big speed.
            home.findViewById(R.id.speed_button7).performClick();
            Phone.fix(40.0, -3.0, 30f, 0);
            assertFalse(warning.isPlaying());
            assertEquals(View.GONE, big.getVisibility());
            // OFF while over the limit hides the big speed at once
            home.findViewById(R.id.speed_button1).performClick();
            Phone.fix(40.0, -3.0, 15f, 0);
            assertEquals(View.VISIBLE, big.getVisibility());
            home.findViewById(R.id.speed_button7).performClick();
            assertEquals(View.GONE, big.getVisibility());
            // The dashboard is torn down before the next unit's boot.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void distanceAlarmFiresOnceAtTheSetTotalInTheChosenUnit() {
        // steps of 0.556 km: 1.0 km reaches 2 km on the second; 2.2 km (1.37 mi) is 1.71 mi after
        // the first and 2.06 mi after the second
        float[] totals = {1.0f, 2.2f};
        String[] texts = {"Total driven distant reach 2 KM", "Total driven distant reach 2 MI"};
        for (int unit = 0; unit < 2; unit++) {
            // Sets an alarm at 2 in the current unit, with a starting total just far enough below
            // it that the second step crosses it.
            Phone.prefs().edit().putBoolean("unitType", unit == 0).putInt("alarmSetTo", 2).putFloat("logTotalDistant", totals[unit]).apply();
            Phone.boot();
            // Clears the previous run's dialog so the null check below sees only dialogs from this
            // run.
            ShadowDialog.reset();
            ActivityController<HomeActivity> c = Phone.start();
            home = c.get();
            // The first fix only gives a starting point; the next two add one 0.556 km step each.
            Phone.fix(40.0, -3.0, 10f, 0);
            Phone.fix(40.005, -3.0, 10f, 0);
            assertNull(ShadowDialog.getLatestDialog());
            Phone.fix(40.01, -3.0, 10f, 0);
            Dialog alarm = ShadowDialog.getLatestDialog();
            assertEquals(texts[unit], ((TextView) alarm.findViewById(R.id.set_help_text)).getText().toString());
            // Firing clears the alarm in both the preferences and the static field, so it does not
            // fire again on later fixes.
            assertEquals(0, Phone.prefs().getInt("alarmSetTo", -1));
            assertEquals(0, HomeActivity.alarmSetTo);
            alarm.findViewById(R.id.butOK).performClick();
            assertFalse(alarm.isShowing());
            c.pause().stop().destroy();
        }
    }

    @Test
    public void logTotalResetsPast10000KmOr6200Miles() {
        // the totals are in km: 9979.15 km are 6200.75 mi
        float[] totals = {10000.6f, 9979.15f};
        String[] texts = {"10000 KM", "6200 MI"};
        for (int unit = 0; unit < 2; unit++) {
            Phone.prefs().edit().putBoolean("unitType", unit == 0).putFloat("logTotalDistant", totals[unit]).apply();
            Phone.boot();
            ActivityController<HomeActivity> c = Phone.start();
            home = c.get();
            Phone.fix(40.0, -3.0, 10f, 0);
            // 0.0027 degrees of latitude are 0.3 km: 10000.9 km stays, 10001.2 is past the cap;
            // 6200.94 mi stays, 6201.12 is past it
            Phone.fix(40.0027, -3.0, 10f, 0);
            // The first 0.3 km step stays under the cap, so the total simply grows.
            assertEquals(totals[unit] + 0.3, HomeActivity.logTotalDistant, 0.01);
            Phone.fix(40.0054, -3.0, 10f, 0);
            // The second step passes the cap, so the total is reset to 0 both in memory and in the
            // preferences, and a dialog names the cap in the current unit.
            assertEquals(0, HomeActivity.logTotalDistant, 0);
            assertEquals(0f, Phone.prefs().getFloat("logTotalDistant", -1), 0);
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.set_help_text)).getText().toString().contains(texts[unit]));
            c.pause().stop().destroy();
        }
    }

    @Test
    public void tappingTheGaugeSetsTheCarMaxSpeed() {
        home = Phone.start().get();
        ProgressiveGauge gauge = home.findViewById(R.id.pointerSpeedometer);
        // Tapping the gauge opens a picker for the car's top speed, which starts at 260 and clamps
        // 1000 to its maximum of 360.
        gauge.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ActualNumberPicker picker = dialog.findViewById(R.id.actual_picker);
        assertEquals(260, picker.getValue());
        picker.setValue(1000);
        assertEquals(360, picker.getValue());
        picker.setValue(180);
        assertEquals("180 KM", ((TextView) dialog.findViewById(R.id.set_currantSpeed)).getText().toString());
        // The chosen 180 is stored as currantSpeedMax and becomes the gauge's ceiling, so
        // speedTo(300) stops at 180.
        dialog.findViewById(R.id.butSetCurrentSpeed).performClick();
        assertEquals(180, Phone.prefs().getInt("currantSpeedMax", 0));
        gauge.speedTo(300);
        assertEquals(180f, gauge.getSpeed(), 0);
    }

    @Test
    public void favouriteButtonsPickLaunchReassignAndClearUninstalled() {
        Phone.install("com.example.maps", "Maps");
        Phone.install("com.example.music", "Music");
        // A favourite that names an uninstalled package is removed from the preferences when the
        // dashboard starts.
        Phone.prefs().edit().putString("button2DataName", "com.example.gone").apply();
        home = Phone.start().get();
        Phone.nextStarted();
        assertNull(Phone.prefs().getString("button2DataName", null));

        Button fav = home.findViewById(R.id.vafr_button1);
        // An empty favourite opens the app list. Row 0 is Maps, which is stored, and from then on
        // a click launches it.
        fav.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.apps_list);
        shadowOf(list).performItemClick(0);
        assertEquals("com.example.maps", Phone.prefs().getString("button1DataName", null));
        fav.performClick();
        assertEquals("com.example.maps", Phone.nextStarted().getPackage());

        // A long press reopens the list so the button can be given another app; row 1 is Music.
        fav.performLongClick();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.apps_list);
        shadowOf(list).performItemClick(1);
        assertEquals("com.example.music", Phone.prefs().getString("button1DataName", null));
    }

    @Test
    public void autoStartAppLaunchesAfterAMinuteOrIsCleared() {
        Phone.install("com.example.maps", "Maps");
        Phone.prefs().edit().putString("autoStartApp", "com.example.maps").apply();
        home = Phone.start().get();
        Phone.nextStarted();
        // The auto-start app launches only once a full minute has passed: nothing at 59 s, and the
        // launch comes at 60 s.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertNull(Phone.nextStarted());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("com.example.maps", Phone.nextStarted().getPackage());

        // For a package that is no longer installed, the timer shows a toast and clears both the
        // stored package and the static label.
        Phone.prefs().edit().putString("autoStartApp", "com.example.gone").putString("autoStartAppLable", "Gone").apply();
        home = Phone.start().get();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("Auto start app not found!", ShadowToast.getTextOfLatestToast());
        assertNull(Phone.prefs().getString("autoStartApp", null));
        assertNull(HomeActivity.autoStartAppLable);
    }

    @Test
    public void gpsOffOffersLocationSettingsAndMissingPermissionIsRequested() {
        LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, starting the dashboard shows a dialog whose positive button
        // opens the location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home = Phone.start().get();
        Phone.nextStarted();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button click is handled through a posted message, so the main looper is run
        // before the started intent is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Phone.nextStarted().getAction());

        // Without location permission, the dashboard shows a toast and asks for the permissions,
        // fine location among them.
        shadowOf(Phone.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = Phone.start().get();
        assertTrue(ShadowToast.showedToast("GPS location permission not granted!"));
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void clockOpensDateSettingsAndAboutOpensAboutScreen() {
        home = Phone.start().get();
        Phone.nextStarted();
        // The clock opens the system date settings, and refrash_button opens the about screen,
        // which is then built from that intent to check that it shows content.
        home.findViewById(R.id.analog_clock).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, Phone.nextStarted().getAction());
        home.findViewById(R.id.refrash_button).performClick();
        Intent about = Phone.nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void backgroundFollowsTheHourOfDay() {
        // Separate day and night backgrounds; atHour sets each start to half past the hour, so
        // 7:30 and 17:30 get the day image and 18:30 and 6:30 the night one.
        Phone.prefs().edit().putInt("currantBackground", R.drawable.image3).putInt("currantBackgroundNight", R.drawable.image17).apply();
        int[] hours = {7, 17, 18, 6};
        int[] expected = {R.drawable.image3, R.drawable.image3, R.drawable.image17, R.drawable.image17};
        for (int i = 0; i < hours.length; i++) {
            Phone.atHour(hours[i]);
            home = Phone.start().get();
            assertEquals(expected[i], backgroundRes(R.id.mainActivityLayout));
        }
    }

    @Test
    public void buttonsOpenAppsLogAndSettings() {
        home = Phone.start().get();
        Phone.nextStarted();
        // The buttons are found by their visible text, and each must start its own screen.
        String[] texts = {"Apps", "Log", "Setup"};
        Class<?>[] screens = {AppsListActivity.class, MyLogActivity.class, MySettingActivity.class};
        for (int i = 0; i < texts.length; i++) {
            Phone.button(home, texts[i]).performClick();
            assertEquals(screens[i].getName(), Phone.nextStarted().getComponent().getClassName());
        }
    }
}
