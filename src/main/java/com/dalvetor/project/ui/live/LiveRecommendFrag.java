/*
 * Shows live entries for the account of the live passed in the fragment arguments, as a two-column
 * grid loaded ten per page. initDatas reads the account id and fetches page 1, and each pull-up
 * load-more then asks for the next page through the same API. Every result goes to
 * LiveListAdapterBottom and is also collected in beans. The adapter is created in initViews, and
 * both callbacks call it.
 */
package com.dalvetor.project.ui.live;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.impl.LiveApiImpl;
import com.dalvetor.project.model.entity.LiveInfoBean;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendFrag extends BaseFragment {

    private static final String TAG = "LiveRaiseFrag";

    SmartRefreshLayout smartRefreshLayout;
    RecyclerView listView;
    LiveListAdapterBottom adapterBottom;

    /**
     * Set from the "LiveInfo" argument in initDatas; every page request uses it.
     */
    String liveAccountId;

    /**
     * Collects every page received, in arrival order, in addition to what the adapter holds.
     */
    List<LiveInfoBean> beans = new ArrayList<>();

    /**
     * Number of the last page requested. initDatas loads page 1, so the first load-more asks for
     * page 2.
     */
    int page = 1;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        return View.inflate(getContext(), R.layout.fragment_live_room_new_recommend, null);
    }

    @Override
    protected void initViews(View convertView) {
        smartRefreshLayout = convertView.findViewById(R.id.smartRefreshLayout3);
        listView = convertView.findViewById(R.id.listView);
        adapterBottom = new LiveListAdapterBottom();
        listView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        listView.setAdapter(adapterBottom);
    }

    @Override
    protected void initListeners() {
        // Pull-down refresh is switched off, so only load-more reaches this listener and onRefresh
        // has nothing to do.
        smartRefreshLayout.setEnableRefresh(false);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The counter moves forward before the request and onError moves it back, so the
                // same page is tried again. For example, if page 2 fails, page returns to 1 and
                // the next pull asks for 2 again.
                page++;
                new LiveApiImpl().getLiveEndList(liveAccountId, page, 10, new HttpCallback<List<LiveInfoBean>>() {
                    @Override
                    public void onSuccess(int code, List<LiveInfoBean> data, Object... otherData) {
                        adapterBottom.updateList(data);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        beans.addAll(data);
                    }

                    @Override
                    public void onError(int code, String msg, Object... otherData) {
                        page--;
                        // Passing false tells the layout that the load did not succeed.
                        smartRefreshLayout.finishLoadMore(false);
                    }
                });
            }
        });
    }

    @Override
    protected void initDatas() {
        Bundle arguments = getArguments();
        // The fragment must be given a LiveInfoBean under the "LiveInfo" key; without it this line
        // throws.
        LiveInfoBean liveInfo = (LiveInfoBean) arguments.getParcelable("LiveInfo");
        liveAccountId = liveInfo.getLiveAccountId();
        Log.e("liveAccountId",liveAccountId);
        // The first page is requested with a literal 1 rather than the page field. An error leaves
        // the grid empty, with no message.
        new LiveApiImpl().getLiveEndList(liveAccountId, 1, 10, new HttpCallback<List<LiveInfoBean>>() {
            @Override
            public void onSuccess(int code, List<LiveInfoBean> data, Object... otherData) {
                beans.addAll(data);
                adapterBottom.updateList(data);
            }

            @Override
            public void onError(int code, String msg, Object... otherData) {
            }
        });
    }

}
