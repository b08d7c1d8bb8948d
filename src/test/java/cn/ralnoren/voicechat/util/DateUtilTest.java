/*
 * Checks DateUtil.isYesterday: now, a week ago and a year ago are not yesterday; only one day back
 * is.
 */
package cn.ralnoren.voicechat.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** No screen shows "yesterday" yet: DateUtil's answer alone. */
public class DateUtilTest {

    @Test
    public void onlyTheDayBeforeTodayIsYesterday() {
        Calendar day = Calendar.getInstance();
        assertFalse("now", DateUtil.isYesterday(day.getTimeInMillis()));
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertTrue("a day ago", DateUtil.isYesterday(day.getTimeInMillis()));
        // The offsets add up, so this is seven days before now.
        day.add(Calendar.DAY_OF_MONTH, -6);
        assertFalse("a week ago", DateUtil.isYesterday(day.getTimeInMillis()));
        // A year and a week before now.
        day.add(Calendar.YEAR, -1);
        assertFalse("a year ago", DateUtil.isYesterday(day.getTimeInMillis()));
    }
}
