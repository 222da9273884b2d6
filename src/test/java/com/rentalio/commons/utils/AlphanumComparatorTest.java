/*
 * Checks that the alphanumeric comparator orders runs of digits by their numeric value rather than
 * character by character.
 */
package com.rentalio.commons.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlphanumComparatorTest {
    @Test
    @SuppressWarnings("unchecked")
    public void digitRunsSortByNumericSize() {
        List<String> names = new ArrayList<>(Arrays.asList("Grade 10", "Grade 9", "Algebra", "Grade 1"));
        Collections.sort(names, new AlphanumComparator());
        // A plain string sort would put "Grade 10" before "Grade 9" because '1' < '9'; here 1 < 9
        // < 10 decides, and "Algebra" leads because 'A' < 'G'.
        assertEquals(Arrays.asList("Algebra", "Grade 1", "Grade 9", "Grade 10"), names);
    }
}
