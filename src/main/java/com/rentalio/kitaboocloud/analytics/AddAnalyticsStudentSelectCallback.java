package com.rentalio.kitaboocloud.analytics;

import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;

/**
 * Told which student (or the whole class) was picked in the analytics screen's student sheet.
 */
public interface AddAnalyticsStudentSelectCallback {

    void onStudentSelected(String imageUrl, AnalyticsDataVo analyticsDataVo, IClass mCurrentClass, boolean mIsAllStudents);
}
