/*
 * Adds photo picking to a toolbar activity by forwarding the lifecycle calls a TakePhoto object
 * needs: creation, state saving and activity results. getTakePhoto makes the object lazily, with
 * this activity as both host and result listener. A failure with a non-empty message becomes a
 * toast; success and cancel do nothing unless a subclass overrides them.
 */
package com.dalvetor.project.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

/**
 * A toolbar activity that can pick a photo (gallery or camera) through getTakePhoto(); the
 * outcome arrives in takeSuccess / takeFail / takeCancel.
 */
public abstract class BaseTakePhotoActivity extends BaseToolbarActivity implements TakePhoto.TakeResultListener {

    private TakePhoto mTakePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The picker state is restored before super.onCreate runs, so it is ready if a subclass's
        // onCreate uses it.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that TakePhoto handles stop here; only the rest reach the activity's default
        // handling.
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

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (msg != null && !msg.isEmpty()) {
            showToast(msg);
        }
    }

    @Override
    public void takeCancel() {
    }
}
