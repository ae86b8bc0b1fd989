/*
 * Lists the tip-offs of one user, whose id travels in the "user_id" argument to a
 * UserTipOffListPresenter.
 */
package com.dalvetor.project.news.tipoff;

import android.content.Context;
import android.os.Bundle;

public class UserTipoffFrag extends TipOffList2Frag {
    private String mUserId;

    public static UserTipoffFrag newInstance(String userId) {

        Bundle args = new Bundle();
        // The publish button is always hidden in this list.
        args.putBoolean("show_publish_btn", false);
        args.putString("user_id", userId);
        UserTipoffFrag fragment = new UserTipoffFrag();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initPresenter() {
        boolean recommendChecked = getActivity().getSharedPreferences("recommendConfig", Context.MODE_PRIVATE).getBoolean("recommendIsChecked", false);
        // Requires the "user_id" argument set by newInstance.
        mUserId = getArguments().getString("user_id");
        mTipOffPresenter = new UserTipOffListPresenter(this, mUserId, recommendChecked);
    }

}
