/*
 * Gives a DialogFragment the same photo-picking hooks as the activity variant. getTakePhoto lazily
 * makes a TakePhoto bound to this fragment as host and listener. onCreate, onSaveInstanceState and
 * onActivityResult forward to it before, or instead of, the default handling.
 */
package com.dalvetor.project.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

/**
 * A dialog fragment that can pick a photo (gallery or camera) through getTakePhoto(); the
 * outcome arrives in takeSuccess / takeFail / takeCancel.
 */
public abstract class BaseTakePhotoDilog extends DialogFragment implements TakePhoto.TakeResultListener {

    private TakePhoto mTakePhoto;

    public BaseTakePhotoDilog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the restored picker state exists before any subclass
        // setup.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results TakePhoto does not handle fall through to the fragment's default.
        if (!getTakePhoto().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhotoImpl(this, this);
        }
        return mTakePhoto;
    }

    public void showToast(String msg) {
        // Skips the toast for a null message or when the fragment has no context, for example
        // after detach. An empty message still shows.
        if (msg != null && getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showToast(msg);
    }

    @Override
    public void takeCancel() {
    }
}
