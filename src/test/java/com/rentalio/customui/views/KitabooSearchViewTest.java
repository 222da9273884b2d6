/*
 * Checks that the custom search view passes submitted queries to its OnQueryTextListener and still
 * reports text changes, while an empty query is not submitted.
 */
package com.rentalio.customui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitabooSearchViewTest {

	/** A submitted query reaches the listener; an empty one is not submitted. */
	@Test
	public void reportsTheSubmittedQuery() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		KitabooSearchView searchView = new KitabooSearchView(activity, null);
		final List<String> submitted = new ArrayList<String>();
		final List<String> changes = new ArrayList<String>();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				submitted.add(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				changes.add(newText);
				return false;
			}
		});

		// With false the text is only set, so the listener sees a change but no submit.
		searchView.setQuery("river", false);
		// With true "river" is submitted, which is the one submit expected.
		searchView.setQuery("river", true);
		// Submitting an empty query must not reach onQueryTextSubmit, yet the change to empty text
		// is still reported.
		searchView.setQuery("", true);

		assertEquals(1, submitted.size());
		assertEquals("river", submitted.get(0));
		// The last reported change is the cleared text.
		assertEquals("", changes.get(changes.size() - 1));
	}
}
