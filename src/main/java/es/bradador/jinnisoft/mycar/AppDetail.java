package es.bradador.jinnisoft.mycar;

import android.graphics.drawable.Drawable;

/**
 * One launcher app: its label, its package name and its icon.
 */
public class AppDetail {
    CharSequence label;
    CharSequence name;
    Drawable icon;

    public String getLabel() {
        return label.toString();
    }
}
