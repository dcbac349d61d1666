/*
 * Stand-in for Alerter's Alert view (com.tapadoo.alerter.Alert): a banner with a title and a text
 * that slides in at the top of the window and removes itself after its duration.
 */
package com.tapadoo.alerter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alert extends FrameLayout {

    private static final long DEFAULT_DURATION = 3000L;
    private static final long ANIMATION_DURATION = 300L;

    private final LinearLayout container;
    private final TextView tvTitle;
    private final TextView tvText;
    private long duration = DEFAULT_DURATION;
    private boolean vibrationEnabled;
    private boolean hiding;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * This stub sets no click listener, so tapping the banner does nothing and it leaves only when
     * its duration runs out or another alert replaces it. In Alerter, tapping an alert dismisses
     * it unless it has been made non-dismissable.
     */
    public Alert(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.DKGRAY);
        container.setPadding(padding, padding + statusBarHeight(context), padding, padding);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setVisibility(GONE);
        container.addView(tvTitle);

        tvText = new TextView(context);
        tvText.setTextColor(Color.WHITE);
        tvText.setVisibility(GONE);
        container.addView(tvText);
    }

    private static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setTitleAppearance(int textAppearance) {
        TextViewCompat.setTextAppearance(tvTitle, textAppearance);
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
        tvText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTextAppearance(int textAppearance) {
        TextViewCompat.setTextAppearance(tvText, textAppearance);
    }

    public void setAlertBackgroundColor(int color) {
        container.setBackgroundColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hiding = false;
        // Slides in from above once its height is known.
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationY(-getHeight());
                animate().translationY(0f).setDuration(ANIMATION_DURATION).start();
            }
        });
        if (vibrationEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        postDelayed(hideRunnable, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    /** Slides the alert out and removes it from its parent. */
    public void hide() {
        if (hiding) {
            return;
        }
        hiding = true;
        removeCallbacks(hideRunnable);
        animate().translationY(-getHeight()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        }).start();
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
