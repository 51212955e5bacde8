package net.alrerex.negotiation.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The server's times are Unix seconds as strings.
 */
public class DateUtils {

	/** Seconds to "yyyy-MM-dd HH:mm:ss". */
	public static String getDateToString(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
	}

	/** "yyyy-MM-dd HH:mm" to seconds, "" when it can't be read. */
	public static String getStringtoDate(String time) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}

	/** Rewrites a date from one pattern to another; the text itself when it can't be read. */
	public static String getStringtoString(String time, String from, String to) {
		try {
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
