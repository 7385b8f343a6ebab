package es.bradador.jinnisoft.mycar;

import android.app.Activity;
import android.os.Bundle;

/**
 * The help screen that the dashboard opens on the first start.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
}
