/*
 * Robolectric tests for the apps grid and the driving log. They open screens by clicking the
 * dashboard's buttons, and they feed in fake GPS fixes and installed apps through Phone. The
 * screens share state through HomeActivity's static fields and the MyCarData preferences, so tests
 * set these before opening a screen and read them afterwards to see what the screen wrote.
 * Phone.boot in setUp grants location permission and clears the today figures before every test,
 * so no test sees another test's driving.
 */
package es.bradador.jinnisoft.mycar;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.angrybyte.numberpicker.view.ActualNumberPicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsAndLogTest {
    /**
     * The dashboard whose buttons open() clicks; each test must set it before calling open.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        Phone.boot();
    }


    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen that the dashboard's button with this text starts. */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, String button) {
        // The button is found by its visible text. Phone.nextStarted returns the oldest started
        // intent not yet taken, so any earlier intent, such as the help screen's on first start,
        // must be taken first or it would be built instead.
        Phone.button(home, button).performClick();
        return Robolectric.buildActivity(screen, Phone.nextStarted()).setup();
    }

    private static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each cell is built through the adapter and its item_app_label is read, so the
            // returned list follows the adapter's order, position by position.
            labels.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.item_app_label)).getText().toString());
        }
        return labels;
    }

    @Test
    public void appsGridListsSortedAppsAndLaunchesThem() {
        // The labels are installed out of order and in mixed case to test the grid's sorting.
        Phone.install("com.example.zeta", "Zeta");
        Phone.install("com.example.alpha", "alpha");
        Phone.install("com.example.beta", "Beta");
        home = Phone.start().get();
        Phone.nextStarted();
        AppsListActivity apps = open(AppsListActivity.class, "Apps").get();
        GridView grid = apps.findViewById(R.id.gridview);
        // The order is plain String comparison: capitals sort before lower case, so "alpha" comes
        // last. MyCar is the app's own launcher entry.
        assertEquals(Arrays.asList("Beta", "MyCar", "Zeta", "alpha"), labels(grid));

        // Position 2 in the sorted grid is Zeta, so its package is the one started.
        shadowOf(grid).performItemClick(2);
        assertEquals("com.example.zeta", Phone.nextStarted().getPackage());
        // Beta is removed after the grid is built, so its cell stays at position 0; clicking it
        // shows the not-found toast instead of starting anything.
        shadowOf(Phone.app().getPackageManager()).removePackage("com.example.beta");
        shadowOf(grid).performItemClick(0);
        assertEquals("Error :\nApp not found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOpensDetailsOrSetsAFavourite() {
        Phone.install("com.example.maps", "Maps");
        ActivityController<HomeActivity> dashboard = Phone.start();
        home = dashboard.get();
        Phone.nextStarted();
        ActivityController<AppsListActivity> screen = open(AppsListActivity.class, "Apps");
        GridView grid = screen.get().findViewById(R.id.gridview);
        // With only Maps installed, position 0 is Maps; the long press opens the action dialog,
        // whose row 0 opens the system details page for that package.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.action_list);
        shadowOf(actions).performItemClick(0);
        Intent details = Phone.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.maps", details.getDataString());
        Phone.install("com.example.bus", "Bus");
        // Pausing and resuming the screen rebuilds the grid, so the newly installed Bus shows up
        // and shifts Maps to position 1.
        screen.pause().resume();
        grid = screen.get().findViewById(R.id.gridview);
        assertEquals(Arrays.asList("Bus", "Maps", "MyCar"), labels(grid));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        actions = ShadowDialog.getLatestDialog().findViewById(R.id.action_list);
        // Row 3 of the action list makes the app favourite 3: the package is stored under
        // button3DataName, copied into HomeActivity.buttonDataName3 and confirmed by a toast.
        shadowOf(actions).performItemClick(3);
        assertEquals("com.example.maps", Phone.prefs().getString("button3DataName", null));
        assertEquals("com.example.maps", HomeActivity.buttonDataName3);
        assertEquals("Favorite 3 set to Maps", ShadowToast.getTextOfLatestToast());
        // After the dashboard is resumed, its third favourite button launches the package chosen
        // on the apps screen.
        dashboard.pause().resume();
        home.findViewById(R.id.vafr_button3).performClick();
        assertEquals("com.example.maps", Phone.nextStarted().getPackage());
    }

    @Test
    public void logShowsTodayAndAllTimeFiguresInTheChosenUnit() {
        // The same pattern that the log uses to show dates.
        String today = new SimpleDateFormat("EEEE dd-MMM-yyyy").format(new Date());
        // The stored all-time maximum starts at 20 km/h, below the 36 km/h about to be driven, so
        // the log should replace it.
        Phone.prefs().edit().putInt("maxSpeedDrivin", 20).apply();
        home = Phone.start().get();
        Phone.nextStarted();
        // Two fixes 0.01 degrees of latitude apart at 10 m/s: 1.112 km shown as 1.1, and 10 × 3.6
        // = 36 km/h. With no start date stored, the log start shows today.
        Phone.fix(40.0, -3.0, 10f, 0);
        Phone.fix(40.01, -3.0, 10f, 0);
        MyLogActivity log = open(MyLogActivity.class, "Log").get();
        assertEquals(today, text(log, R.id.txtTodayDate));
        assertEquals(today, text(log, R.id.txtLogStartDate));
        assertEquals("1.1 kilometers", text(log, R.id.txtTodayDistant));
        assertEquals("36 km\\h", text(log, R.id.txtTodayMaxSpeed));
        assertEquals("1.1 kilometers", text(log, R.id.txtLogTotalDistant));
        assertEquals("36 km\\h", text(log, R.id.txtLogMaxSpeed));
        // 36 beats the stored 20, so the log writes 36 back to the preferences.
        assertEquals(36, Phone.prefs().getInt("maxSpeedDrivin", 0));

        // Miles are chosen through the static flag, and the log is built directly, without an
        // intent, so it reads the new unit and today figures on creation.
        HomeActivity.unitType = false;
        HomeActivity.todayMaxSpeedDrivin = 56;
        log = Robolectric.buildActivity(MyLogActivity.class).setup().get();
        assertEquals("56 mph", text(log, R.id.txtTodayMaxSpeed));
        // The 1.112 km driven are about 0.69 miles, shown as 0.7.
        assertEquals("0.7 Miles", text(log, R.id.txtTodayDistant));
        // The today maximum of 56 mph is about 90 km/h, above the stored 36, so 90 km/h is stored
        // and shown back as 90 × 0.621 ≈ 55.9 mph.
        assertEquals("55.9 mph", text(log, R.id.txtLogMaxSpeed));
        assertEquals(90, Phone.prefs().getInt("maxSpeedDrivin", 0));
        // Opening the log again shows the same 55.9 mph, so converting the stored km/h back and
        // forth does not make it drift.
        log = Robolectric.buildActivity(MyLogActivity.class).setup().get();
        assertEquals("55.9 mph", text(log, R.id.txtLogMaxSpeed));
    }

    @Test
    public void resetTripAndResetLog() {
        // Stored start date, a 120 km total and a 140 km/h maximum, so the resets have something
        // to clear.
        Phone.prefs().edit().putString("startLogDate", "Monday 01-Jun-2026").putFloat("logTotalDistant", 120f).putInt("maxSpeedDrivin", 140).apply();
        home = Phone.start().get();
        Phone.nextStarted();
        HomeActivity.todayMaxSpeedDrivin = 90;
        HomeActivity.todayDistantInKMeters = 42;
        MyLogActivity log = open(MyLogActivity.class, "Log").get();
        assertEquals("Monday 01-Jun-2026", text(log, R.id.txtLogStartDate));
        // Resetting today zeroes both static today figures and redraws the distance at once.
        log.findViewById(R.id.butResetToday).performClick();
        assertEquals(0, HomeActivity.todayMaxSpeedDrivin);
        assertEquals(0, HomeActivity.todayDistantInKMeters, 0);
        assertEquals("0.0 kilometers", text(log, R.id.txtTodayDistant));

        // Resetting the log writes today's date as the new start, with a total of 0 and a maximum
        // of 0, and the screen shows the zero straight away.
        log.findViewById(R.id.butResetLog).performClick();
        String today = new SimpleDateFormat("EEEE dd-MMM-yyyy").format(new Date());
        assertEquals(today, Phone.prefs().getString("startLogDate", null));
        assertEquals(0f, Phone.prefs().getFloat("logTotalDistant", -1), 0);
        assertEquals(0, Phone.prefs().getInt("maxSpeedDrivin", -1));
        assertEquals("0 km\\h", text(log, R.id.txtLogMaxSpeed));
    }

    @Test
    public void distanceNotificationIsSetOrClearedAgainstTheTotal() {
        // The all-time total is stored in kilometres: 152.7.
        Phone.prefs().edit().putFloat("logTotalDistant", 152.7f).apply();
        home = Phone.start().get();
        Phone.nextStarted();
        MyLogActivity log = open(MyLogActivity.class, "Log").get();
        assertEquals("Not set", text(log, R.id.txtDistantNotification));
        // -1: Set is pressed without moving the picker; the last row is in miles (152.7 km are
        // 94.9 mi)
        int[] picked = {500, -1, 153, 152, 95};
        String[] shown = {"500 kilometers", "500 kilometers", "153 kilometers", "Not set", "95 miles"};
        int[] stored = {500, 500, 153, 0, 95};
        for (int i = 0; i < picked.length; i++) {
            // The first four rows pick in kilometres, and the last one picks in miles.
            HomeActivity.unitType = i < 4;
            log.findViewById(R.id.butSetNote).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Skipped for -1, so Set stores whatever value the picker opens with.
            if (picked[i] >= 0) {
                ((ActualNumberPicker) dialog.findViewById(R.id.actual_picker)).setValue(picked[i]);
            }
            dialog.findViewById(R.id.butSetCurrentSpeed).performClick();
            // A value that is not above the total is cleared: 152 ≤ 152.7 is stored as 0 and shown
            // as Not set, while 153 and 95 mi (above 94.9 mi) are kept.
            assertEquals(stored[i], Phone.prefs().getInt("alarmSetTo", -1));
            assertEquals(shown[i], text(log, R.id.txtDistantNotification));
        }
    }
}
