package es.bradador.jinnisoft.mycar;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.github.anastr.speedviewlib.ProgressiveGauge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        Phone.boot();
    }

    private static android.content.SharedPreferences prefs() {
        return Phone.app().getSharedPreferences("MyCarData", Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsDashboardInSavedUnitAndHelpOnce() {
        prefs().edit().putBoolean("unitType", false).apply();
        home = Phone.start().get();
        assertEquals("Mph", ((ProgressiveGauge) home.findViewById(R.id.pointerSpeedometer)).getUnit());
        assertEquals("Alt: 0 feet", text(R.id.info_txt));
        assertEquals("30", text(R.id.speed_button1));
        assertTrue(text(R.id.date_txt).contains("\n"));
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(1, prefs().getInt("helpOk", 0));

        HomeActivity again = Phone.start().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
