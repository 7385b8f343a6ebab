/*
 * Drives a car dashboard screen that shows GPS speed on a gauge, altitude, trip distance and top
 * speed, along with six app-launcher shortcuts and a row of speed-limit presets. onCreate reads
 * the settings from the MyCarData SharedPreferences into static fields and applies the stored
 * theme before inflating the layout. It then wires every button and finally registers with
 * GPSManager, whose fixes arrive in onGPSUpdate. Each fix moves the gauge, checks the speed limit,
 * adds the haversine distance since the previous fix and tests the distance alarm and the odometer
 * cap. onResume re-reads icons, background, visibility and unit labels so changes made in other
 * screens show on return, and onPause and onDestroy persist the running total distance.
 */
package es.bradador.jinnisoft.mycar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.github.anastr.speedviewlib.ProgressiveGauge;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.angrybyte.numberpicker.listener.OnValueChangeListener;
import me.angrybyte.numberpicker.view.ActualNumberPicker;

/**
 * Implements GPSCallback so GPSManager can deliver fixes to onGPSUpdate; the callback is
 * registered at the end of onCreate and removed in onDestroy.
 */
public class HomeActivity extends Activity implements GPSCallback {
    private Button vafr_button1, vafr_button2, vafr_button3, vafr_button4, vafr_button5, vafr_button6, about_button;
    private Button speed_button1, speed_button2, speed_button3, speed_button4, speed_button5, speed_button6,
            speed_button7, speed_button8, speed_button9, speed_button10;
    private ProgressiveGauge pointerSpeedometer;
    private TextClock analog_clock;
    private TextView txtAlt, txtInfo2, textDate, txtBigSpeed;
    /**
     * Static and public, so the settings handle and the values loaded from it outlive this
     * instance and can be read through the class itself; most of the static fields below are
     * filled by getStorageData.
     */
    public static SharedPreferences prefs;
    /**
     * Drawable IDs kept in a fixed order that is not the numeric one: index 0 holds image9 and
     * index 8 holds image1, so any stored position into this array depends on this exact order.
     */
    public static int[] imagesIDs = {R.drawable.image9, R.drawable.image2, R.drawable.image3, R.drawable.image4,
            R.drawable.image5, R.drawable.image6, R.drawable.image7, R.drawable.image8, R.drawable.image1, R.drawable.image10,
            R.drawable.image11, R.drawable.image12, R.drawable.image13, R.drawable.image14, R.drawable.image15,
            R.drawable.image16, R.drawable.image17, R.drawable.image18, R.drawable.image19, R.drawable.image20};
    public static Activity mActivity;
    /**
     * Created at the end of onCreate and set back to null in onDestroy; it is the source of every
     * onGPSUpdate call.
     */
    private GPSManager gpsManager = null;
    public static PackageManager manager;
    public static List<AppDetail> apps;
    /**
     * One flag per shortcut slot, true when a package name is stored for it; it decides whether a
     * click launches the app or opens the picker.
     */
    private boolean hasFav1, hasFav2, hasFav3, hasFav4, hasFav5, hasFav6;
    public static String buttonDataName1, buttonDataName2, buttonDataName3, buttonDataName4, buttonDataName5, buttonDataName6,
            startLogDate, autoStartApp, autoStartAppLable;
    /**
     * Boxed flags filled from preferences by getStorageData; unitType true means kilometres and
     * km/h, false means miles and mph, and it selects the unit branch throughout this class.
     */
    public static Boolean showTime, showDate, showAlt, showSpeed, showTrack, showSpeedLimit, unitType;
    private LinearLayout myLayout, detailLiner, speedLayout, leftLinearLayout;
    private RelativeLayout rightLayout;
    /**
     * currantSpeedMax is the gauge top value. currantBackground and currantBackgroundNight hold
     * drawable resource IDs, where 0 means none chosen. helpOk stays 0 until the splash screen has
     * been shown once. alarmSetTo is a distance target in the selected unit, where 0 means no
     * alarm.
     */
    public static int helpOk, currantSpeedMax, currantBackground, currantBackgroundNight, alarmSetTo;
    private MediaPlayer mpSpeedLimit;
    /**
     * Endpoints of the segment between the previous and the current fix; a start of exactly 0.0,
     * 0.0 marks that no fix has arrived yet.
     */
    private double latEnd = 0.0;
    private double lonEnd = 0.0;
    private double latStart = 0.0;
    private double lonStart = 0.0;
    /**
     * Speed limit in the selected unit, where 0 disables the warning; every change to it is also
     * saved under the key speedLimit.
     */
    private int speedLimit = 0;
    public static int maxSpeedDrivin = 0;
    /**
     * Static, so today's top speed and distance survive recreate() and new instances within the
     * same process; neither is read from or written to preferences.
     */
    public static int todayMaxSpeedDrivin = 0;
    public static double todayDistantInKMeters = 0.0;
    /**
     * Running odometer kept in kilometres whatever unitType is; it is stored as a float, so near
     * 10000 km the stored step is about 0.001 km.
     */
    public static double logTotalDistant = 0.0;
    private final int AUTO_START_DELAY = 60000; //1 minute
    /**
     * Theme index from 0 to 4, read before setContentView. When isThemeChanged is true, updateText
     * recreates the activity once and clears the flag.
     */
    public static int themePreference = 0;
    public static boolean isThemeChanged = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MODE_PRIVATE keeps the preference file readable only by this app.
        prefs = getSharedPreferences("MyCarData", Context.MODE_PRIVATE);
        if (prefs != null) {
            // The theme has to be known before setContentView, so this single key is read here
            // instead of waiting for getStorageData.
            themePreference = prefs.getInt("themePreference", 0);
        }

