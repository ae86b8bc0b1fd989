/*
 * Shows a countdown header followed by one row per upcoming prize, and reuses the row views across
 * updates. updateView stores the PrizePrevueInfo and starts the countdown through setCountdown. It
 * then reconciles child views so that child 0 stays the header and children 1..n match the prize
 * list. setCountdown may reschedule itself on the UI thread with the stored info, so
 * mPrizePrevueInfo must be set before it runs. Detaching stops the countdown, and attaching again
 * reruns updateView, which recomputes the remaining time from the sync clock.
 */
package com.dalvetor.project.ui.exchange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.entity.PrizePrevueInfo;
import com.dalvetor.project.model.event.PrizeEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.ui.PrizeDetailUI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExchangePrevueView extends LinearLayout {

    /**
     * Last info passed to updateView; the delayed setCountdown rerun and onAttachedToWindow both
     * read it.
     */
    private PrizePrevueInfo mPrizePrevueInfo;

    CountdownView mCountdownView;
    /**
     * Remaining countdown milliseconds and the wall-clock time captured at detach;
     * onAttachedToWindow only checks that both are positive.
     */
    private long remainTime = 0;
    private long detached = 0;


    public ExchangePrevueView(Context context) {
        super(context);
        init();
    }

    public ExchangePrevueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExchangePrevueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LogUtil.d("app", "ExchangePrevueView  init : ");
        setOrientation(VERTICAL);
        // Inflated without attaching and then added at index 0, so updateView can treat every
        // later child as a prize row.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.view_exchange_pre_countdown, this, false);
        mCountdownView = headView.findViewById(R.id.count_down_text);
        addView(headView, 0);
    }

    public void setCountdown(final PrizePrevueInfo info) {

        if (null == mCountdownView) {
            return;
        }
        // update countdown
        long delta = info.getResetTime() * 1000L - (AppUtil.getSyncTime() - info.getInstanceTime()) + 1000L;

        // delta is the reset time in milliseconds, minus the time elapsed between the instance
        // time and the sync clock, plus one second; fix is its sub-second part, kept only when
        // above 200 ms.
        long fix = 0;
        if (delta % 1000 > 200) {
            fix = delta % 1000 ;
        }

        // With a fraction above 200 ms the shown value is frozen and the method retries fix-50 ms
        // later, so ticking starts near a whole second. Example: delta 5750 gives fix 750 and a
        // rerun after 700 ms; the new delta is near 5050 with fraction 50, so start(5050) runs.
        // Deltas of 2000 or less start at once.
        if (delta > 2000 && fix > 200) {
            mCountdownView.updateShow(delta);

            Dispatcher.delayRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCountdown(mPrizePrevueInfo);

                }
            }, fix-50);
        } else {
            mCountdownView.start(delta);
        }
    }


    /**
     * 更新预告列表
     */
    public void updateView(final PrizePrevueInfo info) {

        mPrizePrevueInfo = info;

        setCountdown(info);

        // The end listener posts PrizeEvent(4) on the default EventBus, and each update replaces
        // it.
        mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {

                EventBus.getDefault().post(new PrizeEvent(4));
            }
        });


        List<PrizeInfo> list = info.getList();

        // A null list strips every row and keeps only the header.
        if (null == list) {


            if (getChildCount() > 1) {
                removeViews(1, getChildCount() - 1);
            }
            return;
        }
        // Adds one for the header at index 0. Example: 3 prizes with 6 current children gives
        // newSize 4 and removes children 4 and 5.
        int newSize = list.size() + 1;

        int currSize = getChildCount();
        if (currSize > newSize) {
            removeViews(newSize, currSize - newSize);
        }


        // Existing rows are rebound in place; a missing row is built by getArticleItemVIew and
        // inserted at its index.
        for (int i = 1; i < newSize; i++) {
            View convertView = getChildAt(i);


            boolean isFirst = false;
            if (null == convertView) {
                isFirst = true;
            }

            final PrizeInfo Prize = list.get(i - 1);
            convertView = getArticleItemVIew(Prize, convertView, this);


            if (isFirst) {
                addView(convertView, i);
            }
        }
    }

    /**
     * Marks the exchange list as the statistics source before opening the prize detail screen for
     * the id.
     */
    void gotoDetail(String id) {
        StatUtils.setPreset(StatUtils.Preset.LIST_EXCHANGE);
        PrizeDetailUI.startExchangePrize(getContext(), id);
    }

    /**
     * On first use it inflates a row and stores a ViewHolder as its tag, and a recycled row reuses
     * that tag, so only views made here may be passed in. Text, image and click target are rebound
     * on every call.
     */
    private View getArticleItemVIew(final PrizeInfo info, View convertView, ExchangePrevueView parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_exchange_pre_prize, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTitleText.setText(info.getTitle());
        holder.mRaiseCoin.setText(getContext().getString(R.string.prize_coin_values, info.getCoin()));
        holder.mRaiseCount.setText(getContext().getString(R.string.prize_number_count, info.getAllSupply()));

        GlideImageLoader.loadImageWithFixedSize(getContext(), info.getThumbibalPhotoImage(), holder.mThumbImg);
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetail(info.getId());
            }
        });

        return convertView;
    }


    private static class ViewHolder {
        ImageView mThumbImg;
        TextView mTitleText;
        TextView mRaiseCoin;
        TextView mRaiseCount;


        public ViewHolder(View itemView) {

            mThumbImg = itemView.findViewById(R.id.thumb_img);
            mTitleText = itemView.findViewById(R.id.title_text);
            mRaiseCoin = itemView.findViewById(R.id.raise_coin);
            mRaiseCount = itemView.findViewById(R.id.raise_count);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


        // Saves the remaining time and the detach moment, then stops the countdown so it does not
        // tick while off-screen.
        if (null != mCountdownView) {
            remainTime = mCountdownView.getRemainTime();
            detached = System.currentTimeMillis();

            mCountdownView.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reruns only after a detach that left time remaining; updateView recomputes delta from
        // the sync clock instead of using remainTime.
        if (null != mCountdownView && remainTime > 0 && detached > 0) {
            updateView(mPrizePrevueInfo);
        }
    }

}
