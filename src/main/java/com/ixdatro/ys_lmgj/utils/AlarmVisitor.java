/*
 * Callback given the decoded columns of one alarm row, called once per row.
 */
package com.ixdatro.ys_lmgj.utils;

public interface AlarmVisitor {
	public void visit(int id, boolean enabled, int hour, int minutes,
			DaysOfWeek daysOfWeek, int zhiHour, int zhiminutes);
}
