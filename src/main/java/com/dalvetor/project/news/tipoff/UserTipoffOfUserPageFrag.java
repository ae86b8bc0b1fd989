/*
 * A user-page fragment that lists one user's tip-offs. newInstance stores the user id and sets
 * show_publish_btn to false in the arguments. initPresenter later reads that id back, together
 * with a saved recommendation flag, to build the list presenter.
 */
package com.dalvetor.project.news.tipoff;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class UserTipoffOfUserPageFrag extends TipOffList2OfUserPageFrag {
    private String mUserId;

    public static UserTipoffOfUserPageFrag newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_publish_btn", false);
        bundle.putString("user_id", userId);
        UserTipoffOfUserPageFrag fragment = new UserTipoffOfUserPageFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initPresenter() {
        // The flag defaults to false when recommendConfig holds no recommendIsChecked entry, so a
        // fresh install builds the presenter unchecked.
        SharedPreferences preferences = getActivity().getSharedPreferences("recommendConfig", Context.MODE_PRIVATE);
        boolean recommendIsChecked = preferences.getBoolean("recommendIsChecked", false);
        mUserId = getArguments().getString("user_id");
        // This assigns the inherited presenter field; getArguments must already hold user_id from
        // newInstance, or the id passed on is null.
        mTipOffPresenter = new UserTipOffListPresenter(this, mUserId, recommendIsChecked);
    }
}
