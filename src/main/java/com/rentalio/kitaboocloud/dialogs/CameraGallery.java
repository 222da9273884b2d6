package com.rentalio.kitaboocloud.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.CameraGalleryController;

/**
 * Where a new profile picture comes from: the default picture, the camera or the gallery. The
 * camera and the gallery need their permission first; when it is missing it is requested from
 * the activity, whose permission result comes back through
 * {@link #updatePermissionInPreview(int, String[], int[])} and then continues the choice.
 */
public class CameraGallery extends Dialog implements View.OnClickListener {

    public static final int REQUEST_CAMERA_PERMISSION = 2001;
    public static final int REQUEST_GALLERY_PERMISSION = 2002;

    private final Activity mActivity;
    private final CameraGalleryController mController;
    private TextView mDefaultPicture;
    private TextView mCamera;
    private TextView mGallery;

    public CameraGallery(Activity activity, CameraGalleryController controller) {
        super(activity);
        mActivity = activity;
        mController = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera_gallery_dialog);
        mDefaultPicture = (TextView) findViewById(R.id.camera_gallery_default);
        mCamera = (TextView) findViewById(R.id.camera_gallery_camera);
        mGallery = (TextView) findViewById(R.id.camera_gallery_gallery);
        mDefaultPicture.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mDefaultPicture) {
            dismiss();
            mController.defaultPicture();
        } else if (v == mCamera) {
            if (hasPermission(Manifest.permission.CAMERA)) {
                dismiss();
                mController.cameraPicture();
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else if (v == mGallery) {
            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                dismiss();
                mController.galleryPicture();
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY_PERMISSION);
            }
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Continues a camera or gallery choice once its permission has been granted; a refused
     * permission leaves the dialog open for another choice.
     */
    public void updatePermissionInPreview(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            return;
        }
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            dismiss();
            mController.cameraPicture();
        } else if (requestCode == REQUEST_GALLERY_PERMISSION) {
            dismiss();
            mController.galleryPicture();
        }
    }
}
