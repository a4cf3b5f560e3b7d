/*
 * Copies the columns of the row visited by visitAlarm so setAlarmEnabled can read them; repeatDays
 * stays null when no row was visited.
 */
package com.ixdatro.ys_lmgj.utils;

class AlarmRecord implements AlarmVisitor {
	public int hour;
	public int minutes;
	public DaysOfWeek repeatDays;
	public int alternateHour;
	public int alternateMinutes;

	@Override
	public void visit(int id, boolean enabled, int hour, int minutes,
			DaysOfWeek daysOfWeek, int zhihour, int zhiminutes) {
		this.hour = hour;
		this.minutes = minutes;
		repeatDays = daysOfWeek;
		this.alternateHour = zhihour;
		this.alternateMinutes = zhiminutes;
	}

}
