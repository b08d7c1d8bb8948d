/*
 * Lays sub-action views out on an arc around the center of an anchor view, and animates them out
 * from that center and back into it. open() works out the center relative to the activity's
 * content FrameLayout and spreads the views evenly from startAngle to endAngle. It adds each view
 * to the content view, with margins that center the view on its point of the arc. close() reuses
 * the stored center and those margins to slide each view back, then removes it. The center fields
 * and the open flag are shared, so close() depends on open() having run first. Instances come only
 * from Builder.
 */
package cn.ralnoren.voicechat.view.floatingmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮动菜单:子菜单沿以依附View为圆心的圆弧展开(角度顺时针,0为右方)
 */
public class FloatingActionMenu {

    /**
     * Length in milliseconds of both the opening and the closing animation.
     */
    private static final int DURATION = 300;

    private Activity activity;
    private View mainActionView;
    private List<View> subActionViews;
    /**
     * Distance in pixels from the center to the center of each sub-view.
     */
    private int radius;
    /**
     * Angles are in degrees. Screen y grows downward, so 90 puts a view below the anchor and 270
     * puts it above.
     */
    private int startAngle;
    private int endAngle;
    /**
     * Set at the end of open() and cleared by close(). toggle() reads it to choose which of the
     * two to run.
     */
    private boolean open;
    /** 圆心(相对内容View) */
    private int centerX;
    private int centerY;

    /**
     * Keeps the builder's own list, not a copy, so views added to that builder later are laid out
     * as well.
     */
    private FloatingActionMenu(Builder builder) {
        activity = builder.activity;
        mainActionView = builder.mainActionView;
        subActionViews = builder.subActionViews;
        radius = builder.radius;
        startAngle = builder.startAngle;
        endAngle = builder.endAngle;
    }

    /**
     * 打开或关闭菜单
     */
    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    private void open(boolean animated) {
        FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
        int[] contentLocation = new int[2];
        contentView.getLocationOnScreen(contentLocation);
        int[] location = new int[2];
        mainActionView.getLocationOnScreen(location);
        // Example: anchor at screen (500,1200) and 100x100 in size, content view at (0,72); the
        // center is (550,1178) in content coordinates.
        centerX = location[0] - contentLocation[0] + mainActionView.getWidth() / 2;
        centerY = location[1] - contentLocation[1] + mainActionView.getHeight() / 2;

        int count = subActionViews.size();
        for (int i = 0; i < count; i++) {
            View view = subActionViews.get(i);
            // Views are evenly spaced from start to end inclusive. Example: 3 views from 180 to
            // 270 sit at 180, 225 and 270. A single view goes to startAngle, which also avoids
            // dividing by zero.
            double angle = Math.toRadians(startAngle + (count > 1 ? (endAngle - startAngle) * i / (double) (count - 1) : 0));
            // The casts truncate toward zero. Example: radius 100 at 225 degrees gives x = -70 and
            // y = -70, up and to the left.
            int x = (int) (radius * Math.cos(angle));
            int y = (int) (radius * Math.sin(angle));
            // Measuring first makes getMeasuredWidth/Height usable before the view has been laid
            // out in its new parent.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            // Example: center x 550, offset x -70, measured width 60; leftMargin is 450, so the
            // view's center lands on 550-70.
            params.leftMargin = centerX + x - view.getMeasuredWidth() / 2;
            params.topMargin = centerY + y - view.getMeasuredHeight() / 2;
            // 收回动画未结束时先停止,并从原父View移除
            view.animate().cancel();
            // addView fails for a child that still has a parent. This happens when a close
            // animation was cancelled before its end action removed the view.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentView.addView(view, params);
            if (animated) {
                // Starting at -x,-y draws the view at the menu center. The animation then moves it
                // out to its arc point.
                view.setTranslationX(-x);
                view.setTranslationY(-y);
                view.animate().translationX(0).translationY(0).setDuration(DURATION);
            } else {
                // A cancelled close leaves a translation behind, so it is reset here.
                view.setTranslationX(0);
                view.setTranslationY(0);
            }
        }
        open = true;
    }

    /**
     * 关闭菜单(子菜单收回圆心后移除)
     */
    public void close(boolean animated) {
        // Without an earlier open() there is no center and there are no margins to animate back
        // to.
        if (!open) {
            return;
        }
        for (final View view : subActionViews) {
            // The parent is captured now, because the end action runs only when the animation
            // finishes.
            final ViewGroup parent = (ViewGroup) view.getParent();
            Runnable remove = new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            };
            if (animated) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The target moves the view's center onto the menu center. This is roughly -x,-y,
                // but it uses the laid-out size rather than the measured one.
                view.animate().translationX(centerX - params.leftMargin - view.getWidth() / 2)
                        .translationY(centerY - params.topMargin - view.getHeight() / 2)
                        .setDuration(DURATION).withEndAction(remove);
            } else {
                remove.run();
            }
        }
        // Cleared at once, while animations may still run; opening again in that time cancels them
        // at the start of open().
        open = false;
    }

    /**
     * Values left unset stay 0. With no radius every view sits on the center, and with no angles
     * every view goes to the right. attachTo is required, because open() reads the anchor's
     * position.
     */
    public static class Builder {

        private Activity activity;
        private View mainActionView;
        private List<View> subActionViews = new ArrayList<>();
        private int radius;
        private int startAngle;
        private int endAngle;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addSubActionView(View subActionView) {
            subActionViews.add(subActionView);
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder attachTo(View mainActionView) {
            this.mainActionView = mainActionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
