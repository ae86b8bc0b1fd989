/*
 * Shows a row of hot tip-off type chips above a child list fragment and switches that list when a
 * chip is tapped. onViewCreated binds mTypeContainer through the generated injector and installs a
 * TypedHotTipOffFrag child. loadData then fetches the hot type list from TipOffModel and builds
 * one chip per type. Which chip is chosen is kept only as the selected state of the container's
 * children.
 */
package com.dalvetor.project.news.tipoff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.entity.TipOffType;
import com.dalvetor.project.model.interactors.TipOffModel;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.widget.AutoWrapLineLayout;

import java.util.List;

public class HotTipOffFrag extends BaseFragment {

    AutoWrapLineLayout mTypeContainer;
    private TypedHotTipOffFrag typedFrag;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_hot_tipoff, container, false);
    }

    @Override
    public void onViewCreated(View view) {
        ButterKnife.inject(this, view);

        // The child must exist before any chip is tapped, because onTypeSelected forwards the type
        // code to it.
        typedFrag = TypedHotTipOffFrag.newInstance(false);
        getChildFragmentManager().beginTransaction().replace(com.tvs.metoo.R.id.frag_container, typedFrag).commit();

    }

    @Override
    public void loadData() {
        // The success lambda hands the list to addTypeViews, and the second argument prints the
        // stack trace of any error.
        ModelFactory.getModel(TipOffModel.class).getHotTipOffTypeList().a(list -> {
            addTypeViews(list);
        }, Throwable::printStackTrace);
    }

    private void addTypeViews(List<TipOffType> types) throws Exception {
        for (TipOffType type : types) {
            TextView child = (TextView) LayoutInflater.from(mTypeContainer.getContext()).inflate(R.layout.item_hot_tipoff_type, mTypeContainer, false);
            child.setText(type.getText());
            child.setOnClickListener(v -> onTypeSelected(type, v));
            mTypeContainer.addView(child);
        }
        // The first chip starts out marked as selected.
        mTypeContainer.getChildAt(0).setSelected(true);
    }


    private void onTypeSelected(TipOffType type, View view) {
        // Every chip is cleared first so only the tapped view ends up selected, and then the child
        // fragment is switched to that type's code.
        for (int i = 0; i < mTypeContainer.getChildCount(); i++) {
            View childAt = mTypeContainer.getChildAt(i);
            childAt.setSelected(false);
        }
        view.setSelected(true);
        typedFrag.switchType(type.getCode());
    }

    @Override
    public void initListeners() {
    }


}
