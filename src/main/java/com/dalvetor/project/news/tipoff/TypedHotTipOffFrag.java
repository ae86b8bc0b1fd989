/*
 * Hot tip-off list fragment whose presenter can be switched to another sub-type when an event
 * arrives. setType changes the presenter's type and reloads the list.
 */
package com.dalvetor.project.news.tipoff;

import android.content.Context;
import android.os.Bundle;

import com.dalvetor.project.model.event.ObjectEvent;

public class TypedHotTipOffFrag extends TipOffList2Frag {

    public static TypedHotTipOffFrag newInstance(boolean isShowPublishButton) {

        Bundle args = new Bundle();
        args.putBoolean("show_publish_btn", isShowPublishButton);
        TypedHotTipOffFrag fragment = new TypedHotTipOffFrag();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initPresenter() {
        // Recommendation mode comes from the "recommendIsChecked" preference and defaults to false
        // when it was never saved.
        boolean recommendChecked = getActivity().getSharedPreferences("recommendConfig", Context.MODE_PRIVATE).getBoolean("recommendIsChecked", false);
        mTipOffPresenter = new HotTipOffListPresenter(this, recommendChecked);
    }


    public void setType(int type) {
        HotTipOffListPresenter presenter = (HotTipOffListPresenter) mTipOffPresenter;
        // A negative type turns on content-type labels in the list, and any type of 0 or more
        // turns them off.
        mAdapter.setShowContentType(type < 0);
        presenter.setType(type);
        presenter.refresh();
    }


    @Override
    public void onEventMassage(ObjectEvent object) {
        switch (object.getTag()) {
            case SLECT_TIPOFF_SUB_TYPE:
                // The event data must be a non-null Integer, because it is cast and unboxed here.
                setType((Integer) object.getData());
                break;

        }
    }


}
