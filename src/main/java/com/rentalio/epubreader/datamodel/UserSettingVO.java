/*
 * Stores a user's feature switches for notes, highlights, sharing of user content and auto
 * log-off, each as an independent boolean with a plain getter and setter. Nothing links the flags,
 * so turning notes or highlights off leaves their student and teacher sharing switches unchanged.
 */
package com.rentalio.epubreader.datamodel;

public class UserSettingVO {

    /**
     * Auto log-off is the only switch that starts off; every other switch starts on.
     */
    private boolean mIsAutoLogOffEnabled = false;
    private boolean mIsNoteEnabled = true;
    private boolean mIsHighlightEnabled = true;
    private boolean mIsUgcShareEnabled = true;
    /**
     * Sharing switches here cover only student-to-student and teacher-to-student; unlike
     * UserClassVO there is no student-to-teacher switch.
     */
    private boolean mIsHighlightStudentStudentEnable = true;
    private boolean mIsHighlightTeacherStudentEnable = true;
    private boolean mIsNoteStudentStudentEnable = true;
    private boolean mIsNoteTeacherStudentEnable = true;

    /**
     * The three general switches use a getIs prefix for reading, while the per-direction ones use
     * is, so check each accessor name before calling it.
     */
    public boolean getIsUgcShareEnabled() {
        return this.mIsUgcShareEnabled;
    }

    public void setIsUgcShareEnabled(final boolean isUgcShareEnabled) {
        this.mIsUgcShareEnabled = isUgcShareEnabled;
    }

    public boolean getIsNoteEnabled() {
        return this.mIsNoteEnabled;
    }

    public void setIsNoteEnabled(final boolean isNoteEnabled) {
        this.mIsNoteEnabled = isNoteEnabled;
    }

    public boolean getIsHighlightEnabled() {
        return this.mIsHighlightEnabled;
    }

    public void setIsHighlightEnabled(final boolean isHighlightEnabled) {
        this.mIsHighlightEnabled = isHighlightEnabled;
    }

    public boolean isHighlightStudentStudentEnable() {
        return this.mIsHighlightStudentStudentEnable;
    }

    public void setHighlightStudentStudentEnable(final boolean isHighlightStudentStudentEnable) {
        this.mIsHighlightStudentStudentEnable = isHighlightStudentStudentEnable;
    }

    public boolean isHighlightTeacherStudentEnable() {
        return this.mIsHighlightTeacherStudentEnable;
    }

    public void setHighlightTeacherStudentEnable(final boolean isHighlightTeacherStudentEnable) {
        this.mIsHighlightTeacherStudentEnable = isHighlightTeacherStudentEnable;
    }

    public boolean isNoteStudentStudentEnable() {
        return this.mIsNoteStudentStudentEnable;
    }

    public void setNoteStudentStudentEnable(final boolean isNoteStudentStudentEnable) {
        this.mIsNoteStudentStudentEnable = isNoteStudentStudentEnable;
    }

    public boolean isNoteTeacherStudentEnable() {
        return this.mIsNoteTeacherStudentEnable;
    }

    public void setNoteTeacherStudentEnable(final boolean isNoteTeacherStudentEnable) {
        this.mIsNoteTeacherStudentEnable = isNoteTeacherStudentEnable;
    }

    public boolean isAutoLogOffEnabled() {
        return this.mIsAutoLogOffEnabled;
    }

    public void setIsAutoLogOffEnabled(final boolean isAutoLogOffEnabled) {
        this.mIsAutoLogOffEnabled = isAutoLogOffEnabled;
    }
}
