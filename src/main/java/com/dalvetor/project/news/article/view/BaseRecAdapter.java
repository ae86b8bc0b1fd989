package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Minimal RecyclerView adapter over a list the caller owns: subclasses build the holder in
 * onCreateHolder (inflating with getViewByRes) and bind one bean in onHolder.
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {

    protected List<T> mDatas;
    protected Context context;
    private ViewGroup mParent;

    public BaseRecAdapter(List<T> list) {
        this.mDatas = list;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        mParent = parent;
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        onHolder(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Inflates a row layout into the RecyclerView being filled (not attached).
     */
    public View getViewByRes(int res) {
        return LayoutInflater.from(context).inflate(res, mParent, false);
    }

    public abstract K onCreateHolder();

    public abstract void onHolder(K holder, T bean, int position);
}
