/*
 * Stand-in for Alerter (com.tapadoo.alerter): builds an Alert banner and adds it to the top of the
 * activity's decor view. Holds only the calls the app makes (see ui.base.BaseActivity.showError).
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class Alerter {

    private final WeakReference<Activity> activityRef;
    private final Alert alert;

    private Alerter(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.alert = new Alert(activity);
    }

    /** Starts a new alert for the activity; alerts still shown on its window are removed first. */
    public static Alerter create(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null");
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decorView.getChildCount() - 1; i >= 0; i--) {
            View child = decorView.getChildAt(i);
            if (child instanceof Alert) {
                ((Alert) child).hide();
            }
        }
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        alert.setTitle(title);
        return this;
    }

    public Alerter setTitleAppearance(int textAppearance) {
        alert.setTitleAppearance(textAppearance);
        return this;
    }

    public Alerter setText(CharSequence text) {
        alert.setText(text);
        return this;
    }

    public Alerter setTextAppearance(int textAppearance) {
        alert.setTextAppearance(textAppearance);
        return this;
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        alert.setAlertBackgroundColor(ContextCompat.getColor(alert.getContext(), colorResId));
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        alert.setDuration(milliseconds);
        return this;
    }

    public Alerter enableVibration(boolean enable) {
        alert.setVibrationEnabled(enable);
        return this;
    }

    /** Adds the alert on top of the activity's window; it removes itself after its duration. */
    public Alert show() {
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                    if (alert.getParent() == null) {
                        decorView.addView(alert);
                    }
                }
            });
        }
        return alert;
    }
}
