/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here. The
 * easing curve PieChart.animateY runs its slices with.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /**
         * MPAndroidChart's EasingOption has many curves; this stub has only this one.
         */
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
        }
    }
}
