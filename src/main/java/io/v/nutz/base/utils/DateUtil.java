/*
 * Date helpers: the current time as "yyyy-MM-dd HH:mm:ss" text, and a date parsed from text,
 * null when the text is blank.
 */
package io.v.nutz.base.utils;

import java.util.Date;

import org.nutz.lang.Strings;
import org.nutz.lang.Times;

public class DateUtil {

    public static String getDateTime() {
        return Times.sDT(new Date());
    }

    public static Date formatDate(String date) {
        return Strings.isBlank(date) ? null : Times.D(date);
    }
}
