/*
 * Settings screen that reads and writes shared state brought in by the static import from
 * HomeActivity: prefs, the display flags, the unit, the theme index, the backgrounds, the
 * favourite slots and the autostart app. onCreate applies the stored theme and restores every
 * control from those statics. Only then does it attach listeners, so restoring values fires no
 * handler. Unit, colour, background, favourite reset and autostart choices are written to prefs at
 * once, while the six display checkboxes only change the statics until onBackPressed calls
 * saveDataSetting. Background and autostart choices are made in dialogs built each time their
 * button is pressed.
 */
package es.bradador.jinnisoft.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static es.bradador.jinnisoft.mycar.HomeActivity.*;

public class MySettingActivity extends Activity {
    /**
     * Controls are looked up once in onCreate and kept as fields; checkBoxSpeedLimit is also read
     * inside its own listener to relabel itself.
     */
    private CheckBox checkBoxTime, checkBoxDate, checkBoxAlt, checkBoxSpeed, checkBoxTrack, checkBoxSpeedLimit;
    private RadioButton radioCyan, radioOrange, radioGreen, radioWhite, radioPink;
    private RadioGroup radioUnitGroup;
    private RadioButton radioMIButton, radioKMButton;
    private RadioGroup radioColor;

    /**
     * Launcher apps from the most recent setAutoStartApp call; that dialog's adapter and click
     * handler both index this list by position, so they rely on it keeping the same order while
     * the dialog is open.
     */
    private List<AppDetail> apps;

    /**
     * Shows the current autostart label; both the set and the remove handlers update it.
     */
    private TextView autostartText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            //Set the theme
            switch (themePreference)
            {
                // setTheme has to run before setContentView or the layout inflates with the old
                // theme; an index outside 0 to 4 matches no case and leaves the default theme. The
                // index-to-style mapping here (0 is AppTheme, 4 is AppTheme5) must match the radio
                // switch and the values the colour listener writes.
                case 0:
                    setTheme(R.style.AppTheme);
                    break;
                case 1:
                    setTheme(R.style.AppTheme2);
                    break;
                case 2:
                    setTheme(R.style.AppTheme3);
                    break;
                case 3:
                    setTheme(R.style.AppTheme4);
                    break;
                case 4:
                    setTheme(R.style.AppTheme5);
                    break;
            }

        //Remove any changes to screen color
        isThemeChanged = false;

        setContentView(R.layout.activity_my_setting);

        autostartText = findViewById(R.id.autostartText);

        // A null label means no autostart app has been chosen, or it was removed.
        if (autoStartAppLable == null) {
            autostartText.setText("Autostart app: \nnot set");
        }
        else autostartText.setText("Autostart app: \n" + autoStartAppLable);

        //Change background buttons
        Button butMorningBack = findViewById(R.id.butMorningBack);
        Button butNightBack = findViewById(R.id.butNightBack);

