/*
 * Visitor that keeps the enabled alarm with the earliest computed time, along with its zhihour,
 * zhiminutes and their own computed time. It starts at Long.MAX_VALUE and id -1, so with no
 * enabled rows those values come back unchanged; strict < keeps the first of equal times.
 */
package com.ixdatro.ys_lmgj.utils;

class NextAlarmFinder implements AlarmVisitor {
	private long nextAlarmMillis = Long.MAX_VALUE;
	private int nextId = -1;
	private String label;
	private int zhiHour;
	private int zhiMinutes;
	private long zhiTime;

	public long getNextAlarmMillis() {
		return nextAlarmMillis;
	}

	@Override
	public void visit(int id, boolean enabled, int hour, int minutes,
			DaysOfWeek daysOfWeek, int zhihour, int zhiminutes) {
		if (!enabled)
			return;

		long testAlarm = AlarmHelper.computeAlarmTime(hour, minutes, daysOfWeek)
				.getTimeInMillis();
		if (testAlarm < nextAlarmMillis) {
			zhiHour = zhihour;
			zhiMinutes = zhiminutes;
			// zhiTime uses the same repeat days but is computed separately, so it can fall on a
			// different day.
			zhiTime = AlarmHelper.computeAlarmTime(zhihour, zhiminutes, daysOfWeek)
					.getTimeInMillis();
			nextId = id;
			nextAlarmMillis = testAlarm;
		}
	}

	public long getZhiTime() {
		return zhiTime;
	}

	public int getZhiHour() {
		return zhiHour;
	}

	public int getZhiMinutes() {
		return zhiMinutes;
	}

	public int getNextAlarmId() {
		return nextId;
	}

	// Give access from this package to the next alarm label;
	public String getLabel() {
		return label;
	}

}
