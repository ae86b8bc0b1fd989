/*
 * Fragment that hosts one child list fragment chosen by its "frag" argument, logs a screen-view
 * event for that choice and titles the toolbar to match. getContentView loads the event names that
 * initDatas indexes by the argument. initFragments then picks the child class, and addFragment
 * swaps it into the container and sets or hides the bars.
 */
package com.dalvetor.project.news.article.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.index.home.HomeFragmentLive;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;

import java.util.ArrayList;
import java.util.List;

public class AllListFrag extends BaseFragment {

    /**
     * These values of the "frag" argument also index mEventNames and are added to TYPE_LIST_ALL to
     * form the event type.
     */
    public static final int FRAG_ALL = 0;
    public static final int FRAG_LIVE = 1;
    public static final int FRAG_VIDEO = 2;
    public static final int FRAG_TOPIC = 3;
    private AppBarLayout app_bar_layout;

    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private List<String> mTitles = new ArrayList<String>();

    private String[] mEventNames = null;


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.ui_all_list_content, container, false);
        app_bar_layout = rootView.findViewById(com.tvs.metoo.R.id.app_bar_layout);

        // Loaded here because initDatas indexes it by "frag", so every value passed must lie
        // within the array's length.
        mEventNames = getContext().getResources().getStringArray(R.array.event_type_list);
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        initAppbar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        mToolbar.setNavigationIcon(null);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initDatas() {
        // Arguments must be set. A missing "frag" key gives FRAG_ALL.
        int frag = getArguments().getInt("frag", 0);
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_LIST_ALL + frag, mEventNames[frag]);
        initFragments(frag);
    }

    protected void initFragments(int frag) {
        switch (frag) {
            case FRAG_LIVE:
                // The live list gets an empty title, so addFragment hides the app bar and toolbar
                // for it.
                addFragment(HomeFragmentLive.class.getName(), "");
                break;
            case FRAG_VIDEO:
                addFragment(VideoListFrag.class.getName(), getContext().getString(R.string.video));
                break;
            case FRAG_TOPIC:
                addFragment(TopicInfoFragOfList.class.getName(), "专题");
                break;
            // Any value other than 1 to 3, FRAG_ALL included, shows ConcernList2Frag.
            default:
                addFragment(ConcernList2Frag.class.getName(), "看新闻");
                break;

        }
    }

    private void addFragment(String clsName, String title) {
        Fragment frag = Fragment.instantiate(getContext(), clsName, null);
        if (frag != null) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace keeps a single child in the container even if this runs again, and the class
            // name serves as the tag.
            transaction.replace(com.tvs.metoo.R.id.frag_container, frag, clsName);
            // Committing with state loss avoids an exception when the host's state is already
            // saved, at the cost of the change not being restored.
            transaction.commitAllowingStateLoss();
        }
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
        // An empty title hides the app bar and toolbar entirely
        if (title.length() == 0) {
            app_bar_layout.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
        }
    }
}
