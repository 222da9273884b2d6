/*
 * Builds bookmarks of three BookMarkVO classes, from three packages, with the same four dates,
 * sorts copies of each list by their natural order and checks by identity that all three end in
 * the same order.
 */
package com.rentalio.epubreader.datamodel;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class BookMarkVOTest {

	/**
	 * The first and last dates share one layout, the second uses another, the third is unset.
	 */
	private static final String[] DATES = {"2024-01-05 10:00:00", "05/02/2024", null, "2024-03-05 10:00:00"};

	/**
	 * Newest first; bookmarks whose date is not in the stored pattern or not set come last, in
	 * their given order. The same for the reader's, the database's and the UI's bookmarks.
	 */
	@Test
	public void sortsBookmarksWithoutAParsableDateLast() {
		ArrayList<BookMarkVO> reader = new ArrayList<BookMarkVO>();
		ArrayList<com.rentalio.database.datamodels.BookMarkVO> stored = new ArrayList<com.rentalio.database.datamodels.BookMarkVO>();
		ArrayList<com.rentalio.customui.datamodel.BookMarkVO> shown = new ArrayList<com.rentalio.customui.datamodel.BookMarkVO>();
		for (String date : DATES) {
			reader.add(new BookMarkVO());
			reader.get(reader.size() - 1).setDateTime(date);
			stored.add(new com.rentalio.database.datamodels.BookMarkVO());
			stored.get(stored.size() - 1).setDateTime(date);
			shown.add(new com.rentalio.customui.datamodel.BookMarkVO());
			shown.get(shown.size() - 1).setDateTime(date);
		}
		// Traced: index 3 (March) is newest, then 0 (January); 1, in the other layout, and 2,
		// null, follow in their given order.
		java.util.List<Integer> expected = Arrays.asList(3, 0, 1, 2);

		// Sorting copies leaves the original lists in input order, so expected indices still find
		// the right objects.
		ArrayList<BookMarkVO> sortedReader = new ArrayList<BookMarkVO>(reader);
		Collections.sort(sortedReader);
		ArrayList<com.rentalio.database.datamodels.BookMarkVO> sortedStored = new ArrayList<com.rentalio.database.datamodels.BookMarkVO>(stored);
		Collections.sort(sortedStored);
		ArrayList<com.rentalio.customui.datamodel.BookMarkVO> sortedShown = new ArrayList<com.rentalio.customui.datamodel.BookMarkVO>(shown);
		Collections.sort(sortedShown);

		for (int i = 0; i < expected.size(); i++) {
			// assertSame checks identity, so another bookmark with equal fields in the wrong place
			// fails.
			assertSame(reader.get(expected.get(i)), sortedReader.get(i));
			assertSame(stored.get(expected.get(i)), sortedStored.get(i));
			assertSame(shown.get(expected.get(i)), sortedShown.get(i));
		}
	}
}
