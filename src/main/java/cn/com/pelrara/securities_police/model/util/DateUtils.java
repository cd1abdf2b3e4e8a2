package cn.com.pelrara.securities_police.model.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts as the server writes them ("yyyy-MM-dd HH:mm:ss").
 */
public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm" from picker values; month as DatePicker gives it, counting from 0.
     */
    public static String getTimeString(int min, int hour, int day, int month, int year) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, min);
    }

    /**
     * A server time (text, or milliseconds since 1970) as "yyyy-MM-dd HH:mm"; other text as it is.
     */
    public static String getFormattedTime(String time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        if (time.matches("\\d{10,}")) {
            return out.format(new Date(Long.parseLong(time)));
        }
        try {
            return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
