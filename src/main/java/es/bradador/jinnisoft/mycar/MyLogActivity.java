package es.bradador.jinnisoft.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.angrybyte.numberpicker.listener.OnValueChangeListener;
import me.angrybyte.numberpicker.view.ActualNumberPicker;

/**
 * Shows today's trip figures and the all-time log, all held in static fields of HomeActivity. Lets
 * the user reset either set and choose a distance notification, saving changes through
 * HomeActivity.prefs.
 */
public class MyLogActivity extends Activity {
    private TextView txtTodayDate, txtTodayDistant, txtTodayMaxSpeed,
            txtLogStartDate, txtLogTotalDistant, txtLogMaxSpeed,
            txtDistantNotification;
    private Button butResetLog, butResetToday, butSetNote;
    private ActualNumberPicker mPicker;
    private int myProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so the views are inflated with it. A
        // value outside 0 to 4 leaves the activity's default theme.
        switch (HomeActivity.themePreference) {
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
        setContentView(R.layout.activity_my_log);
        // Any failure during setup shows a toast instead of closing the screen, and views found
        // before the failure stay in use.
        try {
            //Init the views
            txtTodayDate = findViewById(R.id.txtTodayDate);
            txtTodayDistant = findViewById(R.id.txtTodayDistant);
            txtTodayMaxSpeed = findViewById(R.id.txtTodayMaxSpeed);
            txtLogStartDate = findViewById(R.id.txtLogStartDate);
            txtLogTotalDistant = findViewById(R.id.txtLogTotalDistant);
            txtLogMaxSpeed = findViewById(R.id.txtLogMaxSpeed);
            txtDistantNotification = findViewById(R.id.txtDistantNotification);
            butResetLog = findViewById(R.id.butResetLog);
            butResetToday = findViewById(R.id.butResetToday);
            butSetNote = findViewById(R.id.butSetNote);
            //Update relevant Time and TripData
            txtTodayDate.setText(getDateText());
            if (HomeActivity.unitType) {
                txtTodayMaxSpeed.setText(HomeActivity.todayMaxSpeedDrivin + " km\\h");
                txtTodayDistant.setText(String.format("%.1f", HomeActivity.todayDistantInKMeters) + " kilometers");
                txtLogTotalDistant.setText(String.format("%.1f", HomeActivity.logTotalDistant) + " kilometers");
            } else {
                // Distances are kept in kilometres and converted only for display by dividing by
                // 1.609344. Today's max speed is already in mph, as onGPSUpdate stores it.
                txtTodayMaxSpeed.setText(HomeActivity.todayMaxSpeedDrivin + " mph");
                txtTodayDistant.setText(String.format("%.1f", HomeActivity.todayDistantInKMeters / 1.609344) + " Miles");
                txtLogTotalDistant.setText(String.format("%.1f", HomeActivity.logTotalDistant / 1.609344) + " Miles");
            }
            txtLogStartDate.setText(HomeActivity.startLogDate);
            //Save the today max speed as the all time max speed when it is higher
            if (HomeActivity.unitType) {
                if (HomeActivity.todayMaxSpeedDrivin > HomeActivity.maxSpeedDrivin) {
                    HomeActivity.maxSpeedDrivin = HomeActivity.todayMaxSpeedDrivin;
                    // The static field is updated before apply() so the all-time text below reads
                    // the new value at once, while the write to disk finishes in the background.
                    HomeActivity.prefs.edit().putInt("maxSpeedDrivin", HomeActivity.maxSpeedDrivin).apply();
                }
            } else {
                // The stored maximum is in km/h and today's in mph, so the stored one is compared
                // in mph and today's is stored back in km/h.
                if (HomeActivity.todayMaxSpeedDrivin > HomeActivity.maxSpeedDrivin / 1.609344) {
                    HomeActivity.maxSpeedDrivin = (int) Math.round(HomeActivity.todayMaxSpeedDrivin * 1.609344);
                    HomeActivity.prefs.edit().putInt("maxSpeedDrivin", HomeActivity.maxSpeedDrivin).apply();
                }
            }
            //Update the max speed for All time use to display on the screen
            if (HomeActivity.unitType) {
                txtLogMaxSpeed.setText(HomeActivity.maxSpeedDrivin + " km\\h");
            } else {
                txtLogMaxSpeed.setText(String.format("%.1f", HomeActivity.maxSpeedDrivin / 1.609344) + " mph");
            }
            //Reset button for triping data click
            butResetToday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The trip reset changes only in-memory fields and writes nothing to
                        // prefs, unlike the log reset below.
                        if (HomeActivity.unitType) {
                            HomeActivity.todayMaxSpeedDrivin = 0;
                            txtTodayMaxSpeed.setText(HomeActivity.todayMaxSpeedDrivin + " km\\h");
                            HomeActivity.todayDistantInKMeters = 0;
                            txtTodayDistant.setText("0.0 kilometers");
                            Toast.makeText(MyLogActivity.this, "Reset Trip Data!", Toast.LENGTH_LONG).show();
                        } else {
                            HomeActivity.todayMaxSpeedDrivin = 0;
                            txtTodayMaxSpeed.setText(HomeActivity.todayMaxSpeedDrivin + " mph");
                            HomeActivity.todayDistantInKMeters = 0;
                            txtTodayDistant.setText("0.0 miles");
                            Toast.makeText(MyLogActivity.this, "Reset Trip Data!", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(MyLogActivity.this, "Error: " + e, Toast.LENGTH_LONG).show();
                    }
                }
            });
            //Reset button for All time log data click
            butResetLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //Reset the Start date to today
                        HomeActivity.startLogDate = getDateText().toString();
                        txtLogStartDate.setText(HomeActivity.startLogDate);
                        //Save the reset state as a save point start for the log count
                        HomeActivity.prefs.edit().putString("startLogDate", HomeActivity.startLogDate).apply();
                        //Set the log total distance to 0
                        HomeActivity.logTotalDistant = 0;
                        if (HomeActivity.unitType) {
                            txtLogTotalDistant.setText("0.0 kilometers");
                        } else {
                            txtLogTotalDistant.setText("0.0 Miles");
                        }
                        //Save the reset state as a save point total for the log count after reset
                        HomeActivity.prefs.edit().putFloat("logTotalDistant", (float) HomeActivity.logTotalDistant).apply();
                        //Set the Max speed to 0 to restart compering to todayMaxSpeed if higher
                        HomeActivity.maxSpeedDrivin = 0;
                        if (HomeActivity.unitType) {
                            txtLogMaxSpeed.setText(HomeActivity.maxSpeedDrivin + " km\\h");
                        } else {
                            txtLogMaxSpeed.setText(HomeActivity.maxSpeedDrivin + " mph");
                        }
                        //Save the reset state as a save point max All time driving speed log reset
                        HomeActivity.prefs.edit().putInt("maxSpeedDrivin", HomeActivity.maxSpeedDrivin).apply();
                        //Confirm the data been reset part
                        Toast.makeText(MyLogActivity.this, "Reset Driving Data!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(MyLogActivity.this, "Error: " + e, Toast.LENGTH_LONG).show();
                    }
                }
            });
            // An alarm of 0 means no distance notification is set.
            if (HomeActivity.alarmSetTo == 0) {
                txtDistantNotification.setText("Not set");
            } else {
                if (HomeActivity.unitType) {
                    txtDistantNotification.setText(HomeActivity.alarmSetTo + " kilometers");
                } else {
                    txtDistantNotification.setText(HomeActivity.alarmSetTo + " miles");
                }
            }
            //Set Notification button for Distant Notification click
            butSetNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNotificationDialog();
                }
            });
        } catch (Exception e) {
            Toast.makeText(MyLogActivity.this, "Error: " + e, Toast.LENGTH_LONG).show();
        }
    }

    private void showNotificationDialog() {
        final Dialog dialog = new Dialog(this);
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notification);
        dialog.setCancelable(true);
        dialog.show();
        // These views belong to the dialog's layout, so they are looked up on the dialog, not the
        // activity.
        mPicker = dialog.findViewById(R.id.actual_picker);
        final TextView set_size_help_text = dialog.findViewById(R.id.set_size_help_text);
        final TextView set_currantAlarm = dialog.findViewById(R.id.set_currantAlarm);
        final Button butSetCurrantAlarm = dialog.findViewById(R.id.butSetCurrentSpeed);
        mPicker.setValue(HomeActivity.alarmSetTo);
        if (HomeActivity.unitType) {
            set_size_help_text.setText("Set alert message to notify you for a total distance driven reach.\nMin is 0 KM and Max is 10000 KM.\nSet to 0 KM to cancel.");
            set_currantAlarm.setText(String.valueOf(HomeActivity.alarmSetTo) + " KM");
            mPicker.setMaxValue(10000);
        } else {
            // 6200 roughly matches the 10000 km limit, since 10000 / 1.609344 is about 6213.7.
            set_size_help_text.setText("Set alert message to notify you for a total distance driven reach.\nMin is 0 MI and Max is 6200 KM.\nSet to 0 MI to cancel.");
            set_currantAlarm.setText(String.valueOf(HomeActivity.alarmSetTo) + " Mi");
            mPicker.setMaxValue(6200);
        }
        mPicker.setListener(new OnValueChangeListener() {
            @Override
            public void onValueChanged(int previousValue, int currentValue) {
                if (HomeActivity.unitType) {
                    set_currantAlarm.setText(String.valueOf(currentValue) + " KM");
                } else {
                    set_currantAlarm.setText(String.valueOf(currentValue) + " MI");
                }
                // myProgress holds the last value the picker reported.
                myProgress = currentValue;
            }
        });
        butSetCurrantAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The set button saves the value that the picker shows, moved or not.
                myProgress = mPicker.getValue();
                // The alarm is stored only when the picked value is above the whole part of the
                // log total in the selected unit; otherwise 0 is stored, which clears it. With a
                // total of 152.7 the whole part is 152, so 152 clears the alarm and 153 sets it.
                if ((int) (HomeActivity.unitType ? HomeActivity.logTotalDistant : HomeActivity.logTotalDistant / 1.609344) >= myProgress) {
                    HomeActivity.alarmSetTo = 0;
                    HomeActivity.prefs.edit().putInt("alarmSetTo", HomeActivity.alarmSetTo).apply();
                } else {
                    HomeActivity.alarmSetTo = myProgress;
                    HomeActivity.prefs.edit().putInt("alarmSetTo", HomeActivity.alarmSetTo).apply();
                }
                // Cleared after every save; the next dialog reads the picker again.
                myProgress = 0;
                if (HomeActivity.alarmSetTo == 0) {
                    Toast.makeText(MyLogActivity.this, "Distant notification triggered or canceled!", Toast.LENGTH_LONG).show();
                    txtDistantNotification.setText("Not set");
                } else {
                    if (HomeActivity.unitType) {
                        Toast.makeText(MyLogActivity.this, "Distant notification set to: " + HomeActivity.alarmSetTo + " KM!", Toast.LENGTH_LONG).show();
                        txtDistantNotification.setText(HomeActivity.alarmSetTo + " kilometers");
                    } else {
                        Toast.makeText(MyLogActivity.this, "Distant notification set to: " + HomeActivity.alarmSetTo + " MI!", Toast.LENGTH_LONG).show();
                        txtDistantNotification.setText(HomeActivity.alarmSetTo + " miles");
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the current date as text using the device locale for day and month names.
     */
    private CharSequence getDateText() {
        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd-MMM-yyyy");
        return sdf.format(rightNow.getTime());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
