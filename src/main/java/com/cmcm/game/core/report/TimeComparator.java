/*
 * Orders Reporter records by ascending time, oldest first. Equal times compare as equal.
 */
package com.cmcm.game.core.report;

import java.util.Comparator;

final class TimeComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareRecords((Reporter.Record) o1, (Reporter.Record) o2);
	}

	public int compareRecords(Reporter.Record r1, Reporter.Record r2) {
		return Long.compare(r1.getTime(), r2.getTime());
	}
}