        // Both buttons open the same grid dialog; the mode string decides which background field
        // and pref key receive the pick.
        butMorningBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackgroundDialog("morning");
            }
        });
        butNightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackgroundDialog("night");
            }
        });

        Button butResetFavorite = findViewById(R.id.butResetFavorite);
        butResetFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFavoriteApps();
            }
        });

        Button butSetAutoApp = findViewById(R.id.butSetAutoApp);
        Button butRemoveAutoApp = findViewById(R.id.butRemoveAutoApp);
        butSetAutoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAutoStartApp();
            }
        });
        butRemoveAutoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting null for a SharedPreferences key removes it, so the package name and
                // label are cleared on disk and in the statics together, keeping the two in step.
                prefs.edit().putString("autoStartApp", null).apply();
                autoStartApp = null;
                prefs.edit().putString("autoStartAppLable", null).apply();
                autoStartAppLable = null;
                autostartText.setText("Autostart app: \nnot set");
            }
        });

        //Enable or disable showing time, date, altitude, speed, track and speed limit
        checkBoxTime = findViewById(R.id.checkBoxTime);
        checkBoxDate = findViewById(R.id.checkBoxDate);
        checkBoxAlt = findViewById(R.id.checkBoxAlt);
        checkBoxSpeed = findViewById(R.id.checkBoxSpeed);
        checkBoxTrack = findViewById(R.id.checkBoxTrack);
        checkBoxSpeedLimit = findViewById(R.id.checkBoxSpeedLimit);

        //LOAD CURRENT VALUES
        checkBoxTime.setChecked(showTime);
        checkBoxDate.setChecked(showDate);
        checkBoxAlt.setChecked(showAlt);
        checkBoxSpeed.setChecked(showSpeed);
        checkBoxTrack.setChecked(showTrack);
        checkBoxSpeedLimit.setChecked(showSpeedLimit);

        // The speed-limit box shows its state in its own text; the listener below sets the same
        // two strings on each toggle.
        if (showSpeedLimit)
            checkBoxSpeedLimit.setText("Speed limit enabled.");
        else
            checkBoxSpeedLimit.setText("Speed limit disabled.");

        //Change units km or mi
        radioUnitGroup = findViewById(R.id.radioUnit);
        // unitType true selects the km button and false selects the miles button, matching the
        // values the listener writes.
        radioKMButton = findViewById(R.id.radioKms);
        radioMIButton = findViewById(R.id.radioMi);

        //LOAD CURRENT UNITS
        if (unitType)
            radioKMButton.setChecked(true);
        else
            radioMIButton.setChecked(true);

        // Attached after the current unit is checked, so restoring it neither writes prefs nor
        // resets the max speed.
        radioUnitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch writes the unit at once and zeroes todayMaxSpeedDrivin, so the
                // stored maximum starts over after every unit change; tapping the button that is
                // already selected is not a change and does not land here.
                switch(checkedId){
                    case R.id.radioKms:
                        unitType = true;
                        prefs.edit().putBoolean("unitType", unitType).apply();
                        todayMaxSpeedDrivin = 0;
                        break;

                    case R.id.radioMi:
                        unitType = false;
                        prefs.edit().putBoolean("unitType", unitType).apply();
                        todayMaxSpeedDrivin = 0;
                        break;
                }
            }
        });

        //Change screen color
        radioColor = findViewById(R.id.radioColor);
        radioCyan = findViewById(R.id.radioCyan);
        radioOrange = findViewById(R.id.radioOrange);
        radioGreen = findViewById(R.id.radioGreen);
        radioWhite = findViewById(R.id.radioWhite);
        radioPink = findViewById(R.id.radioPink);

        // Checks the radio for the stored theme index before the colour listener is attached, so
        // opening the screen does not save a colour or call restartActivity.
        switch (themePreference)
        {
            case 0:
                radioCyan.setChecked(true);
                break;
            case 1:
                radioOrange.setChecked(true);
                break;
            case 2:
                radioGreen.setChecked(true);
                break;
            case 3:
                radioWhite.setChecked(true);
                break;
            case 4:
                radioPink.setChecked(true);
                break;
        }

        radioColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each colour saves its index, sets isThemeChanged, sets the style on the
                // application context, shows a toast and hands mActivity to restartActivity. For
                // example, picking Green stores 2, which the theme switch at the top of onCreate
                // maps back to AppTheme3.
                switch(checkedId){
                    case R.id.radioCyan:
                        prefs.edit().putInt("themePreference", 0).apply();
                        isThemeChanged = true;
                        getApplicationContext().setTheme(R.style.AppTheme);
                        Toast.makeText(MySettingActivity.this, "Color set to Cyan!", Toast.LENGTH_LONG).show();
                        restartActivity(mActivity);
                        break;

                    case R.id.radioOrange:
                        prefs.edit().putInt("themePreference", 1).apply();
                        isThemeChanged = true;
                        getApplicationContext().setTheme(R.style.AppTheme2);
                        Toast.makeText(MySettingActivity.this, "Color set to Orange!", Toast.LENGTH_LONG).show();
                        restartActivity(mActivity);
                        break;

                    case R.id.radioGreen:
                        prefs.edit().putInt("themePreference", 2).apply();
                        isThemeChanged = true;
                        getApplicationContext().setTheme(R.style.AppTheme3);
                        Toast.makeText(MySettingActivity.this, "Color set to Green!", Toast.LENGTH_LONG).show();
                        restartActivity(mActivity);
                        break;

                    case R.id.radioWhite:
                        prefs.edit().putInt("themePreference", 3).apply();
                        isThemeChanged = true;
                        getApplicationContext().setTheme(R.style.AppTheme4);
                        Toast.makeText(MySettingActivity.this, "Color set to White!", Toast.LENGTH_LONG).show();
                        restartActivity(mActivity);
                        break;

                    case R.id.radioPink:
                        prefs.edit().putInt("themePreference", 4).apply();
                        isThemeChanged = true;
                        getApplicationContext().setTheme(R.style.AppTheme5);
                        Toast.makeText(MySettingActivity.this, "Color set to Pink!", Toast.LENGTH_LONG).show();
                        restartActivity(mActivity);
                        break;
                }
            }
        });

        //When check boxes are checked or unchecked
        checkBoxTime.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean isCheckd) {
                // These handlers only change the statics; nothing is written to prefs until
                // saveDataSetting runs from onBackPressed.
                showTime = isCheckd;
            }
        });

        checkBoxDate.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean isCheckd) {
                showDate = isCheckd;
            }
        });

        checkBoxAlt.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean isCheckd) {
                showAlt = isCheckd;
            }
        });

        checkBoxSpeedLimit.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean isCheckd) {
                showSpeedLimit = isCheckd;
                // Relabels on every toggle so the text always matches the checked state.
                if (showSpeedLimit)
                    checkBoxSpeedLimit.setText("Speed limit enabled.");
                else
                    checkBoxSpeedLimit.setText("Speed limit disabled.");
            }
        });

        checkBoxSpeed.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean isCheckd) {
                showSpeed = isCheckd;
            }
        });

        checkBoxTrack.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton check, boolean isCheckd) {
                showTrack = isCheckd;
            }
        });
    }

    /**
     * Asks for confirmation first; only the yes button clears anything, and both buttons dismiss
     * the dialog.
     */
    private void resetFavoriteApps() {

        /** Custom Dialog to reset favorite apps*/
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_reset_fav);
        dialog.setTitle("Reset Favorite");

        /** Buttons */
        Button butResetYes = dialog.findViewById(R.id.butResetYes);
        Button butResetNo = dialog.findViewById(R.id.butResetNo);

        butResetYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all six favourite slots: the key buttonNDataName pairs with the static
                // buttonDataNameN for N from 1 to 6, and each null put removes the key.
                prefs.edit().putString("button1DataName", null).apply();
                buttonDataName1 = null;
                prefs.edit().putString("button2DataName", null).apply();
                buttonDataName2 = null;
                prefs.edit().putString("button3DataName", null).apply();
                buttonDataName3 = null;
                prefs.edit().putString("button4DataName", null).apply();
                buttonDataName4 = null;
                prefs.edit().putString("button5DataName", null).apply();
                buttonDataName5 = null;
                prefs.edit().putString("button6DataName", null).apply();
                buttonDataName6 = null;

                Toast.makeText(MySettingActivity.this, "Favorite apps reset!", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });

        butResetNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Persists the six display flags plus unitType from the statics; unitType is also written as
     * soon as its radio changes.
     */
    private void saveDataSetting ()
    {
        //SAVE VALUE IN SHARED PREFERENCES
        prefs.edit().putBoolean("showTime", showTime).apply();
        prefs.edit().putBoolean("showDate", showDate).apply();
        prefs.edit().putBoolean("showAlt", showAlt).apply();
        prefs.edit().putBoolean("showSpeed", showSpeed).apply();
        prefs.edit().putBoolean("showTrack", showTrack).apply();
        prefs.edit().putBoolean("showSpeedLimit", showSpeedLimit).apply();
        prefs.edit().putBoolean("unitType", unitType).apply();
    }

    @Override
    public void onBackPressed() {
        // Saved before super.onBackPressed, which finishes the activity; leaving by any other
        // route keeps checkbox changes only in the statics.
        saveDataSetting();
        super.onBackPressed();
    }

    /**
     * Finishes the given activity, starts HomeActivity from it, and replaces the default
     * transition with a fade.
     */
    private void restart(android.app.Activity activity) {
        activity.finish();
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Any mode other than "morning" is treated as night, both for the title and for the field it
     * updates.
     */
    private void showBackgroundDialog(final String mode) {

        /** Show grid view with all available background images*/
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.main_background);

        if (mode.equals("morning"))
            dialog.setTitle("Select morning background");
        else dialog.setTitle("Select night background");

        GridView gridview = dialog.findViewById(R.id.gridview);
        // The adapter gets the same imagesIDs array that the click handler indexes, so grid
        // position N maps to imagesIDs[N].
        gridview.setAdapter(new ImageAdapter(this, imagesIDs));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, int position, final long id) {

                if (mode.equals("morning"))
                {
                    // Stores the image id itself rather than the grid position.
                    currantBackground = imagesIDs[position];
                    prefs.edit().putInt("currantBackground", currantBackground).apply();
                    dialog.dismiss();
                }
                else
                {
                    currantBackgroundNight = imagesIDs[position];
                    prefs.edit().putInt("currantBackgroundNight", currantBackgroundNight).apply();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds a fresh app list on each call, shows it sorted in a dialog, and on a tap saves that
     * entry's package name and label as the autostart app.
     */
    public void setAutoStartApp ()
    {
        /** Custom Dialog choose apps list*/
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_apps_list2);
        dialog.setTitle("Select Autostart app");

        final PackageManager pm = getPackageManager();
        apps = new ArrayList<AppDetail>();
        // ACTION_MAIN with CATEGORY_LAUNCHER matches launcher activities; an app with several of
        // them yields one entry per activity, each with the same package name.
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        //Add category launcher
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        //List all launcher apps
        List<ResolveInfo> availableActivities = pm.queryIntentActivities(i, 0);

        for(ResolveInfo ri:availableActivities){
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(pm).toString();
            // name holds the package name, not the activity class name.
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(pm);
            apps.add(app);
        }

        //Sort list
        Collections.sort(apps, new Comparator<AppDetail>() {
            // Sorting the backing list itself keeps the displayed rows and the position lookups in
            // the click handler in the same order.
            @Override
            public int compare(AppDetail app1, AppDetail app2) {
                return app1.getLabel().compareTo(app2.getLabel());
            }
        });

        ListView appListView = dialog.findViewById(R.id.apps_list);
        //Fill list with data
        appListView.setAdapter(new ArrayAdapter<AppDetail>(this, R.layout.list_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only when no recycled row is passed in; a recycled row keeps its views
                // and is refilled below.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.list_item2, null);

                ImageView appIcon = convertView.findViewById(R.id.item_app_icon);
                appIcon.setImageDrawable(apps.get(position).icon);

                TextView appLabel = convertView.findViewById(R.id.item_app_label);
                appLabel.setText(apps.get(position).label);

                return convertView;
            }
        });

        //When click on any app item save app name in variable
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                    // The position indexes the same sorted apps list the adapter shows. The
                    // package name and label go to both prefs and the statics, and the text view
                    // is updated so the screen matches without reopening.
                    prefs.edit().putString("autoStartApp", apps.get(position).name.toString()).apply();
                    autoStartApp = apps.get(position).name.toString();
                    prefs.edit().putString("autoStartAppLable", apps.get(position).label.toString()).apply();
                    autoStartAppLable = apps.get(position).label.toString();

                    autostartText.setText("Autostart app: \n" + autoStartAppLable);

                    dialog.dismiss();
            }
        });

        dialog.show();
    }
}