        //Set Theme before setContentView
        switch (themePreference) { //themePreference is global variable
            // A value outside 0 to 4 matches no case and calls no setTheme, so the activity keeps
            // the theme it already had.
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

        // Inflation runs only after setTheme, so the chosen style reaches every view in the
        // layout.
        setContentView(R.layout.activity_home);
        // Publishes this instance through a static field; it points here until another onCreate
        // replaces it.
        mActivity = this;
        // Keeps the display on while this activity is shown; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        textDate = findViewById(R.id.date_txt);
        pointerSpeedometer = findViewById(R.id.pointerSpeedometer);
        vafr_button1 = findViewById(R.id.vafr_button1);
        vafr_button2 = findViewById(R.id.vafr_button2);
        vafr_button3 = findViewById(R.id.vafr_button3);
        vafr_button4 = findViewById(R.id.vafr_button4);
        vafr_button5 = findViewById(R.id.vafr_button5);
        vafr_button6 = findViewById(R.id.vafr_button6);
        // The refrash_button ID is bound to about_button, and its click opens AboutActivity.
        about_button = findViewById(R.id.refrash_button);
        txtAlt = findViewById(R.id.info_txt);
        txtInfo2 = findViewById(R.id.info2_txt);
        txtBigSpeed = findViewById(R.id.big_speed);
        // The large speed readout starts hidden and is shown only while onGPSUpdate sees a speed
        // above a non-zero limit.
        txtBigSpeed.setVisibility(View.GONE);

        myLayout = findViewById(R.id.mainActivityLayout);
        detailLiner = findViewById(R.id.detailLiner);
        leftLinearLayout = findViewById(R.id.leftLinearLayout);
        speedLayout = findViewById(R.id.speedLayout);
        rightLayout = findViewById(R.id.progressLinear);

        speed_button1 = findViewById(R.id.speed_button1);
        speed_button2 = findViewById(R.id.speed_button2);
        speed_button3 = findViewById(R.id.speed_button3);
        speed_button4 = findViewById(R.id.speed_button4);
        speed_button5 = findViewById(R.id.speed_button5);
        speed_button6 = findViewById(R.id.speed_button6);
        speed_button9 = findViewById(R.id.speed_button9);
        speed_button10 = findViewById(R.id.speed_button10);
        speed_button7 = findViewById(R.id.speed_button7);
        speed_button8 = findViewById(R.id.speed_button8);

        // Loads every setting, including unitType and the six shortcut package names, before the
        // listeners and display code below read them.
        if (prefs != null) {
            getStorageData();
        }

        vafr_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A stored package name launches that app; with none, the click opens the app
                // picker for this slot instead.
                if (hasFav1) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(buttonDataName1);
                    startActivity(launchIntent);
                } else {
                    addToMyList(1);
                }

            }
        });
        vafr_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasFav2) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(buttonDataName2);
                    startActivity(launchIntent);
                } else {
                    addToMyList(2);
                }

            }
        });
        vafr_button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasFav3) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(buttonDataName3);
                    startActivity(launchIntent);
                } else {
                    addToMyList(3);
                }

            }
        });
        vafr_button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasFav4) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(buttonDataName4);
                    startActivity(launchIntent);
                } else {
                    addToMyList(4);
                }

            }
        });
        vafr_button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasFav5) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(buttonDataName5);
                    startActivity(launchIntent);
                } else {
                    addToMyList(5);
                }
            }
        });
        vafr_button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasFav6) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(buttonDataName6);
                    startActivity(launchIntent);
                } else {
                    addToMyList(6);
                }

            }
        });
        //setOnLongClick listener
        vafr_button1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A long press opens the picker only for a slot that already holds an app, letting
                // the user replace it; an empty slot is filled by a plain click.
                if (hasFav1) {
                    addToMyList(1);
                }

                return false;
            }
        });
        vafr_button2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (hasFav2) {
                    addToMyList(2);
                }

                return false;
            }
        });
        vafr_button3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (hasFav3) {
                    addToMyList(3);
                }

                return false;
            }
        });
        vafr_button4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (hasFav4) {
                    addToMyList(4);
                }

                return false;
            }
        });
        vafr_button5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (hasFav5) {
                    addToMyList(5);
                }

                return false;
            }
        });
        vafr_button6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (hasFav6) {
                    addToMyList(6);
                }

                return false;
            }
        });

        about_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        txtInfo2.setPadding(0, 0, 0, 8);

        //time click opens date setting intent
        analog_clock = findViewById(R.id.analog_clock);
        // Tapping the clock opens the system date and time settings.
        analog_clock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));

            }
        });

        // The date text is set only here, so it is not refreshed while the activity stays open.
        textDate.setText(getDateText());
        //permission check
        checkGPS();

        try {
            // Writes zeroed distance and altitude text in the selected unit until the first fix
            // arrives; updateText writes the same values again below.
            if (unitType) {
                txtInfo2.setText("Dist.: 0 km" + "\n" + "Max: " + todayMaxSpeedDrivin + " km\\h");
                txtAlt.setText("Alt: " + String.valueOf(0) + " meters");
                pointerSpeedometer.setUnit("Km/h");
            } else {
                txtInfo2.setText("Dist.: 0 mi" + "\n" + "Max: " + todayMaxSpeedDrivin + " mph");
                txtAlt.setText("Alt: " + String.valueOf(0) + " feet");
                pointerSpeedometer.setUnit("Mph");
            }

            // helpOk 0 means the splash has never been shown. It is launched over this screen once
            // and 1 is persisted so later starts skip it.
            if (helpOk == 0) {
                Intent intent = new Intent(this, SplashActivity.class);
                this.startActivity(intent);
                //save helpOk
                helpOk = 1;
                prefs.edit().putInt("helpOk", helpOk).apply();
            }
            // Runs inside the try, so a failure while loading shortcut icons shows a toast instead
            // of ending onCreate.
            checkAndGetAppIcon();
        } catch (Exception e) {
            Toast.makeText(this, "Error :\n" + e, Toast.LENGTH_LONG).show();
        }

        // The gauge range comes from the stored maximum, and speedTo(0) puts the needle at rest
        // before any fix.
        pointerSpeedometer.setMaxSpeed(currantSpeedMax);
        pointerSpeedometer.speedTo(0);
        // Tapping the gauge opens a picker for its top speed, bounded 90 to 360 in km mode and 50
        // to 220 in mile mode.
        pointerSpeedometer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(HomeActivity.this);
                dialog.setContentView(R.layout.currant_spped_dialog);
                dialog.setTitle("Set Car Speed");
                dialog.setCancelable(true);
                dialog.show();

                final ActualNumberPicker mPicker = dialog.findViewById(R.id.actual_picker);
                final TextView set_currantSpeed = dialog.findViewById(R.id.set_currantSpeed);
                TextView helpText = dialog.findViewById(R.id.set_size_help_text);
                Button butSet = dialog.findViewById(R.id.butSetCurrentSpeed);
                // The picker starts at the current maximum, for example 260 on a fresh install in
                // km mode or 160 in mile mode.
                mPicker.setValue(currantSpeedMax);

                if (unitType) {
                    set_currantSpeed.setText(String.valueOf(currantSpeedMax) + " KM");
                    helpText.setText("Please select your car max speed" + "\n" + "Min is 90 and Max is 360.");
                    mPicker.setMinValue(90);
                    mPicker.setMaxValue(360);
                } else {
                    set_currantSpeed.setText(String.valueOf(currantSpeedMax) + " MI");
                    helpText.setText("Please select your car max speed" + "\n" + "Min is 50 and Max is 220.");
                    mPicker.setMinValue(50);
                    mPicker.setMaxValue(220);
                }

                // Only the label follows the picker; nothing is stored until Set is pressed, and
                // cancelling leaves the maximum unchanged.
                mPicker.setListener(new OnValueChangeListener() {
                    @Override
                    public void onValueChanged(int oldValue, int newValue) {
                        if (unitType) {
                            set_currantSpeed.setText(String.valueOf(newValue) + " KM");
                        } else {
                            set_currantSpeed.setText(String.valueOf(newValue) + " MI");
                        }
                    }
                });

                // Set applies the value to the gauge, the static field and preferences together,
                // then closes the dialog; the two branches differ only in the unit label.
                butSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unitType) {
                            set_currantSpeed.setText(String.valueOf(mPicker.getValue()) + " KM");
                            pointerSpeedometer.setMaxSpeed(mPicker.getValue());
                            pointerSpeedometer.invalidate();
                            currantSpeedMax = mPicker.getValue();
                            prefs.edit().putInt("currantSpeedMax", currantSpeedMax).apply();
                            dialog.dismiss();
                        } else {
                            set_currantSpeed.setText(String.valueOf(mPicker.getValue()) + " MI");
                            pointerSpeedometer.setMaxSpeed(mPicker.getValue());
                            pointerSpeedometer.invalidate();
                            currantSpeedMax = mPicker.getValue();
                            prefs.edit().putInt("currantSpeedMax", currantSpeedMax).apply();
                            dialog.dismiss();
                        }

                    }
                });
            }
        });

        // Loads the stored gauge maximum, labels the presets in the current unit and recreates the
        // activity when a theme change is pending.
        updateText();

        // Each preset stores a fixed limit that depends on the unit, saves it and lets
        // setSpeedButtonBack highlight the matching button. These values must stay equal to the
        // labels in updateText and the case values in setSpeedButtonBack, or the wrong button
        // lights up.
        speed_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unitType) {
                    speedLimit = 50;
                } else {
                    speedLimit = 30;
                }
                //speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();
                setSpeedButtonBack(speedLimit);
            }
        });
        speed_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unitType) {
                    speedLimit = 60;
                } else {
                    speedLimit = 37;
                }
                //speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();
                setSpeedButtonBack(speedLimit);
            }
        });
        speed_button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unitType) {
                    speedLimit = 70;
                } else {
                    speedLimit = 43;
                }
                //speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();
                setSpeedButtonBack(speedLimit);
            }
        });
        speed_button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unitType) {
                    speedLimit = 80;
                } else {
                    speedLimit = 50;
                }
                //speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();
                setSpeedButtonBack(speedLimit);
            }
        });
        speed_button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unitType) {
                    speedLimit = 90;
                } else {
                    speedLimit = 55;
                }
                //speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();
                setSpeedButtonBack(speedLimit);
            }
        });
        speed_button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unitType) {
                    speedLimit = 100;
                } else {
                    speedLimit = 62;
                }
                //speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();
                setSpeedButtonBack(speedLimit);
            }
        });
        speed_button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unitType) {
                    speedLimit = 110;
                } else {
                    speedLimit = 68;
                }
                //speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();
                setSpeedButtonBack(speedLimit);
            }
        });
        speed_button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unitType) {
                    speedLimit = 120;
                } else {
                    speedLimit = 74;
                }
                //speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();
                setSpeedButtonBack(speedLimit);
            }
        });
        // OFF stores 0, which onGPSUpdate treats as no limit and setSpeedButtonBack shows as
        // disabled.
        speed_button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                speedLimit = 0;
                //speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();
                setSpeedButtonBack(speedLimit);
            }
        });
        // SET opens the free-value picker instead of storing a fixed preset.
        speed_button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomSpeedLimitDialog();
            }
        });

        // Highlights the button for the limit loaded from preferences, which also shows its toast
        // on each start.
        setSpeedButtonBack(speedLimit);
        setBackground();
        setShowHideOnStart();
        // Builds the launcher-app list again so the picker reflects the apps installed at this
        // point.
        getAppList();
        // Schedules the launch of the stored auto-start app, if any, AUTO_START_DELAY after this
        // call.
        openAutoStartApp();
        // Writes the log start date back; on first run getStorageData defaulted it to today, so
        // storing it here keeps that first date for later starts.
        prefs.edit().putString("startLogDate", startLogDate).apply();

        //speed worning
        mpSpeedLimit = MediaPlayer.create(this, R.raw.you_exceed_the_speed_limit);
        // Non-looping, so the warning plays once; speedLimitWorning starts it again on a later
        // over-limit fix once it has finished.
        mpSpeedLimit.setLooping(false);

        //check if GPS enable
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; when it is off the user is offered location settings,
        // and listening still starts below.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();

        }

        // GPS work starts last, after every view and setting that onGPSUpdate reads is in place.
        gpsManager = new GPSManager(this);
        gpsManager.startListening(getApplicationContext());
        gpsManager.setGPSCallback(this);

    }

    /**
     * Finishes the given activity and starts it again with the intent that launched it, giving a
     * fresh instance.
     */
    public static void restartActivity(Activity activity) {
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    /**
     * Reapplies the stored gauge maximum, the unit labels and the zeroed readouts; it runs from
     * onCreate and from each onResume.
     */
    private void updateText() {

        // is preferences null
        try {
            if (prefs != null) {
                if (unitType) {
                    // The default top speed depends on the unit, 260 for km/h and 160 for mph, the
                    // same defaults as getStorageData.
                    currantSpeedMax = prefs.getInt("currantSpeedMax", 260);
                } else {
                    currantSpeedMax = prefs.getInt("currantSpeedMax", 160);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error :\n" + e, Toast.LENGTH_LONG).show();
        }

        pointerSpeedometer.setMaxSpeed(currantSpeedMax);

        // The labels must match the values the preset listeners store; for example in mile mode
        // the fourth button reads 50 and stores 50.
        if (unitType)

        {
            speed_button1.setText("50");
            speed_button2.setText("60");
            speed_button3.setText("70");
            speed_button4.setText("80");
            speed_button5.setText("90");
            speed_button6.setText("100");
            speed_button9.setText("110");
            speed_button10.setText("120");
            speed_button7.setText("OFF");
            speed_button8.setText("SET");
            // The distance line always reads 0 here while Max shows the static top speed, so
            // returning to the screen shows zero distance until the next moving fix rewrites it.
            txtInfo2.setText("Dist.: 0 km" + "\n" + "Max: " + todayMaxSpeedDrivin + " km\\h");
            txtAlt.setText("Alt: " + String.valueOf(0) + " meters");
            pointerSpeedometer.setUnit("Km/h");
        } else {
            speed_button1.setText("30");
            speed_button2.setText("37");
            speed_button3.setText("43");
            speed_button4.setText("50");
            speed_button5.setText("55");
            speed_button6.setText("62");
            speed_button9.setText("68");
            speed_button10.setText("74");
            speed_button7.setText("OFF");
            speed_button8.setText("SET");
            txtInfo2.setText("Dist.: 0 mi" + "\n" + "Max: " + todayMaxSpeedDrivin + " mph");
            txtAlt.setText("Alt: " + String.valueOf(0) + " feet");
            pointerSpeedometer.setUnit("Mph");
        }

        // recreate() rebuilds the activity so onCreate applies the new theme; the static flag is
        // cleared at once so the new instance's own onResume does not recreate again.
        if (isThemeChanged) {
            recreate();
            isThemeChanged = false;
        }
    }

    /**
     * Resets all ten preset buttons to the plain background, then marks the one that matches limit
     * and shows a toast naming it.
     */
    private void setSpeedButtonBack(int limit) {

        speed_button1.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));
        speed_button2.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));
        speed_button3.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));
        speed_button4.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));
        speed_button5.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));
        speed_button6.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));
        speed_button9.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));
        speed_button10.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));
        speed_button7.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));
        speed_button8.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom));

        // Each unit has its own case list. A value matching no preset, such as 65 km/h from the
        // custom picker, highlights SET, while a custom value equal to a preset, such as 80,
        // highlights that preset.
        if (unitType) {
            switch (limit) {
                case 50:
                    speed_button1.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Km\\h", Toast.LENGTH_SHORT).show();
                    break;
                case 60:
                    speed_button2.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Km\\h", Toast.LENGTH_SHORT).show();
                    break;
                case 70:
                    speed_button3.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Km\\h", Toast.LENGTH_SHORT).show();
                    break;
                case 80:
                    speed_button4.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Km\\h", Toast.LENGTH_SHORT).show();
                    break;
                case 90:
                    speed_button5.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Km\\h", Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    speed_button6.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Km\\h", Toast.LENGTH_SHORT).show();
                    break;
                case 110:
                    speed_button9.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Km\\h", Toast.LENGTH_SHORT).show();
                    break;
                case 120:
                    speed_button10.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Km\\h", Toast.LENGTH_SHORT).show();
                    break;
                // A limit of 0 also hides the large readout, because no over-limit state can
                // follow.
                case 0:
                    speed_button7.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit disabled.", Toast.LENGTH_SHORT).show();
                    txtBigSpeed.setVisibility(View.GONE);
                    break;
                default:
                    speed_button8.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Custom speed limit set to " + speedLimit + " Km\\h", Toast.LENGTH_SHORT).show();
                    break;
            }

        } else {
            // The same value maps to different buttons per unit: 50 highlights the first button in
            // km mode but the fourth in mile mode.
            switch (limit) {
                case 30:
                    speed_button1.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Mph", Toast.LENGTH_SHORT).show();
                    break;
                case 37:
                    speed_button2.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Mph", Toast.LENGTH_SHORT).show();
                    break;
                case 43:
                    speed_button3.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Mph", Toast.LENGTH_SHORT).show();
                    break;
                case 50:
                    speed_button4.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Mph", Toast.LENGTH_SHORT).show();
                    break;
                case 55:
                    speed_button5.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Mph", Toast.LENGTH_SHORT).show();
                    break;
                case 62:
                    speed_button6.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Mph", Toast.LENGTH_SHORT).show();
                    break;
                case 68:
                    speed_button9.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Mph", Toast.LENGTH_SHORT).show();
                    break;
                case 74:
                    speed_button10.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit set to " + speedLimit + " Mph", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    speed_button7.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Speed limit disabled.", Toast.LENGTH_SHORT).show();
                    txtBigSpeed.setVisibility(View.GONE);
                    break;
                default:
                    speed_button8.setBackground(getResources().getDrawable(R.drawable.custom_bolder_buttom_active));
                    Toast.makeText(this, "Custom speed limit set to " + speedLimit + " Mph", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    /**
     * For each slot, a stored package name is checked by loading its icon. A package that is no
     * longer installed is cleared from the field and from preferences, and the slot falls back to
     * its numbered placeholder.
     */
    private void checkAndGetAppIcon() {
        if (buttonDataName1 == null) {
            hasFav1 = false;
            vafr_button1.setBackground(getResources().getDrawable(R.drawable.ic_filter_1_black_24dp));
        } else {
            hasFav1 = true;
            try {
                Drawable icon = getPackageManager().getApplicationIcon(buttonDataName1);
                vafr_button1.setBackground(icon);
            } catch (PackageManager.NameNotFoundException e) {
                buttonDataName1 = null;
                hasFav1 = false;
                vafr_button1.setBackground(getResources().getDrawable(R.drawable.ic_filter_1_black_24dp));
                saveStorageData();
                // Returning here skips the later slots for this call; the next onResume checks
                // them again.
                return;
            }
        }

        if (buttonDataName2 == null) {
            hasFav2 = false;
            vafr_button2.setBackground(getResources().getDrawable(R.drawable.ic_filter_2_black_24dp));
        } else {
            hasFav2 = true;
            try {
                Drawable icon = getPackageManager().getApplicationIcon(buttonDataName2);
                vafr_button2.setBackground(icon);
            } catch (PackageManager.NameNotFoundException e) {
                buttonDataName2 = null;
                hasFav2 = false;
                vafr_button2.setBackground(getResources().getDrawable(R.drawable.ic_filter_2_black_24dp));
                saveStorageData();
                return;
            }
        }

        if (buttonDataName3 == null) {
            hasFav3 = false;
            vafr_button3.setBackground(getResources().getDrawable(R.drawable.ic_filter_3_black_24dp));
        } else {
            hasFav3 = true;
            try {
                Drawable icon = getPackageManager().getApplicationIcon(buttonDataName3);
                vafr_button3.setBackground(icon);
            } catch (PackageManager.NameNotFoundException e) {
                buttonDataName3 = null;
                hasFav3 = false;
                vafr_button3.setBackground(getResources().getDrawable(R.drawable.ic_filter_3_black_24dp));
                saveStorageData();
                return;
            }
        }

        if (buttonDataName4 == null) {
            hasFav4 = false;
            vafr_button4.setBackground(getResources().getDrawable(R.drawable.ic_filter_4_black_24dp));
        } else {
            hasFav4 = true;
            try {
                Drawable icon = getPackageManager().getApplicationIcon(buttonDataName4);
                vafr_button4.setBackground(icon);
            } catch (PackageManager.NameNotFoundException e) {
                buttonDataName4 = null;
                hasFav4 = false;
                vafr_button4.setBackground(getResources().getDrawable(R.drawable.ic_filter_4_black_24dp));
                saveStorageData();
                return;
            }
        }

        if (buttonDataName5 == null) {
            hasFav5 = false;
            vafr_button5.setBackground(getResources().getDrawable(R.drawable.ic_filter_5_black_24dp));
        } else {
            hasFav5 = true;
            try {
                Drawable icon = getPackageManager().getApplicationIcon(buttonDataName5);
                vafr_button5.setBackground(icon);
            } catch (PackageManager.NameNotFoundException e) {
                buttonDataName5 = null;
                hasFav5 = false;
                vafr_button5.setBackground(getResources().getDrawable(R.drawable.ic_filter_5_black_24dp));
                saveStorageData();
                return;
            }
        }

        if (buttonDataName6 == null) {
            hasFav6 = false;
            vafr_button6.setBackground(getResources().getDrawable(R.drawable.ic_filter_6_black_24dp));
        } else {
            hasFav6 = true;
            try {
                Drawable icon = getPackageManager().getApplicationIcon(buttonDataName6);
                vafr_button6.setBackground(icon);
            } catch (PackageManager.NameNotFoundException e) {
                buttonDataName6 = null;
                hasFav6 = false;
                vafr_button6.setBackground(getResources().getDrawable(R.drawable.ic_filter_6_black_24dp));
                saveStorageData();
                return;
            }
        }
    }

    /**
     * Posts the launch to a Handler on the calling thread's looper. When it runs and the lookup or
     * launch throws, the stored package and its label are both cleared from preferences and
     * memory.
     */
    private void openAutoStartApp() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The field is read when the delay ends, not when the task is posted, so the value
                // current at that moment is used.
                if (autoStartApp != null) {
                    try {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(autoStartApp);
                        startActivity(launchIntent);
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), "Auto start app not found!", Toast.LENGTH_LONG).show();
                        prefs.edit().putString("autoStartApp", null).apply();
                        autoStartApp = null;
                        prefs.edit().putString("autoStartAppLable", null).apply();
                        autoStartAppLable = null;
                    }
                }
            }
        }, AUTO_START_DELAY);
    }


    /**
     * Queries every activity that declares MAIN with LAUNCHER and stores its label, package name
     * and icon in the static apps list that the shortcut picker shows.
     */
    private void getAppList() {
        manager = getPackageManager();
        apps = new ArrayList<AppDetail>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        // Flag 0 adds no extra filtering; an app with several launcher activities appears once per
        // activity, each entry with the same package name.
        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            AppDetail app = new AppDetail();
            app.label = ri.loadLabel(manager).toString();
            app.name = ri.activityInfo.packageName;
            app.icon = ri.activityInfo.loadIcon(manager);
            apps.add(app);
        }
        //list sorting
        Collections.sort(apps, new Comparator<AppDetail>() {
            // Orders the picker alphabetically by the value getLabel returns.
            @Override
            public int compare(AppDetail lhs, AppDetail rhs) {
                return lhs.getLabel().compareTo(rhs.getLabel());
            }
        });
    }

    // get the SettingPreferences saved data
    private void getStorageData() {
        // Reads the stored settings into the static fields, with defaults such as kilometres, all
        // panels visible, limit 0 and empty shortcuts. Any exception shows a toast and leaves the
        // remaining fields unread.
        try {
            getAppList();

            if (prefs != null) {
                // Defaults to true, so a fresh install uses kilometres.
                unitType = prefs.getBoolean("unitType", true);
                buttonDataName1 = prefs.getString("button1DataName", null);
                buttonDataName2 = prefs.getString("button2DataName", null);
                buttonDataName3 = prefs.getString("button3DataName", null);
                buttonDataName4 = prefs.getString("button4DataName", null);
                buttonDataName5 = prefs.getString("button5DataName", null);
                buttonDataName6 = prefs.getString("button6DataName", null);
                // On first run the default is today's date in the single-line format; onCreate
                // then stores it, so later starts keep that first date.
                startLogDate = prefs.getString("startLogDate", getLogDateText().toString());
                // Stored as a float and widened to double here.
                logTotalDistant = prefs.getFloat("logTotalDistant", 0);
                maxSpeedDrivin = prefs.getInt("maxSpeedDrivin", 0);
                if (unitType) {
                    currantSpeedMax = prefs.getInt("currantSpeedMax", 260);
                } else {
                    currantSpeedMax = prefs.getInt("currantSpeedMax", 160);
                }
                currantBackground = prefs.getInt("currantBackground", 0);
                currantBackgroundNight = prefs.getInt("currantBackgroundNight", 0);
                helpOk = prefs.getInt("helpOk", 0);

                //read data form setting show hide layout
                showTime = prefs.getBoolean("showTime", true);
                showDate = prefs.getBoolean("showDate", true);
                showAlt = prefs.getBoolean("showAlt", true);
                showSpeed = prefs.getBoolean("showSpeed", true);
                showTrack = prefs.getBoolean("showTrack", true);
                showSpeedLimit = prefs.getBoolean("showSpeedLimit", true);
                autoStartApp = prefs.getString("autoStartApp", null);
                autoStartAppLable = prefs.getString("autoStartAppLable", null);
                alarmSetTo = prefs.getInt("alarmSetTo", 0);
                speedLimit = prefs.getInt("speedLimit", 0);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error :\n" + e, Toast.LENGTH_LONG).show();
        }
    }

    // save SettingPreferences data
    public void saveStorageData() {
        // Writes only the six shortcut package names; a null name removes its key, which getString
        // then reads back as the null default.
        prefs.edit().putString("button1DataName", buttonDataName1).apply();
        prefs.edit().putString("button2DataName", buttonDataName2).apply();
        prefs.edit().putString("button3DataName", buttonDataName3).apply();
        prefs.edit().putString("button4DataName", buttonDataName4).apply();
        prefs.edit().putString("button5DataName", buttonDataName5).apply();
        prefs.edit().putString("button6DataName", buttonDataName6).apply();
    }

    /**
     * Applies the show and hide settings. Hiding the speed-limit panel also forces the limit to 0
     * and saves it, so no warning fires while the buttons are out of reach.
     */
    private void setShowHideOnStart() {
        if (showSpeedLimit) {
            speedLayout.setVisibility(View.VISIBLE);
        } else {
            speedLayout.setVisibility(View.GONE);
            speedLimit = 0;
            prefs.edit().putInt("speedLimit", speedLimit).apply();
            setSpeedButtonBack(speedLimit);
            Toast.makeText(this, "For speed warning enable Speed limit from setting!", Toast.LENGTH_LONG).show();
        }
        if (showTime) {
            analog_clock.setVisibility(View.VISIBLE);
        } else {
            analog_clock.setVisibility(View.GONE);
        }
        if (showDate) {
            textDate.setVisibility(View.VISIBLE);
        } else {
            textDate.setVisibility(View.GONE);
        }
        if (showAlt) {
            txtAlt.setVisibility(View.VISIBLE);
        } else {
            txtAlt.setVisibility(View.GONE);
        }
        if (showSpeed) {
            pointerSpeedometer.setVisibility(View.VISIBLE);
        } else {
            pointerSpeedometer.setVisibility(View.GONE);
        }
        if (showTrack) {
            txtInfo2.setVisibility(View.VISIBLE);
        } else {
            txtInfo2.setVisibility(View.GONE);
        }
        // The right column holds the gauge and the track text, so it hides when both are off; the
        // left column hides when time, date and altitude are all off.
        if (!showSpeed && !showTrack) {
            rightLayout.setVisibility(View.GONE);
            detailLiner.invalidate();
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            detailLiner.invalidate();
        }
        if (!showTime && !showDate && !showAlt) {
            leftLinearLayout.setVisibility(View.GONE);
            detailLiner.invalidate();
        } else {
            leftLinearLayout.setVisibility(View.VISIBLE);
            detailLiner.invalidate();
        }
    }

    /**
     * Picks the day image for hours 7 to 17 and the night image otherwise, so 06:30 counts as
     * night and 17:59 as day; a stored 0 leaves the current background.
     */
    private void setBackground() {
        try {
            Calendar c = Calendar.getInstance();
            int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

            if (timeOfDay > 6 && timeOfDay < 18) {
                if (currantBackground != 0) {
                    myLayout.setBackgroundResource(currantBackground);
                }
            } else {
                if (currantBackgroundNight != 0) {
                    myLayout.setBackgroundResource(currantBackgroundNight);
                }
            }
        } catch (Exception e) {

        }
    }

    //permission check
    public void checkGPS() {
        // Prompts only when neither fine nor coarse location is granted; runtime requests exist
        // from API 23, so older versions only get the toast.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            //   We don't have permission so prompt the user
            Toast.makeText(this, "GPS location permission not granted!", Toast.LENGTH_LONG).show();

            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET}, 10);
            }
        }
    }

    //add app to button
    public void addToMyList(final int butClicked) {

        // Shows the launcher-app list in a dialog. Tapping a row stores that app's package for
        // slot butClicked, from 1 to 6, sets the icon and flag and closes the dialog; any other
        // slot number matches no case and leaves the dialog open.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_apps_list2);
        dialog.setTitle("Select App to set");
        ListView lv = dialog.findViewById(R.id.apps_list);
        final ArrayAdapter<AppDetail> adapter = new ArrayAdapter<AppDetail>(this, R.layout.list_item, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses the recycled row view when one is passed and inflates list_item2
                // otherwise; each row reads the static apps list at its position.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.list_item2, null);

                ImageView appIcon = convertView.findViewById(R.id.item_app_icon);
                appIcon.setImageDrawable(apps.get(position).icon);

                TextView appLabel = convertView.findViewById(R.id.item_app_label);
                appLabel.setText(apps.get(position).label);

                return convertView;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (butClicked) {
                    case 1:
                        vafr_button1.setBackground(apps.get(position).icon);
                        prefs.edit().putString("button1DataName", apps.get(position).name.toString()).apply();
                        buttonDataName1 = apps.get(position).name.toString();
                        hasFav1 = true;
                        dialog.dismiss();
                        break;
                    case 2:
                        vafr_button2.setBackground(apps.get(position).icon);
                        prefs.edit().putString("button2DataName", apps.get(position).name.toString()).apply();
                        buttonDataName2 = apps.get(position).name.toString();
                        hasFav2 = true;
                        dialog.dismiss();
                        break;
                    case 3:
                        vafr_button3.setBackground(apps.get(position).icon);
                        prefs.edit().putString("button3DataName", apps.get(position).name.toString()).apply();
                        buttonDataName3 = apps.get(position).name.toString();
                        hasFav3 = true;
                        dialog.dismiss();
                        break;
                    case 4:
                        vafr_button4.setBackground(apps.get(position).icon);
                        prefs.edit().putString("button4DataName", apps.get(position).name.toString()).apply();
                        buttonDataName4 = apps.get(position).name.toString();
                        hasFav4 = true;
                        dialog.dismiss();
                        break;
                    case 5:
                        vafr_button5.setBackground(apps.get(position).icon);
                        prefs.edit().putString("button5DataName", apps.get(position).name.toString()).apply();
                        buttonDataName5 = apps.get(position).name.toString();
                        hasFav5 = true;
                        dialog.dismiss();
                        break;
                    case 6:
                        vafr_button6.setBackground(apps.get(position).icon);
                        prefs.edit().putString("button6DataName", apps.get(position).name.toString()).apply();
                        buttonDataName6 = apps.get(position).name.toString();
                        hasFav6 = true;
                        dialog.dismiss();
                        break;
                }
            }
        });


        dialog.show();

    }

    /**
     * Not cancelable, so the user must choose Yes, which opens location settings, or No, which
     * only closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void showLog(View view) {
        Intent i = new Intent(this, MyLogActivity.class);
        startActivity(i);
    }

    public void showApps(View view) {
        Intent i = new Intent(this, AppsListActivity.class);
        startActivity(i);
    }

    /**
     * Refreshes what another screen may have changed: shortcut icons, background, panel
     * visibility, the alarm target and the unit labels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkAndGetAppIcon();
        setBackground();
        setShowHideOnStart();
        // Of the settings loaded by getStorageData, this line re-reads alarmSetTo, and updateText
        // re-reads the gauge maximum.
        alarmSetTo = prefs.getInt("alarmSetTo", 0);
        updateText();

    }

    public void showSystemSetup(View v) {
        Intent i = new Intent(this, MySettingActivity.class);
        startActivity(i);
    }

    //setting date
    private CharSequence getDateText() {
        Calendar c = Calendar.getInstance();
        // EEEE gives the full day name and MMM the short month name, both in the default locale,
        // with the day on its own line.
        SimpleDateFormat df = new SimpleDateFormat("EEEE\ndd-MMM-yyyy");
        return df.format(c.getTime());
    }

    //setting date for log start date data
    private CharSequence getLogDateText() {
        // The same format as getDateText on one line, used only as the first-run log start date.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEEE dd-MMM-yyyy");
        return df.format(c.getTime());
    }

    @Override
    protected void onPause() {
        // Saves the odometer whenever the screen leaves the foreground, so the total survives the
        // process being stopped after this point.
        super.onPause();
        //save logTotalDistant
        prefs.edit().putFloat("logTotalDistant", (float) logTotalDistant).apply();
    }

    /**
     * Handles each fix: shifts the segment endpoints, converts the speed, drives the gauge and the
     * over-limit warning and updates altitude. Only while moving does it add the segment to
     * today's and the total distance and check the alarm and the cap.
     */
    @Override
    public void onGPSUpdate(Location location) {
        double altitude;
        int speedAfterConvert;
        double distantInKMeters;

        // The 0.0, 0.0 start marks the first fix, which becomes both endpoints so its segment
        // length is 0; after that the previous end becomes the new start.
        if ((latStart == 0.0) && (lonStart == 0.0)) {
            latEnd = location.getLatitude();
            lonEnd = location.getLongitude();
            latStart = location.getLatitude();
            lonStart = location.getLongitude();

        } else {
            latStart = latEnd;
            lonStart = lonEnd;
            latEnd = location.getLatitude();
            lonEnd = location.getLongitude();
        }
        altitude = location.getAltitude();

        // set the speed variable in km per hour
        speedAfterConvert = (int) Math.round(roundDecimal(convertSpeed(location.getSpeed()), 1));
        // convert to mph when miles are selected
        if (!unitType) {
            // Converts the already rounded km/h integer, so 100 km/h gives 62.1371, rounded to
            // 62.1 and then to 62 mph.
            speedAfterConvert = (int) Math.round(roundDecimal(0.621371 * speedAfterConvert, 1));
        }

        // recive speed and to the gauge
        pointerSpeedometer.speedTo(speedAfterConvert);
        // With a limit set, a speed strictly above it starts the warning and shows the big
        // readout, so a limit of 50 warns at 51 but not at 50. Falling back pauses the sound and
        // hides the readout.
        if (speedLimit != 0) {
            if (speedAfterConvert > speedLimit) {
                //start
                speedLimitWorning();
                txtBigSpeed.setVisibility(View.VISIBLE);
                txtBigSpeed.setText("" + speedAfterConvert);
                detailLiner.invalidate();
            } else {
                // stop
                speedLimitWorningStop();
                txtBigSpeed.setVisibility(View.GONE);
                detailLiner.invalidate();
            }
        }

        //check max speed drivin
        if (speedAfterConvert > todayMaxSpeedDrivin) {
            todayMaxSpeedDrivin = speedAfterConvert;
        }

        if (unitType) {
            // String.format uses the default locale, so the decimal separator can be a comma.
            txtAlt.setText("Alt: " + String.format("%.1f", altitude) + " meters");
        } else {
            //shows feet with one decimal place
            txtAlt.setText("Alt: " + String.format("%.1f", altitude * 3.2808399) + " feet");
        }

        //distant calculation form lat,lon
        distantInKMeters = GetDistanceFromLatLonInKm(latStart, lonStart, latEnd, lonEnd);

        // Segments count only above 3 in the selected unit. The endpoints still move on a slow
        // fix, so that segment's distance is dropped, not carried forward.
        if (speedAfterConvert > 3) {
            todayDistantInKMeters = todayDistantInKMeters + distantInKMeters;

            if (unitType) {
                txtInfo2.setText("Dist.: " + String.format("%.1f", todayDistantInKMeters) + " km" + "\n" + "Max: " + todayMaxSpeedDrivin + " km\\h");
            } else {
                // Divides by 1.609344 km per mile, so 16.09 km shows as 10.0 mi.
                txtInfo2.setText("Dist.: " + String.format("%.1f", todayDistantInKMeters / 1.609344) + " mi" + "\n" + "Max: " + todayMaxSpeedDrivin + " mph");
            }

            // logTotalDistant is kept in km in both modes; the alarm and the caps below are in the
            // selected unit, so the total is compared in that unit.
            logTotalDistant = logTotalDistant + distantInKMeters;
            double logTotalInUnit = unitType ? logTotalDistant : logTotalDistant / 1.609344;

            // 0 means no alarm. With a 500 mi target, a total of 804.7 km is 500.02 mi, truncates
            // to 500 and fires.
            if (alarmSetTo != 0) {
                if ((int) logTotalInUnit >= alarmSetTo) {

                    showAlartNotificationMessage();
                    // Clearing the target at once stops later fixes from opening the dialog again,
                    // and the total is saved alongside it.
                    alarmSetTo = 0;
                    prefs.edit().putInt("alarmSetTo", alarmSetTo).apply();
                    prefs.edit().putFloat("logTotalDistant", (float) logTotalDistant).apply();
                }
            }

            if (unitType) {

                // After truncation, the total resets once it reaches 10001.0. The mile branch uses
                // 6200 against the total in miles. The zeroed total is written at once and a dialog
                // tells the user.
                if ((int) logTotalDistant > 10000) {
                    logTotalDistant = 0f;
                    prefs.edit().putFloat("logTotalDistant", (float) logTotalDistant).apply();
                    resetDestantToZero();
                }
            } else {
                // For example 9980 km is about 6201.3 mi, which truncates to 6201 and triggers the
                // reset.
                if ((int) logTotalInUnit > 6200) {
                    logTotalDistant = 0f;
                    prefs.edit().putFloat("logTotalDistant", (float) logTotalDistant).apply();
                    resetDestantToZero();
                }
            }

        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with a looping sound, until OK is pressed; OK
     * releases the player and clears the alarm again in memory and preferences.
     */
    private void showAlartNotificationMessage() {
        try {
            final Dialog dialog = new Dialog(this);
            // requestFeature has to come before setContentView, because the window rejects feature
            // requests once content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alart_message);
            dialog.setCancelable(false);
            dialog.show();

            final MediaPlayer mp = MediaPlayer.create(this, R.raw.your_distant_notification_reached);
            mp.setLooping(true);
            mp.start();

            TextView helpText = dialog.findViewById(R.id.set_help_text);
            Button butOK = dialog.findViewById(R.id.butOK);

            if (unitType) {
                helpText.setText("Total driven distant reach " + alarmSetTo + " KM");
            } else {
                helpText.setText("Total driven distant reach " + alarmSetTo + " MI");
            }

            butOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }

                    alarmSetTo = 0;
                    prefs.edit().putInt("alarmSetTo", alarmSetTo).apply();
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            Toast.makeText(this, "Error: " + e, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uses the alarm's dialog layout with a different looping sound and message; OK only stops the
     * sound and closes, since the caller has already zeroed and saved the total.
     */
    private void resetDestantToZero() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alart_message);
            dialog.setCancelable(false);
            dialog.show();

            final MediaPlayer mp = MediaPlayer.create(this, R.raw.total_distant_reached);
            mp.setLooping(true);
            mp.start();

            TextView helpText = dialog.findViewById(R.id.set_help_text);
            Button butOK = dialog.findViewById(R.id.butOK);

            if (unitType) {
                helpText.setText("Total distant driven reach the maximum value which is 10000 KM" + "\n" + "Auto reset to 0.0 KM");
            } else {
                helpText.setText("Total distant driven reach the maximum value which is 6200 MI" + "\n" + "Auto reset to 0.0 MI");
            }

            butOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mp != null) {
                        mp.reset();
                        mp.release();
                    }

                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            Toast.makeText(this, "Error: " + e, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reuses the single player: the isPlaying check keeps a new fix from restarting a warning that
     * is still sounding, and a null player is created first.
     */
    private void speedLimitWorning() {
        try {
            if (mpSpeedLimit != null) {
                if (!mpSpeedLimit.isPlaying()) {
                    mpSpeedLimit.start();
                }
            } else {
                mpSpeedLimit = MediaPlayer.create(this, R.raw.you_exceed_the_speed_limit);
                mpSpeedLimit.setLooping(false);
                if (!mpSpeedLimit.isPlaying()) {
                    mpSpeedLimit.start();
                }
            }


        } catch (Exception e) {
            Toast.makeText(this, "Error play: " + e, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Pauses rather than stops, so the same player can be started again on the next over-limit fix
     * without being prepared again.
     */
    private void speedLimitWorningStop() {
        try {
            if (mpSpeedLimit.isPlaying()) {
                mpSpeedLimit.pause();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Error stop: " + e, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Haversine great-circle distance on a sphere of radius 6371 km, where a is the squared
     * half-chord and c the central angle in radians. One degree of latitude at equal longitude
     * gives 6371 × π / 180 ≈ 111.19 km.
     */
    public double GetDistanceFromLatLonInKm(double lat1, double lon1, double lat2, double lon2) {
        double R = 6371; // Radius of the earth in km
        double dLat = deg2rad(lat2 - lat1);  // deg2rad below
        double dLon = deg2rad(lon2 - lon1);
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                                Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c; // Distance in km
        return d;
    }

    /**
     * Degrees to radians, so 180 gives π.
     */
    private double deg2rad(double deg) {
        return deg * (Math.PI / 180);
    }

    /**
     * Stops GPS delivery and drops the manager first, so no fix reaches the closing activity, then
     * saves the total and releases the warning player.
     */
    @Override
    protected void onDestroy() {
        //destroy GPS stuff
        gpsManager.stopListening();
        gpsManager.setGPSCallback(null);
        gpsManager = null;
        //save logTotalDistant
        prefs.edit().putFloat("logTotalDistant", (float) logTotalDistant).apply();

        if (mpSpeedLimit != null) {
            mpSpeedLimit.reset();
            mpSpeedLimit.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    //do nothing when back button is press
    @Override
    public void onBackPressed() {
    }

    // return double value after round with given number of decimal places
    private double roundDecimal(double value, int places) {
        // new BigDecimal(double) keeps the exact binary value, so 2.25 rounds up to 2.3, while
        // 0.15, stored just below 0.15, rounds to 0.1.
        BigDecimal bigDecimalValue = new BigDecimal(value);
        bigDecimalValue = bigDecimalValue.setScale(places, RoundingMode.HALF_UP);
        return bigDecimalValue.doubleValue();
    }

    // convert speed form meters per second to km per hour
    private double convertSpeed(double speed) {

        // Scales the location speed by the two factors from Constants; onGPSUpdate passes the
        // result to roundDecimal and then to Math.round.
        return (speed * Constants.HOUR_MULTIPLIER) * Constants.UNIT_MULTIPLIERS;
    }

    /**
     * Free-value limit picker bounded above by the gauge maximum. Picker moves update speedLimit
     * at once, and Set saves it and refreshes the highlight, where 0 selects OFF.
     */
    private void showCustomSpeedLimitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_speed_limit);
        dialog.setCancelable(true);
        dialog.show();
        final ActualNumberPicker mPicker = dialog.findViewById(R.id.actual_picker);
        mPicker.setMaxValue(currantSpeedMax);
        final TextView set_currantAlarm = dialog.findViewById(R.id.set_currantAlarm);
        TextView helpText = dialog.findViewById(R.id.set_size_help_text);
        Button butSet = dialog.findViewById(R.id.butSetCurrentSpeed);

        if (unitType) {
            helpText.setText("Set custom speed limit between 0 and " + currantSpeedMax + " KM." + "\n" + "Set to 0 to disable.");
        } else {
            helpText.setText("Set custom speed limit between 0 and " + currantSpeedMax + " MI." + "\n" + "Set to 0 to disable.");
        }

        mPicker.setValue(speedLimit);
        if (unitType) {
            set_currantAlarm.setText(String.valueOf(speedLimit) + " KM");
        } else {
            set_currantAlarm.setText(String.valueOf(speedLimit) + " MI");
        }

        mPicker.setListener(new OnValueChangeListener() {
            @Override
            public void onValueChanged(int oldValue, int newValue) {

                if (unitType) {
                    set_currantAlarm.setText(String.valueOf(newValue) + " KM");
                } else {
                    set_currantAlarm.setText(String.valueOf(newValue) + " MI");
                }

                // The field changes on every move, so closing the dialog without Set keeps the new
                // value in memory for onGPSUpdate while preferences still hold the old one.
                speedLimit = newValue;
            }
        });

        butSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // speed limit worning
                prefs.edit().putInt("speedLimit", speedLimit).apply();

                setSpeedButtonBack(speedLimit);
                dialog.dismiss();
            }
        });
    }

} //end of a class
