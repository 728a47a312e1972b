/*
 * Opens the system image picker from a fragment or an activity, then reads the picked image's Uri
 * from the result passed back to onActivityResult. Both launchers store the caller's context in
 * one shared static field and use the same request code.
 */
package com.mitetia.qdic.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

public class GalleryHelper {

    /**
     * getImageUri compares the incoming request code with this value to tell picker results apart
     * from other results.
     */
    public static final int IMAGE_PICKER_CODE = 1010;

    public static Context mContext;

    public static void openGallery(Fragment fragment) {
        mContext = fragment.getContext();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, IMAGE_PICKER_CODE);
    }

    public static void openGallery(Activity activity) {
        mContext = activity;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, IMAGE_PICKER_CODE);
    }

    public static Uri getImageUri(int requestCode, int resultCode, Intent data){
        // A cancelled pick or another request code returns null. On a match, data must not be
        // null, because getData is called on it.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_PICKER_CODE) {
                return data.getData();
        }
        return null;
    }


}
