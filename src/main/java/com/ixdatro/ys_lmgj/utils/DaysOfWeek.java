/*
 * Holds repeat days as a seven-bit mask, bit 0 Monday through bit 6 Sunday, as the mapping in
 * daysUntilNextAlarm fixes; 0 means no repeat and 127 means every day. It computes the days until
 * the next set day and builds bit strings and localized day lists.
 */
package com.ixdatro.ys_lmgj.utils;

import android.content.Context;
import android.content.res.Resources;

import com.ixdatro.ys_lmgj.R;

import java.util.Calendar;

public class DaysOfWeek {

	public DaysOfWeek() {
		this(0);
	}

	public DaysOfWeek(int bit) {
		bits = bit;
	}

	/**
	 * Returns -1 when no days are set, else 0 to 6. Calendar SUNDAY (1) maps to index 6 and MONDAY
	 * (2) to 0. Example: Wednesday is index 2; with only Monday set the loop stops at dayCount 5,
	 * and Wednesday plus 5 days is Monday.
	 */
	public int daysUntilNextAlarm(Calendar calendar) {
		if (bits == 0) {
			return -1;
		}

		// Calendar:DayOfWeek的start为1，DayOfWeek的bit位为0
		int today = ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);

		int day = 0;
		int dayCount = 0;
		for (; dayCount < 7; dayCount++) {
			day = (today + dayCount) % 7;
			if (((1 << day) & bits) > 0)
				break;
		}
		return dayCount;
	}

	public String toBitString() {
		StringBuilder ret = new StringBuilder();
		if (bits == 0) {
			return "0000000";
		} else if (bits == 127) {
			return "1111111";
		}

		int cnt = 0, bits2 = bits;
		while (bits2 > 0) {
			if ((bits2 & 1) == 1)
				cnt++;
			bits2 >>= 1;
		}

		// Character i is bit i, so bits 5 gives "1010000".
		for (int i = 0; i < 7; i++) {
			if ((bits & (1 << i)) != 0) {
				ret.append("1");
			} else {
				ret.append("0");
			}

		}
		return ret.toString();
	}

	public String toDisplayString(Context context, boolean showNever) {
		StringBuilder ret = new StringBuilder();
		if (bits == 0) {
			return showNever ? context.getText(R.string.never).toString() : "";
		} else if (bits == 127) {
			return context.getText(R.string.every_day).toString();
		}

		// Calculate the number of days in the list. Note: equivalent to
		// Integer.bitCount(bits);
		int cnt = 0, bits2 = bits;
		while (bits2 > 0) {
			if ((bits2 & 1) == 1)
				cnt++;
			bits2 >>= 1;
		}

		CharSequence[] daysList;
		Resources res = context.getResources();
		if (cnt > 1) {
			// More than one day: use the short day names.
			daysList = res.getTextArray(R.array.days_of_week_short);
		} else {
			// A single day: use the full day name.
			daysList = res.getTextArray(R.array.days_of_week);
		}
		// Now selectively append days onto the output result.
		int count = cnt;
		// Index i of the day name arrays is used for bit i.
		for (int i = 0; i < 7; i++) {
			if ((bits & (1 << i)) != 0) {
				ret.append(daysList[i]);
				count -= 1;
				// count holds the days still to append, so no separator follows the last one.
				if (count > 0) {
					ret.append(context.getText(R.string.day_concat).toString());
				}
			}
		}
		return ret.toString();
	}

	/**
	 * day is a bit index from 0 to 6 and is not range-checked.
	 */
	public void setDay(int day, boolean set) {
		if (set) {
			bits |= (1 << day);
		} else {
			bits &= ~(1 << day);
		}
	}

	public void copyFrom(DaysOfWeek box) {
		bits = box.bits;
	}

	public boolean isDaySet(int day) {
		return (bits & (1 << day)) > 0;
	}

	public int getBits() {
		return bits;
	}

	// Returns true if both hold the same days;
	public boolean equalsDays(DaysOfWeek daysofWeek) {
		return bits == daysofWeek.bits;
	}

	public boolean[] toBooleanArray() {
		boolean[] ret = new boolean[7];
		for (int i = 0; i < 7; i++) {
			ret[i] = isDaySet(i);
		}
		return ret;
	}

	int bits;

}
