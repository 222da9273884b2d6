package com.rentalio.services.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.UploadProfilePicResponse;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * Uploads the user's new profile picture (Base64 in "profilePicData") and/or names ("firstName",
 * "lastName") while the profile screen goes on. On success the signed-in user takes the stored
 * picture URL and names and is saved; either way the user's profile-picture listeners are told,
 * with the first error on failure, and "profilePicMessage" is shown when the upload failed.
 */
public class ProfilePicUploadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String failureMessage = intent.getStringExtra("profilePicMessage");
		final UserVO user = UserController.getInstance(this).getUserVO();
		KitabooServiceAPI.getObject().getServiceAdapter().uploadProfilePic(
				intent.hasExtra("profilePicData") ? intent.getStringExtra("profilePicData") : "",
				intent.getStringExtra("firstName"), intent.getStringExtra("lastName"),
				String.valueOf(user.getUserID()), new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
						UploadProfilePicResponse uploadResponse = (UploadProfilePicResponse) response;
						user.setProfilePic(uploadResponse.getProfilePicUrl());
						user.setFirstName(uploadResponse.getFirstName());
						user.setLastName(uploadResponse.getLastName());
						user.setDisplayName(uploadResponse.getFirstName() + " " + uploadResponse.getLastName());
						DBController.getInstance(ProfilePicUploadService.this).getManager().updateUser(user);
						user.notifyProfilePicStatus(true, null);
						stopSelf(startId);
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
						if (failureMessage != null) {
							Toast.makeText(ProfilePicUploadService.this, failureMessage, Toast.LENGTH_LONG).show();
						}
						user.notifyProfilePicStatus(false, exception != null && exception.getInvalidFields() != null
								&& !exception.getInvalidFields().isEmpty()
								? exception.getInvalidFields().entrySet().iterator().next() : null);
						stopSelf(startId);
					}
				});
		return START_NOT_STICKY;
	}
}
