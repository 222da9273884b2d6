package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks every character of the password field with a dot at once; the platform's method shows
 * the last typed character for a moment first.
 */
public class PasswordTransformationMethods extends PasswordTransformationMethod {

    private static final char DOT = '\u2022';

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    /**
     * A live view of the field's text, so edits show without a new transformation.
     */
    private static class MaskedCharSequence implements CharSequence {
        private final CharSequence mSource;

        MaskedCharSequence(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            return DOT;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return new MaskedCharSequence(mSource.subSequence(start, end));
        }

        @Override
        public String toString() {
            char[] dots = new char[length()];
            java.util.Arrays.fill(dots, DOT);
            return new String(dots);
        }
    }
}
