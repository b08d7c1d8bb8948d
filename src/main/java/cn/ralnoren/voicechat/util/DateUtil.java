/*
 * Date helpers for birthdays, relative timestamps, accompany duration and zodiac signs, all
 * working in the device's default time zone. A yyyy-MM-dd birthday string is turned into epoch
 * milliseconds by getBirthdayMillisecond, and getAge, getConstellation and getConstellationIcon
 * each build a Date from that value before reading its fields. The display helpers take epoch
 * milliseconds, compare them with the current clock, and pick their text from string resources
 * through the passed Context. No state is shared: each call builds its own formatter or calendar.
 */
package cn.ralnoren.voicechat.util;

import android.content.Context;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期操作类
 */
public class DateUtil {

    /**
     * 根据日期计算出年龄
     * @param birthDay 出生日期
     * @return
     */
    public static int getAge(String birthDay){
        int age = 0;
        if (StringUtils.isEmpty(birthDay)){
            return age;
        }
        // If the string fails to parse, getBirthdayMillisecond returns 0, so the age is counted
        // from the epoch instant.
        Date birthdayDate = new Date(DateUtil.getBirthdayMillisecond(birthDay));
        Date now = new Date();

        SimpleDateFormat format_y = new SimpleDateFormat("yyyy");
        SimpleDateFormat format_M = new SimpleDateFormat("MMdd");//月日,生日未到则减一岁

        String birthday_y = format_y.format(birthdayDate);
        String now_y = format_y.format(now);

        // Zero-padded MMdd strings always have the same length, so comparing them as strings gives
        // calendar order and shows whether this year's birthday has passed.
        String birthday_M = format_M.format(birthdayDate);
        String now_M = format_M.format(now);

        // Example: a year difference of 24, with today at 0301 and the birthday at 0815, gives
        // "0301" < "0815", so the result is 23. On the birthday itself the strings are equal and
        // no year is taken off.
        age = Integer.parseInt(now_y) - Integer.parseInt(birthday_y);
        if(now_M.compareTo(birthday_M) < 0)
            age = age - 1;
        // A birthday later than today gives a negative difference, which is clamped to 0.
        if (age < 0)
            age = 0;
        return age;
    }

    /**
     * 获取出生日期的毫秒数
     * @param birthdayDay
     * @return 毫秒数
     */
    public static long getBirthdayMillisecond(String birthdayDay){
        // The input needs a year, month and day separated by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // Non-lenient parsing rejects out-of-range fields such as month 13 or day 32 instead
            // of rolling them into the next month. These land in the catch and yield 0.
            sdf.setLenient(false);
            sdf.parse(birthdayDay);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // After a successful parse the formatter's own Calendar holds the parsed fields, with the
        // time of day cleared. Its milliseconds are therefore local midnight of that day, so the
        // return value of parse is not needed.
        Calendar cal = sdf.getCalendar();
        return cal.getTimeInMillis();
    }

