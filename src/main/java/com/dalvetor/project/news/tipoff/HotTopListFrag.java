/*
 * Shows a ranked list of tip-off types fetched by heat, and opens a tip-off screen filtered to the
 * tapped type. initViews builds the adapter and its click handler, and initDatas makes one request
 * whose success puts the same rows into both mList and the adapter. The click handler reads the
 * row from mList by position, so the two must hold the same items in the same order.
 */
package com.dalvetor.project.news.tipoff;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TipOffApi;
import com.dalvetor.project.model.entity.TipOffType;
import com.dalvetor.project.ui.ContentActivity;

import java.util.ArrayList;
import java.util.List;

public class HotTopListFrag extends BaseFragment {
    RecyclerView top_hot_rv;
    LinearLayout back_btn;

    /**
     * Mirrors the adapter's rows; the click handler indexes into it by position.
     */
    List<TipOffType> mList = new ArrayList<>();
    HotListAdapter adapter;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.hot_top_lay, container, false);
    }

    @Override
    protected void initViews(View view) {
        top_hot_rv = view.findViewById(R.id.top_hot_rv);
        back_btn = view.findViewById(com.tvs.metoo.R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the hosting activity.
                getActivity().finish();
            }
        });

        top_hot_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HotListAdapter();
        top_hot_rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The title gets the same "#" prefix as the list row, and "tag" carries the type's
                // code to the target screen.
                bundle.putString("title", "#" + mList.get(position).getText());
                bundle.putString("isNeedShow", "show");
                bundle.putInt("tag", mList.get(position).getCode());
                ContentActivity.startActivity(getContext(), TabMainTipOffFrag.class, bundle);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initDatas() {
        TipOffApi api = ApiFactory.getApi(TipOffApi.class);

        api.getListByHeat(new HttpCallback<List<TipOffType>>() {
            @Override
            public void onSuccess(int code, List<TipOffType> tipOffTypes, Object... obj) {
                // Clears and then refills mList, and adds the same rows to the adapter. The
                // callback uses adapter, so it relies on initViews having created it first.
                mList.clear();
                mList.addAll(tipOffTypes);
                adapter.addData(mList);
            }

            @Override
            public void onError(int code, String msg, Object... obj) {

            }
        });
    }
}
