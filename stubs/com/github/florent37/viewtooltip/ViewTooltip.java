/*
 * Stand-in for the ViewTooltip library by florent37 (com.github.florent37.viewtooltip.ViewTooltip).
 * Why: not served by Maven (JitPack only). Written from the project's calls: the builder steps
 * on / autoHide / clickToHide / align(START) / position(TOP) / text / textColor / color / corner /
 * onHide, then show() and close(). The tooltip is a PopupWindow with a rounded, coloured text
 * bubble shown above the view, starting at its left edge.
 */
package com.github.florent37.viewtooltip;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * In this stub the builder only stores settings, and show() builds a PopupWindow holding a
 * rounded, coloured text bubble that close(), a click or the autoHide timer dismisses, each then
 * calling the hide listener. align and position are stored but never read, and each enum has one
 * value: the bubble always sits just above the view from its left edge, with no arrow. The library
 * offers more sides and alignments, places the tooltip by them, and draws an arrow pointing at the
 * view.
 */
public class ViewTooltip {

    public enum ALIGN {
        START
    }

    public enum Position {
        TOP
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoHide;
    private long duration;
    private boolean clickToHide;
    private ALIGN align = ALIGN.START;
    private Position position = Position.TOP;
    private String text;
    private int textColor;
    private int color;
    private int corner;
    private ListenerHide listenerHide;
    private PopupWindow popup;

    private ViewTooltip(View view) {
        this.view = view;
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        this.text = text;
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    /** Corner radius in dp. */
    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listenerHide) {
        this.listenerHide = listenerHide;
        return this;
    }

    public void show() {
        if (popup != null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        TextView bubble = new TextView(view.getContext());
        bubble.setText(text);
        bubble.setTextColor(textColor);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (8 * density);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner * density);
        bubble.setBackground(background);
        if (clickToHide) {
            bubble.setOnClickListener(v -> close());
        }

        popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(() -> {
            handler.removeCallbacksAndMessages(null);
            popup = null;
            if (listenerHide != null) {
                listenerHide.onHide(view);
            }
        });

        int maxWidth = view.getRootView().getWidth();
        bubble.measure(View.MeasureSpec.makeMeasureSpec(maxWidth > 0 ? maxWidth : Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // ALIGN.START: left edge of the view; Position.TOP: just above the view.
        int x = location[0];
        int y = location[1] - bubble.getMeasuredHeight();
        popup.showAtLocation(view, Gravity.NO_GRAVITY, x, Math.max(0, y));

        if (autoHide) {
            handler.postDelayed(this::close, duration);
        }
    }

    public void close() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
