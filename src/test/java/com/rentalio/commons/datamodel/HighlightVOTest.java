/*
 * Checks the natural ordering of highlights: Collections.sort must put later date strings first
 * and treat a highlight whose date is null as the newest of all.
 */
package com.rentalio.commons.datamodel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class HighlightVOTest {

	/**
	 * Builds a highlight that carries only a date, so the sort order depends on nothing else.
	 */
	private static HighlightVO highlight(String dateTime) {
		HighlightVO vo = new HighlightVO();
		vo.setDateTime(dateTime);
		return vo;
	}

	/** Newest first; a highlight without a date counts as made now. */
	@Test
	public void sortsHighlightWithoutDate() {
		HighlightVO january = highlight("2024-01-05 10:00:00");
		HighlightVO undated = highlight(null);
		HighlightVO march = highlight("2024-03-05 10:00:00");
		ArrayList<HighlightVO> list = new ArrayList<HighlightVO>(Arrays.asList(january, undated, march));

		Collections.sort(list);

		// Input january, undated, march becomes undated, then March 2024, then January 2024.
		assertEquals(Arrays.asList(undated, march, january), list);
	}
}