    /**
     * <p>yyyy-MM-dd HH:mm:ss</p>
     * @param mills
     */
    public static String millisecondToFormatDate(long mills){
        Date date = new Date(mills);
        // HH gives a 24-hour clock, and the result is in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * 是否是今天
     * @param mills
     * @return
     */
    public static boolean isToday(long mills) {
        Date date = new Date(mills);
        Date today = new Date(System.currentTimeMillis());
        // The Date getters read year, month and day of month in the default time zone. All three
        // must match, so the same day number in another month or year gives false.
        return (date.getYear() == today.getYear()) && (date.getMonth() == today.getMonth())
                && (date.getDate() == today.getDate());
    }

    /**
     * 显示时间
     * @param context
     * @param commitDt
     * @return
     */
    public static String getCommonDisplayTime(Context context,long commitDt) {
        String l_Result = null;
        long l_CurrentDate = System.currentTimeMillis();
        long subtime = l_CurrentDate - commitDt;
        //minutes
        long dimenOfMinute = (long)Math.ceil((subtime / 60 / 1000f));
        long dimenOfHours = (long)Math.ceil((subtime / 60 / 60 / 1000f));
        long dimenOfDay = (long)Math.ceil((subtime / 24 / 60 / 60 / 1000f));
        // A difference up to one full day gives dimenOfDay 1. Zero, or less than a day in the
        // future, gives 0. In both cases the hour and minute counts choose the text.
        if(dimenOfDay == 0 || dimenOfDay == 1){
            if (dimenOfHours <= 1){
                // One minute or less, after rounding up, shows R.string.ganggang. Otherwise the
                // rounded minute count is shown, for example 2 for 90 seconds.
                if (dimenOfMinute <= 1){
                    l_Result = context.getResources().getString(R.string.ganggang);
                }else{
                    l_Result = String.format(context.getResources().getString(R.string.before_min), dimenOfMinute);
                }

            }else if (dimenOfHours > 1 && dimenOfHours <= 24){
                // One is taken back off the rounded-up hour count: 3 h 20 min rounds to 4 and
                // displays 3. Anything within the first hour already went to the minute text
                // above.
                l_Result = String.format(context.getResources().getString(R.string.before_hour), dimenOfHours - 1);
            }
        }else if(dimenOfDay > 1 && dimenOfDay <= 7){
            // The same minus-one step applies to days: 2.5 days rounds to 3 and shows 2.
            l_Result = String.format(context.getResources().getString(R.string.before_day), dimenOfDay - 1);
        }else if(dimenOfDay > 7 && dimenOfDay <= 30){
            // Weeks are truncated instead of adjusted: 10 days gives (int)(10 / 7f) = 1.
            l_Result = String.format(context.getResources().getString(R.string.before_week), (int) (dimenOfDay / 7f));
        }else if(dimenOfDay > 30 && dimenOfDay <= 365){
            // Months use 30-day blocks and are truncated: 45 days gives (int)(45 / 30f) = 1.
            l_Result = String.format(context.getResources().getString(R.string.before_mouth), (int) (dimenOfDay / 30f));
        }else{
            // Past 365 days, or when the time is more than a day ahead of now (dimenOfDay
            // negative), the absolute date is shown as year/month/day with no zero padding.
            SimpleDateFormat l_SimpleDateFormat = new SimpleDateFormat("yyyy/M/d");
            Date l_Date = new Date(commitDt);
            l_Result = l_SimpleDateFormat.format(l_Date);
        }
        return l_Result;
    }

    /**
     * 显示是否是昨天
     * @param mills
     * @return
     */
    public static boolean isYesterday(long mills){
        // Calendar.add rolls back across month and year boundaries. Comparing YEAR together with
        // DAY_OF_YEAR then matches the whole local calendar day before today.
        Calendar cal = Calendar.getInstance();
        Date date = new Date(mills);
        cal.setTime(date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * 显示陪伴时长
     * @param time <60显示1分钟 ,>60 && < 86400 显示小时, >86400 显示天数
     * @return
     */
    public static String getAccompanyTimeLength( int time){
        String msg;
        // time is in seconds. Below 60 gives "1分钟". Below 86400 gives whole minutes with the
        // remainder dropped, so 3700 gives "61分钟". From 86400 upward it gives whole days, so 90000
        // gives "1天".
        if (time < 60){
            msg = "1分钟";
        }else if (time < 86400){
            msg = time / 60 + "分钟";
        }else{
            msg = time / 86400 + "天";
        }
        return msg;
    }
    /**
     * 把时间转成指定格式的字符串
     * @param date     时间
     * @param fomateStr 字符串
     * @return
     */
    public static String getFormatTime(Date date , String fomateStr){
        // A new formatter is built on each call in the default locale. fomateStr must be a valid
        // SimpleDateFormat pattern, or this constructor throws IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(fomateStr);
        return format.format(date);
    }
    /**
     * 根据日期计算出星座
     * @param birthDay 出生日期
     * @return
     */
    public static String getConstellation(Context context,String birthDay){
        String constellation = "";

        if (StringUtils.isEmpty(birthDay)){
            return constellation;
        }
        // An unparseable birthday yields 0 milliseconds, so the sign is then taken from the epoch
        // instant in the local time zone.
        Date dateBirthDay = new Date(DateUtil.getBirthdayMillisecond(birthDay));
        // 1-based month; December maps to 0
        int monthOfBirthDay = (dateBirthDay.getMonth() + 1) % 12;
        int dayOfBirthDay = dateBirthDay.getDate();

        // Each case is a month, and its day threshold is the first day of the later sign. For
        // example, month 1 with day 20 or later gives aquarius, and case 0 (December) with day 22
        // or later gives capricornus.
        switch (monthOfBirthDay){
            case 0:
                if (dayOfBirthDay < 22){
                    constellation = context.getString(R.string.sagittarius);//射手
                }else {
                    constellation = context.getString(R.string.capricornus);//魔羯
                }
                break;
            case 1:
                if (dayOfBirthDay < 20){
                    constellation = context.getString(R.string.capricornus);//魔羯
                }else{
                    constellation = context.getString(R.string.aquarius);//水瓶
                }
                break;
            case 2:
                if (dayOfBirthDay < 19){
                    constellation = context.getString(R.string.aquarius);//水瓶
                }else{
                    constellation = context.getString(R.string.pisces);//双鱼
                }
                break;
            case 3:
                if (dayOfBirthDay < 21){
                    constellation = context.getString(R.string.pisces);//双鱼
                }else{
                    constellation = context.getString(R.string.aries);//白羊
                }
                break;
            case 4:
                if (dayOfBirthDay < 21){
                    constellation = context.getString(R.string.aries);//白羊
                }else{
                    constellation = context.getString(R.string.taurus);//金牛
                }
                break;
            case 5:
                if (dayOfBirthDay < 21){
                    constellation = context.getString(R.string.taurus);//金牛
                }else{
                    constellation = context.getString(R.string.gemini);//双子
                }
                break;
            case 6:
                if (dayOfBirthDay < 22){
                    constellation = context.getString(R.string.gemini);//双子
                }else{
                    constellation = context.getString(R.string.cancer);//巨蟹
                }
                break;
            case 7:
                if (dayOfBirthDay < 23){
                    constellation = context.getString(R.string.cancer);//巨蟹
                }else{
                    constellation = context.getString(R.string.leo);//狮子
                }
                break;
            case 8:
                if (dayOfBirthDay < 23){
                    constellation = context.getString(R.string.leo);//狮子
                }else{
                    constellation = context.getString(R.string.virgo);//处女
                }
                break;
            case 9:
                if (dayOfBirthDay < 23){
                    constellation = context.getString(R.string.virgo);//处女
                }else{
                    constellation = context.getString(R.string.libra);//天秤
                }
                break;
            case 10:
                if (dayOfBirthDay < 23){
                    constellation = context.getString(R.string.libra);//天秤
                }else{
                    constellation = context.getString(R.string.scorpio);//天蝎
                }
                break;
            case 11:
                if (dayOfBirthDay < 22){
                    constellation = context.getString(R.string.scorpio);//天蝎
                }else{
                    constellation = context.getString(R.string.sagittarius);//射手
                }
                break;
        }

        return constellation;
    }

    /**
     * 获取星座的图标资源
     * @param birthDay
     * @return
     */
    public static int getConstellationIcon( String birthDay){
        // An empty birthday returns this default, which is the same icon returned for the 魔羯
        // ranges.
        int icon = R.drawable.ic_star_mj;

        if (StringUtils.isEmpty(birthDay)){
            return icon;
        }
        Date dateBirthDay = new Date(DateUtil.getBirthdayMillisecond(birthDay));
        // 1-based month; December maps to 0
        int monthOfBirthDay = (dateBirthDay.getMonth() + 1) % 12;
        int dayOfBirthDay = dateBirthDay.getDate();

        // The month cases and day thresholds mirror getConstellation exactly. A boundary change
        // must be made in both methods, or the name and icon for a birthday will disagree.
        switch (monthOfBirthDay){
            case 0:
                if (dayOfBirthDay < 22){
                    icon = R.drawable.ic_star_ss;//射手
                }else {
                    icon = R.drawable.ic_star_mj;//魔羯
                }
                break;
            case 1:
                if (dayOfBirthDay < 20){
                    icon = R.drawable.ic_star_mj;//魔羯
                }else{
                    icon = R.drawable.ic_star_sp;//水瓶
                }
                break;
            case 2:
                if (dayOfBirthDay < 19){
                    icon = R.drawable.ic_star_sp;//水瓶
                }else{
                    icon = R.drawable.ic_star_sy;//双鱼
                }
                break;
            case 3:
                if (dayOfBirthDay < 21){
                    icon = R.drawable.ic_star_sy;//双鱼
                }else{
                    icon = R.drawable.ic_star_by;//白羊
                }
                break;
            case 4:
                if (dayOfBirthDay < 21){
                    icon = R.drawable.ic_star_by;//白羊
                }else{
                    icon = R.drawable.ic_star_jn;//金牛
                }
                break;
            case 5:
                if (dayOfBirthDay < 21){
                    icon = R.drawable.ic_star_jn;//金牛
                }else{
                    icon = R.drawable.ic_star_shy;//双子
                }
                break;
            case 6:
                if (dayOfBirthDay < 22){
                    icon = R.drawable.ic_star_shy;//双子
                }else{
                    icon = R.drawable.ic_star_jx;//巨蟹
                }
                break;
            case 7:
                if (dayOfBirthDay < 23){
                    icon = R.drawable.ic_star_jx;//巨蟹
                }else{
                    icon = R.drawable.ic_star_sz;//狮子
                }
                break;
            case 8:
                if (dayOfBirthDay < 23){
                    icon = R.drawable.ic_star_sz;//狮子
                }else{
                    icon = R.drawable.ic_star_cn;//处女
                }
                break;
            case 9:
                if (dayOfBirthDay < 23){
                    icon = R.drawable.ic_star_cn;//处女
                }else{
                    icon = R.drawable.ic_star_tc;//天秤
                }
                break;
            case 10:
                if (dayOfBirthDay < 23){
                    icon = R.drawable.ic_star_tc;//天秤
                }else{
                    icon = R.drawable.ic_star_tx;//天蝎
                }
                break;
            case 11:
                if (dayOfBirthDay < 22){
                    icon = R.drawable.ic_star_tx;//天蝎
                }else{
                    icon = R.drawable.ic_star_ss;//射手
                }
                break;
        }
        return icon;
    }
}
