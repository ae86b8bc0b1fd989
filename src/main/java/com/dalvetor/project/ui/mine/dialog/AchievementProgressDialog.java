/*
 * Shows a cancelable dialog with progress toward one achievement, binding every view once in the
 * constructor. The avatar comes from the logged-in user through MasterManager. The image, name,
 * description and counts come from the passed AchievementInfo. A non-null gain date switches the
 * dialog from a progress bar with a count to a plain gained label.
 */
package com.dalvetor.project.ui.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.AchievementInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;

public class AchievementProgressDialog extends Dialog {
    ImageView mAvatar;

    ImageView mAchievement;

    TextView mTitle;

    TextView mDescription;

    ProgressBar mProgressBar;

    TextView mProgressText;

    public AchievementProgressDialog(Context context, AchievementInfo info) {
        super(context, R.style.grade_dialog);
        setContentView(R.layout.dialog_achievement_progress);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mAvatar = findViewById(com.tvs.metoo.R.id.avatar_image);
        mAchievement = findViewById(com.tvs.metoo.R.id.achievement);
        mTitle = findViewById(R.id.title);
        mDescription = findViewById(R.id.description);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressText = findViewById(R.id.progress_text);
        findViewById(R.id.close).setOnClickListener(this::onClick);

        // The avatar is read from the current user, not from info, so it is the viewer's own
        // avatar whatever achievement is passed.
        MasterInfo masterInfo = MasterManager.getInteractor().getMasterInfo();
        GlideImageLoader.loadAvatarImageWithFixedSize(getContext(), masterInfo.getThumbialAvatar(), mAvatar);
        GlideImageLoader.loadUserAchievement(getContext(), info.getImgPathBright(), mAchievement);
        mTitle.setText(info.getName());
        mDescription.setText(info.getDescription());
        // Max is the required count and progress is the count reached. For condition 10 and
        // conclude 3, the bar fills to 30% and the text receives 3 and 10 as format arguments.
        mProgressBar.setMax(info.getCondition());
        mProgressBar.setProgress(info.getConclude());
        if (info.getGainDate() == null) {
            mProgressText.setText(getContext().getString(R.string.my_grade_current_progress, info.getConclude(), info.getCondition()));
        } else {
            // Once the achievement is gained, GONE removes the bar from the layout entirely rather
            // than showing it full.
            mProgressBar.setVisibility(View.GONE);
            mProgressText.setText(R.string.my_grade_gained);
        }

    }

    public void onClick(View view) {
        dismiss();
    }
}
