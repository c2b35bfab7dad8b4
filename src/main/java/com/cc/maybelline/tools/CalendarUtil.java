/*
 * Writes a reservation into the device calendar as a one-hour event, and later deletes events by
 * matching their title and location. addToCalendar writes into the first calendar that
 * getCalendarId finds. queryCalendar must be given the same PreferredLook and Address values that
 * addToCalendar stored, because it matches both columns by exact equality.
 */
package com.cc.maybelline.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.cc.maybelline.bean.ReservationBean;

import java.util.TimeZone;

/**
 * 预约写入系统日历、从日历删除
 */
public class CalendarUtil {

	/**
	 * 添加预约到日历：标题为PreferredLook，地点为Address，时长一小时
	 */
	public static void addToCalendar(Context context, ReservationBean reservation) {
		ContentResolver resolver = context.getContentResolver();
		// The time is parsed in the device's default time zone, which is the same zone written to
		// EVENT_TIMEZONE below; a null or unparsable Time yields 0 from DateUtil.
		long start = DateUtil.getTimeMillis(reservation.Time, "yyyy/MM/dd HH:mm");
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(resolver));
		values.put(CalendarContract.Events.TITLE, reservation.PreferredLook);
		values.put(CalendarContract.Events.EVENT_LOCATION, reservation.Address);
		values.put(CalendarContract.Events.DTSTART, start);
		// One hour is 60 × 60 × 1000 = 3,600,000 ms after the start.
		values.put(CalendarContract.Events.DTEND, start + 60 * 60 * 1000);
		// The calendar provider only accepts an event insert that has CALENDAR_ID, DTSTART,
		// EVENT_TIMEZONE, and either DTEND or DURATION.
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		resolver.insert(CalendarContract.Events.CONTENT_URI, values);
	}

	/**
	 * 查找标题和地点相同的日历事件并删除
	 */
	public static void queryCalendar(Context context, String title, String address) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events._ID },
				CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.EVENT_LOCATION + "=?",
				new String[] { title, address }, null);
		if (cursor == null) {
			return;
		}
		// Each match is deleted through its own id URI, so every copy left by repeated adds is
		// removed.
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null);
		}
		cursor.close();
	}

	/**
	 * 第一个日历的id，没有时为1
	 */
	private static long getCalendarId(ContentResolver resolver) {
		long id = 1;
		Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
				new String[] { CalendarContract.Calendars._ID }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		return id;
	}
}
