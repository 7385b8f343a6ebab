package es.bradador.jinnisoft.mycar;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about screen, opened by the about button of the dashboard.
 */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
