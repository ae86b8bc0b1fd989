/*
 * Shows a cancelable dialog about one user's achievement, binding that user's avatar, badge image,
 * title and description once in the constructor. The MasterInfo stays in a field so the button
 * handler can later decide whose achievement grade screen to open. The close button only dismisses
 * the dialog.
 */
package com.dalvetor.project.ui.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.mine.view.AchievementGradeUI;

public class AchievementInfoDialog extends Dialog {

    ImageView mAvatar;

    ImageView mAchievement;

    TextView mTitle;

    TextView mDescription;

    private final MasterInfo mMasterInfo;

    public AchievementInfoDialog(Context context, MasterInfo masterInfo) {
        super(context, R.style.grade_dialog);
        setContentView(R.layout.dialog_achievement_info);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mAvatar = findViewById(com.tvs.metoo.R.id.avatar_image);
        mAchievement = findViewById(com.tvs.metoo.R.id.achievement);
        mTitle = findViewById(R.id.title);
        mDescription = findViewById(R.id.description);
        findViewById(R.id.close).setOnClickListener(this::close);
        findViewById(R.id.look_tade_achievement).setOnClickListener(this::lookTadeAchievement);

        mMasterInfo = masterInfo;

        GlideImageLoader.loadAvatarImageWithFixedSize(getContext(), mMasterInfo.getThumbialAvatar(), mAvatar);
        GlideImageLoader.loadUserAchievement(getContext(), masterInfo.getAchievementImgurl(), mAchievement);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing achievement name makes
        // the title fall back to the user's full name.
        if (!TextUtils.isEmpty(masterInfo.getAchievementName())) {
            mTitle.setText(masterInfo.getAchievementName());
        } else {
            mTitle.setText(masterInfo.getFullname());
        }
        mDescription.setText(masterInfo.getAchievementContent());
    }

    public void close(View view) {
        dismiss();
    }

    public void lookTadeAchievement(View view) {
        // When the shown user's id matches the logged-in user's, the grade screen opens without an
        // id. Otherwise that user's id is passed so the screen shows their grades.
        if (mMasterInfo.getUserid().equals(MasterManager.getInteractor().getUserId())) {
            AchievementGradeUI.start(getContext());
        } else {
            AchievementGradeUI.start(getContext(), mMasterInfo.getUserid());
        }
    }
}
