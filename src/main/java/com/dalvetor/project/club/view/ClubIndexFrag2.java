package com.dalvetor.project.club.view;

import android.content.Context;

import com.dalvetor.project.model.entity.ClubBaseInfo;

/**
 * The club index page as opened from lists (hosted by TransContentActivity).
 */
public class ClubIndexFrag2 extends ClubIndexFrag {

    public static void startAct(Context context, String clubId) {
        ClubIndexFrag.startAct(context, clubId);
    }

    public static void startAct(Context context, ClubBaseInfo info) {
        ClubIndexFrag.startAct(context, info);
    }
}
