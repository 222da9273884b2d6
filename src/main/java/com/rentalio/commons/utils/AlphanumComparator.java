/*
 * Orders strings in natural order, so "file9" sorts before "file10". compare repeatedly pulls the
 * next run of digits or non-digits from each string with getChunk and moves both indexes past that
 * run. Paired numeric runs are compared by their digit count and then digit by digit, while any
 * other pair uses String.compareTo. The first unequal pair decides the result, and if one string
 * runs out first, length breaks the tie. Arguments that are not both Strings compare as equal.
 */
package com.rentalio.commons.utils;

import java.util.Comparator;

public class AlphanumComparator implements Comparator {
    /**
     * Only ASCII '0' to '9' count, so other Unicode digits end up in text runs.
     */
    private final boolean isDigit(char ch) {
        return ch >= 48 && ch <= 57;
    }

    /**
     * Returns the longest run of the first character's kind, starting at startIndex, which must be
     * below maxLength. For example, "ab12c" from index 2 gives "12".
     */
    private final String getChunk(String s, int maxLength, int startIndex) {
        StringBuilder chunkBuilder = new StringBuilder();
        char firstChar = s.charAt(startIndex);
        chunkBuilder.append(firstChar);
        int position = startIndex + 1;
        if (isDigit(firstChar)) {
            while (position < maxLength) {
                char ch = s.charAt(position);
                if (!isDigit(ch)) {
                    break;
                }
                chunkBuilder.append(ch);
                position++;
            }
        } else {
            while (position < maxLength) {
                char ch = s.charAt(position);
                if (isDigit(ch)) {
                    break;
                }
                chunkBuilder.append(ch);
                position++;
            }
        }
        return chunkBuilder.toString();
    }

    @Override
    public int compare(Object compareObj1, Object compareObj2) {
        // A raw Comparator can receive any object; mixed or non-String pairs tie rather than
        // throw.
        if (!(compareObj1 instanceof String) || !(compareObj2 instanceof String)) {
            return 0;
        }
        String str1 = (String) compareObj1;
        String str2 = (String) compareObj2;
        int length1 = str1.length();
        int length2 = str2.length();
        int strIndex1 = 0;
        int strIndex2 = 0;
        while (strIndex1 < length1 && strIndex2 < length2) {
            String chunk1 = getChunk(str1, length1, strIndex1);
            // Advancing by the chunk length lands exactly on the next run, so no character is read
            // twice.
            strIndex1 += chunk1.length();
            String chunk2 = getChunk(str2, length2, strIndex2);
            strIndex2 += chunk2.length();
            int result = 0;
            if (isDigit(chunk1.charAt(0)) && isDigit(chunk2.charAt(0))) {
                // Numeric chunks: shorter number is smaller, equal lengths compare digit by digit
                int chunkLength1 = chunk1.length();
                // "9" against "10" gives 1 - 2 = -1, so 9 sorts first. Leading zeros count toward
                // length, so "007" sorts after "10".
                result = chunkLength1 - chunk2.length();
                if (result == 0) {
                    for(int i = 0; i < chunkLength1; i++) {
                        result = chunk1.charAt(i) - chunk2.charAt(i);
                        if (result != 0) {
                            break;
                        }
                    }
                }
            } else {
                // This is case-sensitive; a digit run against text compares by char code, so "1"
                // (49) sorts before "a".
                result = chunk1.compareTo(chunk2);
            }
            if (result != 0) {
                return result;
            }
        }
        // Reached only when every compared chunk matched, so the shorter string sorts first:
        // "file" against "file2" ends with 4 - 5 = -1.
        return length1 - length2;
    }
}
