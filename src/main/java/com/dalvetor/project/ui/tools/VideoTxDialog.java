/*
 * Plays one video full screen in a DialogFragment, using a VideoView with a MediaController.
 * onCreateDialog supplies a black, titleless full-screen dialog. onViewCreated reads the
 * "videoPath" argument, parses it into a Uri and starts playback once the video is prepared.
 * onPause pauses playback, and onDestroyView stops it and drops the view reference.
 */
package com.dalvetor.project.ui.tools;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalvetor.project.R;

/**
 * Full-screen player for one video; argument "videoPath" is its URL (or local path).
 */
public class VideoTxDialog extends DialogFragment {

    /**
     * Non-null only from onViewCreated until onDestroyView, which is why the lifecycle callbacks
     * check it for null.
     */
    private VideoView mVideoView;

    /**
     * The no-argument constructor lets the fragment manager recreate the dialog; the path travels
     * in the arguments bundle, not in a field.
     */
    public VideoTxDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_dialog_video_tx, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVideoView = view.findViewById(R.id.video_tx_view);
        // Closing with state loss allowed still works after the host has saved its state, where a
        // plain dismiss would throw.
        view.findViewById(R.id.video_tx_close).setOnClickListener(v -> dismissAllowingStateLoss());
        String path = getArguments() == null ? null : getArguments().getString("videoPath");
        // Missing arguments, a missing key or an empty path leave a blank player with no
        // controller; only the close button works.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaController controller = new MediaController(requireContext());
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setVideoURI(Uri.parse(path));
        // Playback begins only after preparation completes, so the user does not need to tap play.
        mVideoView.setOnPreparedListener(mp -> mVideoView.start());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video is paused. Nothing resumes it in onResume, so the user restarts it
        // from the controller.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            // Releases the player before the view goes away; nulling the field makes a later
            // onPause skip.
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        super.onDestroyView();
    }
}
