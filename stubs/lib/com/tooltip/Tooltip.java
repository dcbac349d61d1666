/*
 * Stand-in for Tooltip (com.tooltip.Tooltip): a text bubble with an arrow, shown in a PopupWindow
 * next to an anchor view. Built through Tooltip.Builder (see unnamed.LoginClickListener); shown,
 * queried and dismissed as app.ui.login.LoginTooltipDismisser does. Needs no resources: the
 * defaults that are not set are taken from the display density.
 */
package com.tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private final View anchorView;
    private final int gravity;
    private final float margin;
    private final LinearLayout contentView;
    private final ImageView arrowView;
    private final PopupWindow popupWindow;

    private final ViewTreeObserver.OnGlobalLayoutListener locationLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isShowing()) {
                        int[] location = location(contentView.getWidth(), contentView.getHeight());
                        popupWindow.update(location[0], location[1], -1, -1);
                    }
                }
            };

    private final View.OnAttachStateChangeListener attachStateChangeListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    dismiss();
                }
            };

    private Tooltip(Builder builder) {
        anchorView = builder.anchorView;
        gravity = GravityCompat.getAbsoluteGravity(builder.gravity, ViewCompat.getLayoutDirection(anchorView));
        margin = builder.margin;
        Context context = builder.context;

        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        if (builder.textColor != null) {
            textView.setTextColor(builder.textColor);
        }
        int padding = (int) builder.padding;
        textView.setPadding(padding, padding, padding, padding);
        ViewCompat.setBackground(textView, background);

        boolean vertical = gravity == Gravity.TOP || gravity == Gravity.BOTTOM;
        arrowView = new ImageView(context);
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowView.setImageDrawable(new ArrowDrawable(builder.backgroundColor, gravity));
        LinearLayout.LayoutParams arrowParams = vertical
                ? new LinearLayout.LayoutParams((int) builder.arrowWidth, (int) builder.arrowHeight)
                : new LinearLayout.LayoutParams((int) builder.arrowHeight, (int) builder.arrowWidth);
        arrowParams.gravity = Gravity.CENTER;

        contentView = new LinearLayout(context);
        contentView.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow sits on the side that faces the anchor.
        if (gravity == Gravity.TOP || gravity == Gravity.LEFT) {
            contentView.addView(textView, textParams);
            contentView.addView(arrowView, arrowParams);
        } else {
            contentView.addView(arrowView, arrowParams);
            contentView.addView(textView, textParams);
        }

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets touches outside reach the window, so a cancelable tooltip closes on them.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.cancelable);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(locationLayoutListener);
                anchorView.removeOnAttachStateChangeListener(attachStateChangeListener);
            }
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Shows the tooltip once the anchor is laid out; it closes by itself when the anchor leaves the window. */
    public void show() {
        if (isShowing()) {
            return;
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(locationLayoutListener);
        anchorView.addOnAttachStateChangeListener(attachStateChangeListener);
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing() || anchorView.getWindowToken() == null) {
                    return;
                }
                View root = anchorView.getRootView();
                contentView.measure(
                        View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
                int[] location = location(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** The window the tooltip is shown in (see app.ui.login.LoginTooltipDismisser). */
    public PopupWindow getPopup() {
        return popupWindow;
    }

    /**
     * Where a content of the given size goes in the anchor's window: beside the anchor on the
     * tooltip's side, centred on it, kept inside the window; the arrow is shifted to keep pointing
     * at the anchor's centre.
     */
    private int[] location(int width, int height) {
        int[] anchor = new int[2];
        anchorView.getLocationInWindow(anchor);
        View root = anchorView.getRootView();
        float centerX = anchor[0] + anchorView.getWidth() / 2f;
        float centerY = anchor[1] + anchorView.getHeight() / 2f;
        float x;
        float y;
        switch (gravity) {
            case Gravity.TOP:
                x = centerX - width / 2f;
                y = anchor[1] - height - margin;
                break;
            case Gravity.BOTTOM:
                x = centerX - width / 2f;
                y = anchor[1] + anchorView.getHeight() + margin;
                break;
            case Gravity.LEFT:
                x = anchor[0] - width - margin;
                y = centerY - height / 2f;
                break;
            default:
                x = anchor[0] + anchorView.getWidth() + margin;
                y = centerY - height / 2f;
                break;
        }
        float clampedX = Math.max(0f, Math.min(x, root.getWidth() - width));
        float clampedY = Math.max(0f, Math.min(y, root.getHeight() - height));
        if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
            float limit = Math.max(0f, (width - arrowView.getLayoutParams().width) / 2f);
            arrowView.setTranslationX(Math.max(-limit, Math.min(x - clampedX, limit)));
        } else {
            float limit = Math.max(0f, (height - arrowView.getLayoutParams().height) / 2f);
            arrowView.setTranslationY(Math.max(-limit, Math.min(y - clampedY, limit)));
        }
        return new int[]{(int) clampedX, (int) clampedY};
    }

    public static final class Builder {

        private final View anchorView;
        private final Context context;
        private CharSequence text;
        private ColorStateList textColor;
        private boolean cancelable;
        private int backgroundColor = Color.GRAY;
        private int gravity = Gravity.BOTTOM;
        private float cornerRadius;
        private float arrowHeight = -1f;
        private float arrowWidth = -1f;
        private float margin = -1f;
        private float padding = -1f;

        public Builder(View anchorView) {
            this.anchorView = anchorView;
            this.context = anchorView.getContext();
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(ColorStateList textColor) {
            this.textColor = textColor;
            return this;
        }

        /** A cancelable tooltip closes on a touch outside it. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** The tooltip's side of the anchor: Gravity.START, END, TOP or BOTTOM (LEFT and RIGHT too). */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setPadding(float padding) {
            this.padding = padding;
            return this;
        }

        public Tooltip build() {
            if (!Gravity.isHorizontal(gravity) && !Gravity.isVertical(gravity)) {
                throw new IllegalArgumentException("Gravity must have be START, END, TOP or BOTTOM.");
            }
            float density = context.getResources().getDisplayMetrics().density;
            if (arrowHeight == -1f) {
                arrowHeight = 8 * density;
            }
            if (arrowWidth == -1f) {
                arrowWidth = 16 * density;
            }
            if (margin == -1f) {
                margin = 0f;
            }
            if (padding == -1f) {
                padding = 8 * density;
            }
            return new Tooltip(this);
        }

        public Tooltip show() {
            Tooltip tooltip = build();
            tooltip.show();
            return tooltip;
        }
    }
}
