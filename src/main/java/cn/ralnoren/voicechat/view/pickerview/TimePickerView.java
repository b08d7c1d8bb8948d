/*
 * Date picker that is inflated into the Activity's content view and slides up from the bottom with
 * year, month and day wheels. The constructor binds views and click handlers through ViewInjecter
 * and makes any year or month selection rebuild the day wheel through updateDays. setTime
 * positions the wheels, show attaches the view, and the submit button turns the wheel indices back
 * into a Date through getTime before dismissing.
 */
package cn.ralnoren.voicechat.view.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.view.pickerview.adapter.NumericWheelAdapter;
import cn.ralnoren.voicechat.view.pickerview.lib.WheelView;
import cn.ralnoren.voicechat.view.pickerview.listener.OnItemSelectedListener;
import cn.ralnoren.voicechat.view.pickerview.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器: 从Activity底部弹出，年月日三个滚轮
 */
public class TimePickerView {
    /**
     * Inclusive year range of the year wheel; setTime expects a year inside it.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        YEAR_MONTH_DAY
    }

    @FindViewById(R.id.pickerview_time_content)
    private View contentContainer;
    @FindViewById(R.id.pickerview_time_title_textview)
    private TextView titleTv;
    @FindViewById(R.id.pickerview_time_year)
    private WheelView yearWv;
    @FindViewById(R.id.pickerview_time_month)
    private WheelView monthWv;
    @FindViewById(R.id.pickerview_time_day)
    private WheelView dayWv;

    private Context context;
    private ViewGroup decorView;
    private View rootView;
    /**
     * Kept as a field because setTime, getTime and updateDays all map between a year and its wheel
     * index through it.
     */
    private NumericWheelAdapter yearAdapter = new NumericWheelAdapter(START_YEAR, END_YEAR);
    private boolean cancelable;
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        // The context must be an Activity; the picker is added to its content frame rather than a
        // separate window.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated against the content frame for its layout params but not attached until show.
        rootView = LayoutInflater.from(context).inflate(R.layout.pickerview_time, decorView, false);
        ViewInjecter.inject(this, rootView);
        yearWv.setAdapter(yearAdapter);
        yearWv.setLabel("年");
        // Month wheel index 0 to 11 matches Calendar.MONTH directly, while the shown values are 1
        // to 12.
        monthWv.setAdapter(new NumericWheelAdapter(1, 12));
        monthWv.setLabel("月");
        // The day wheel gets its adapter only when updateDays first runs, which setTime triggers.
        dayWv.setLabel("日");
        // One shared listener: a change of year or month can change the month length, so both
        // rebuild the day wheel.
        OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        yearWv.setOnItemSelectedListener(onItemSelectedListener);
        monthWv.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Day index is day of month minus one, for example the 31st becomes index 30; updateDays
        // then fits the day wheel to the month.
        yearWv.setCurrentItem(yearAdapter.indexOf(calendar.get(Calendar.YEAR)));
        monthWv.setCurrentItem(calendar.get(Calendar.MONTH));
        dayWv.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        updateDays();
    }

    public void setCyclic(boolean cyclic) {
        yearWv.setCyclic(cyclic);
        monthWv.setCyclic(cyclic);
        dayWv.setCyclic(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    /**
     * Attaching only when there is no parent keeps repeated calls from adding the view twice or
     * replaying the animation.
     */
    public void show() {
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
            contentContainer.startAnimation(AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
        }
    }

    /**
     * Removal is immediate, with no closing animation; show can attach the same view again later.
     */
    public void dismiss() {
        decorView.removeView(rootView);
    }

    @OnClick({R.id.pickerview_time_outmost, R.id.pickerview_time_cancel_button, R.id.pickerview_time_submit_button})
    public void onClick(View view) {
        switch (view.getId()) {
            // The outer area closes the picker only when setCancelable(true) was called; cancel
            // always closes.
            case R.id.pickerview_time_outmost:
                if (cancelable) {
                    dismiss();
                }
                break;
            case R.id.pickerview_time_cancel_button:
                dismiss();
                break;
            case R.id.pickerview_time_submit_button:
                // The listener receives the date before the picker is removed.
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(getTime());
                }
                dismiss();
                break;
        }
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the returned Date is midnight local time of the
        // chosen day.
        calendar.clear();
        calendar.set(yearAdapter.getItem(yearWv.getCurrentItem()), monthWv.getCurrentItem(), dayWv.getCurrentItem() + 1);
        return calendar.getTime();
    }

    /**
     * 按所选年月设置天数
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 is used so the calendar cannot roll into the next month while only the month
        // length is wanted.
        calendar.set(yearAdapter.getItem(yearWv.getCurrentItem()), monthWv.getCurrentItem(), 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWv.setAdapter(new NumericWheelAdapter(1, maxDay));
        // Clamps a day that the new month lacks, for example day index 30 in February 2023 (28
        // days) becomes 27, the 28th.
        dayWv.setCurrentItem(Math.min(dayWv.getCurrentItem(), maxDay - 1));
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
