/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here. What
 * PieChart's getDescription() and getLegend() return; the stand-in draws neither, so the enabled
 * flag is only stored.
 */
package com.github.mikephil.charting.components;

public class ComponentBase {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
