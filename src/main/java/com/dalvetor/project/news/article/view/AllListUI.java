/*
 * Activity that shows one list fragment chosen by an integer "frag" extra, logs a screen-view
 * event for it and sets the matching title. The static launchers build the intent. The variant
 * that takes a list and a title stores them in the static mTitle and mInfo fields, which the
 * default branch of initFragments reads later. initData logs the event and defers adding the
 * fragment through Dispatcher.delayRunOnUiThread with a delay of 50. Both addFragment overloads
 * skip adding when a fragment with the same tag already exists.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.ui.live.LiveListFrag;
import com.dalvetor.project.ui.live.LiveListWillFrag;

import java.util.ArrayList;
import java.util.List;

public class AllListUI extends BaseToolbarActivity {

    /**
     * Static, so these fields are shared by every instance. The most recent four-argument launch
     * sets them, and they keep those values until overwritten.
     */
    public static String mTitle;
    public static List<PromoItem> mInfo;

    public static final int FRAG_ALL = 0;
    public static final int FRAG_LIVE = 1;
    public static final int FRAG_VIDEO = 2;
    public static final int FRAG_TOPIC = 3;
    public static final int FRAG_NEW_LIVE = 4;

    private String[] mEventNames = null;

    public static void startActivity(Context context, int frag) {
        Intent intent = new Intent(context, AllListUI.class);
        intent.putExtra("frag", frag);
        context.startActivity(intent);
    }

    /**
     * For frag 0 to 4 the list and title are ignored. Only other values reach TopicPushListNew,
     * which reads them.
     */
    public static void startActivity(Context context, int frag,List<PromoItem> info, String title) {
        Intent intent = new Intent(context, AllListUI.class);
        intent.putExtra("frag", frag);
        mTitle = title;
        mInfo = info;
        context.startActivity(intent);
    }

    /**
     * A string that doesn't parse, null included, is logged and falls back to 0 (FRAG_ALL). For
     * example, "2" opens the video list and "abc" opens the full list.
     */
    public static void startActivity(Context context, String frag) {
        int mFrag = 0;
        try {
            mFrag = Integer.parseInt(frag);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        startActivity(context, mFrag);
    }

    /**
     * Parses frag the same way as the string launcher but returns the intent instead of starting
     * it.
     */
    public static Intent getIntent(Context context, String frag) {
        Intent intent = new Intent(context, AllListUI.class);
        int mFrag = 0;
        try {
            mFrag = Integer.parseInt(frag);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        intent.putExtra("frag", mFrag);
        return intent;
    }

    /**
     * No "frag" extra is set, so initData reads 0 and shows the full list.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AllListUI.class));
    }

    @Override
    protected void initView() {
        mEventNames = getResources().getStringArray(R.array.event_type_list);
    }

    @Override
    protected void initData() {
        final int frag = getIntent().getIntExtra("frag", 0);
        // Only frag 0 uses addAppViewScreenEvent2, which also passes the "channelId" extra; that
        // value is null when the launcher did not set it. In both branches frag must lie within
        // the event-name array's length.
        if (frag != 0) {
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_LIST_ALL + frag, mEventNames[frag]);
        } else {
            StatUtils.addAppViewScreenEvent2(StatEvent.AppViewScreenEvent.TYPE_LIST_ALL + frag, mEventNames[frag], getIntent().getStringExtra("channelId"));
        }

        Dispatcher.delayRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFragments(frag);
            }
        }, 50);
    }

    @Override
    protected void addListener() {

    }

    protected void initFragments(int frag) {
        switch (frag) {
            case FRAG_ALL:
                addFragment(ConcernListFrag.class.getName(), "全部");
                break;
            case FRAG_LIVE:
                addFragment(LiveListFrag.class.getName(), "直播列表");
                break;
            case FRAG_VIDEO:
                addFragment(VideoListFrag.class.getName(), "视频列表");
                break;
            case FRAG_TOPIC:
                addFragment(TopicInfoFragOfList.class.getName(), "专题列表");
                break;
            case FRAG_NEW_LIVE:
                addFragment(LiveListWillFrag.class.getName(), "直播预告");
                break;
            default:
                // Reads the static fields, which are null unless the four-argument launcher ran
                // earlier in this process.
                addFragment(TopicPushListNew.class.getName(), mTitle, mInfo);
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_all_list_content;
    }

    private void addFragment(String clsName, String title, List<PromoItem> info) {
        Bundle bundle = new Bundle();
        // info must be an ArrayList or null, or this cast throws ClassCastException.
        bundle.putParcelableArrayList("AllListUI", (ArrayList) info);
        // A fragment restored with the activity is kept; adding another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentByTag(clsName) != null) {
            setTitle(title);
            return;
        }

        Fragment frag = Fragment.instantiate(this, clsName, getIntent().getBundleExtra("data"));
        if (frag != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(com.tvs.metoo.R.id.frag_container, frag, clsName);
            // setArguments replaces the "data" bundle that instantiate attached, so this fragment
            // receives only the list under the key "AllListUI".
            frag.setArguments(bundle);
            transaction.commitAllowingStateLoss();
        }
        setTitle(title);
    }

    private void addFragment(String clsName, String title) {
        // A fragment restored with the activity is kept; adding another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentByTag(clsName) != null) {
            setTitle(title);
            return;
        }
        // All intent extras, including "frag", become the fragment's arguments.
        Fragment frag = Fragment.instantiate(this, clsName, getIntent().getExtras());
        if (frag != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(com.tvs.metoo.R.id.frag_container, frag, clsName);
            transaction.commitAllowingStateLoss();
        }

        setTitle(title);
    }
}
