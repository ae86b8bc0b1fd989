/*
 * Displays a system user's profile. start puts the user id into the launch intent under
 * "sys_user_id", and initData reads that id back and requests the user through UserApi. On success
 * the callback loads the avatar from a versioned image URL, sets the nickname and chooses the tag
 * text; on error the views keep their layout defaults.
 */
package com.dalvetor.project.ui.mine.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.entity.SysUser;
import com.dalvetor.project.model.utils.qiniu.VersionPhotoUrlBuilder;
import com.dalvetor.project.ui.BaseToolbarActivity;

public class SysUserPageUI extends BaseToolbarActivity {
    ImageView mAvatar;
    TextView mNickName;
    TextView mTag;

    /**
     * The extra key must match the one read in initData.
     */
    public static void start(Context context, String sysUserId) {
        Intent intent = new Intent(context, SysUserPageUI.class);
        intent.putExtra("sys_user_id", sysUserId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return com.dalvetor.project.R.layout.ui_sys_user_page;
    }

    @Override
    protected int getToolbarNavigationIcon() {
        return com.dalvetor.project.R.drawable.ic_nav_back_white;
    }

    @Override
    protected void initView() {
        // These two ids come from com.tvs.metoo.R, while the tag id, layout and icon use
        // com.dalvetor.project.R; each reference must stay with the R class that declares it.
        mAvatar=findViewById(R.id.avatar_image);
        mNickName=findViewById(R.id.nickname_text);
        mTag=findViewById(com.dalvetor.project.R.id.tag);
    }

    @Override
    protected void initData() {
        // Null when the activity is launched without the extra, and that null is passed straight
        // to getSysUser.
        String sysUserId = getIntent().getStringExtra("sys_user_id");
        ApiFactory.getApi(UserApi.class).getSysUser(sysUserId, new HttpCallback<SysUser>() {
            @Override
            public void onSuccess(int code, SysUser data, Object... extras) {
                // The head image path is first turned into a versioned URL before Glide loads it
                // at a fixed avatar size.
                GlideImageLoader.loadAvatarImageWithFixedSize(getApplicationContext(),VersionPhotoUrlBuilder.createVersionImageUrl( data.getHeadImg()),mAvatar);
                mNickName.setText(data.getFullname());
                // Only tag values 1 and 2 show a label; null or any other value, such as 3, hides
                // the tag view.
                if (data.getTag()==null){
                    mTag.setVisibility(View.GONE);
                }else if (data.getTag().intValue() == 1){
                    mTag.setText(com.dalvetor.project.R.string.sys_user_tag_1);
                }else if (data.getTag().intValue() == 2){
                    mTag.setText(com.dalvetor.project.R.string.sys_user_tag_2);
                }else {
                    mTag.setVisibility(View.GONE);
                }
            }

            // Failures are silent, leaving the avatar, name and tag as the layout defines them.
            @Override
            public void onError(int code, String msg, Object... extras) {

            }
        });
    }

    @Override
    protected void addListener() {

    }
}
