package com.evlezo.toolbox.heartRate.utils;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.Random;

public class DisplayUtils {

    private static final Random sRandom = new Random();

    /**
     * A resting rate from 60 to 100, shown when a camera reading falls outside 40 to 120.
     */
    public static int modifyHeartRate() {
        return 60 + sRandom.nextInt(41);
    }

    /**
     * Blends the view's background from one colour to the other.
     */
    public static void changeBgAnim(View view, int fromColor, int toColor) {
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", fromColor, toColor);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(1000);
        animator.start();
    }
}
