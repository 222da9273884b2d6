package com.rentalio.kitaboo.camera.interfaces;

import java.util.Map;

/**
 * Told the result of a profile picture upload: success, or the error message and code.
 */
public interface ProfilePicStatus {
	void profilePicUploadStatus(boolean isSuccess, Map.Entry<String, Integer> error);
}
