package me.angrybyte.numberpicker.listener;

/**
 * Stand-in for the number picker library's listener, which no registry here serves.
 */
public interface OnValueChangeListener {
    void onValueChanged(int oldValue, int newValue);
}
