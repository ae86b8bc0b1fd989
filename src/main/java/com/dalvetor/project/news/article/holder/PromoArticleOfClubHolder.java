/*
 * Shows a club promo card whose PromoItem list is grouped into pages. A single page is drawn
 * straight into a fixed linear layout, and several pages go into an auto-playing ADViewPager with
 * a row of bar indicators. bind refills the shared mDataList and picks the layout. DataPageAdapter
 * reads that same list, so a rebind notifies the adapter instead of replacing it. Rows in both
 * layouts come from getArticleItemVIew, which reuses row views through their ItemArticleHolder
 * tag. updateIndicate rebuilds the bars on page changes, and onPause and onResume, also reached
 * through the HolderActivated callbacks, stop and restart auto-play.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.Utils;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.widget.page.ADViewPager;

import java.util.ArrayList;
import java.util.List;

public class PromoArticleOfClubHolder extends PromoTitleOfClubHolder implements HolderActivated {

  private static final String           TAG                 = "PromoArticleHolder";
  private static final int              PAGE_CHANGE_DURATION= 9000;// ms 页面切换间隔

  /**
   * Each element is one page of PromoItem rows. The same list object is shared with
   * DataPageAdapter for the holder's life, so bind clears and refills it instead of assigning a
   * new one.
   */
  private List<List>                    mDataList;
  ADViewPager                           mManyLayout;
  private LinearLayout                  mOneLayout;
  private LinearLayout                  mIndicate;
  private Context                       mContext;
  private LayoutInflater                mLayoutInflater;
  /**
   * Stays null until the first multi-page bind, and both layout paths test it to learn whether the
   * pager is already set up.
   */
  private BaseAdapter                   mPagerAdapter;

  public PromoArticleOfClubHolder(View itemView) {
    super(itemView);
    mContext = itemView.getContext();
    mLayoutInflater = LayoutInflater.from(mContext);
    mManyLayout = itemView.findViewById(R.id.many_layout);
    mDataList = new ArrayList<>();
    mOneLayout = itemView.findViewById(R.id.one_layout);
    initIndicate();
  }

  @Override
  public void bind(IndexItem item) {
    super.bind(item);
    List<PromoItem> promoItems = item.getList();
    mDataList.clear();
    mDataList.addAll(Utils.splitArr(0, 3, promoItems));
    if (mDataList.size() > 1) {
      updateManyLayout();
    } else {
      updateSingleLayout();
    }
  }

  private void updateSingleLayout() {
    mIndicate.setVisibility(View.GONE);
    mManyLayout.setVisibility(View.GONE);
    mOneLayout.setVisibility(View.VISIBLE);
    // The hidden pager reads mDataList, which now holds at most one group, so the pager is told of
    // the change and its auto-play is stopped.
    if (mPagerAdapter != null) {
      mPagerAdapter.notifyDataSetChanged();
      if (mManyLayout.isPlaying()) {
        mManyLayout.stop();
      }
    }
    List data = mDataList.get(0);
    int size = data.size();
    // Rows already present are reused: extras past the group size are removed, existing ones are
    // rebound, and missing ones are appended. For example, 4 old rows and a 2-item group remove
    // rows 2 and 3 and rebind rows 0 and 1.
    int childCount = mOneLayout.getChildCount();
    if (childCount > size) {
      mOneLayout.removeViews(size, childCount - size);
    }
    for (int i = 0; i < size; i++) {
      View itemview = mOneLayout.getChildAt(i);
      View articleView = getArticleItemVIew((PromoItem) data.get(i), itemview, mOneLayout);
      if (itemview == null) {
        mOneLayout.addView(articleView);
      }
    }
  }

  private void updateManyLayout() {
    // The bar row is shown here, and its bars are filled by updateIndicate in the posted runnable
    // below.
    mIndicate.setVisibility(View.VISIBLE);
    mManyLayout.setVisibility(View.VISIBLE);
    mOneLayout.setVisibility(View.GONE);
    // The adapter, page listener and auto-play are configured once per holder. Later binds refresh
    // the shared list and restart auto-play when a single-page bind (updateSingleLayout) stopped
    // it.
    if (mPagerAdapter == null) {
      mPagerAdapter = new DataPageAdapter(mDataList);
      mManyLayout.setAdapter(mPagerAdapter);
      mManyLayout.setPositionChange(ViewGroup.LayoutParams.WRAP_CONTENT);
      mManyLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          // Recolours the bars so the one for the newly selected page is highlighted.
          updateIndicate(mDataList.size(), position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
      mManyLayout.play(PAGE_CHANGE_DURATION);
    } else {
      mManyLayout.getAdapter().notifyDataSetChanged();
      if (!mManyLayout.isPlaying()) {
        mManyLayout.play(PAGE_CHANGE_DURATION);
      }
    }
    // Posted so the bars are built after the pager has processed the new data. The bar of the page
    // the pager is on is highlighted (the pager keeps its page across a refresh).
    mManyLayout.post(new Runnable() {
      @Override
      public void run() {
        updateIndicate(mDataList.size(), mManyLayout.getCurrentItem());
      }
    });
    if (mDataList.size() == 1) {
      mManyLayout.setScanScroll(false);
      mManyLayout.stop();
    } else {
      mManyLayout.setScanScroll(true);
    }
  }

  private void initIndicate() {
    mIndicate = itemView.findViewById(R.id.indicate_layout);
  }

  /**
   * Matches the bar count to size, then gives bar select the colour #008CF5 and every other bar
   * #b3b3b3. With size 1 or less, it returns before touching the bars. For example, 2 existing
   * bars, size 4 and select 1 append two bars, highlight bar 1 and give bars 0, 2 and 3 the other
   * colour.
   */
  private void updateIndicate(int size, int select) {
    Log.d(TAG, "updateIndicate() called with: size = [" + size + "], select = [" + select + "]");
    int childCount = mIndicate.getChildCount();
    if (size <= 1) {
      return;
    }
    if (childCount > size) {
      mIndicate.removeViews(size, childCount - size);
    } else if (childCount < size) {
      for (int i = 0; i < (size - childCount); i++) {
        mIndicate.addView(createIndicateView());
      }
    }
    // Shown again here because updateSingleLayout hides the bar row.
    mIndicate.setVisibility(View.VISIBLE);
    for (int i = 0; i < size; i++) {
      if (select == i) {
        mIndicate.getChildAt(i).setBackgroundColor(Color.parseColor("#008CF5"));
      } else {
        mIndicate.getChildAt(i).setBackgroundColor(Color.parseColor("#b3b3b3"));
      }
    }
  }

  /**
   * Builds a bar five times as wide and half as tall as the value from
   * DeviceUtil.dp2px(getContext(), 4), with that value as its left and right margins. A value of 8
   * gives 40 by 4 with 8 on each side. Integer division makes an odd value such as 7 give a height
   * of 3.
   */
  private View createIndicateView() {
    View view = new View(getContext());
    int size = DeviceUtil.dp2px(getContext(), 4);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size * 5, size / 2);
    lp.leftMargin = size;
    lp.rightMargin = size;
    view.setLayoutParams(lp);
    return view;
  }

  @Override
  protected void onClickMore() {
    super.onClickMore();
  }


  @Override
  public void onPause() {
    // Stops the pager only while it is running, so repeated pauses have no further effect.
    if (mManyLayout != null && mManyLayout.isPlaying()) {
      mManyLayout.stop();
    }
  }

  @Override
  public void onResume() {
    // Restarts only when an adapter exists with two or more pages. A holder that only used the
    // single layout, or whose pager now holds one page, does not auto-play.
    if (mManyLayout != null && !mManyLayout.isPlaying() && mManyLayout.getAdapter() != null
            && mManyLayout.getAdapter().getCount() > 1) {
      mManyLayout.play(PAGE_CHANGE_DURATION);
    }
  }

  @Override
  public void onActivate() {
    // Activation maps to resume and deactivation to pause, so both paths share the same play and
    // stop rules.
    onResume();
  }

  @Override
  public void disActivate() {
    onPause();
  }

  private class DataPageAdapter extends BaseAdapter {

    /**
     * Holds the holder's mDataList itself, so every rebind shows up here once notifyDataSetChanged
     * is called.
     */
    private List<List> datas;

    public DataPageAdapter(List<List> datas) {
      this.datas = datas;
    }

    @Override
    public int getCount() {
      return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
      return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every page reports id 0.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      List data = datas.get(position);
      int size = data.size();
      LinearLayout container;
      // A reused LinearLayout keeps its rows: any past this page's size are removed and the rest
      // are rebound below. Otherwise a new vertical container is made.
      if (convertView != null && convertView instanceof LinearLayout) {
        container = (LinearLayout) convertView;
        int childCount = container.getChildCount();
        if (childCount > size) {
          container.removeViews(size, childCount - size);
        }
      } else {
        container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
      }
      for (int i = 0; i < size; i++) {
        View itemview = container.getChildAt(i);
        View articleView = getArticleItemVIew((PromoItem) data.get(i), itemview, container);
        if (itemview == null) {
          container.addView(articleView);
        }
      }
      return container;
    }
  }

  /**
   * Returns a row bound to promoItem. When itemView is null, it inflates item_article_promo using
   * parent's layout params without attaching it, and stores a new ItemArticleHolder as the tag.
   * Otherwise it reads the holder from the tag, so any view passed in must have come from here.
   * Callers add the view only when it is new.
   */
  private View getArticleItemVIew(PromoItem promoItem, View itemView, ViewGroup parent) {
    ItemArticleHolder holder;
        LogUtil.d(TAG, "getArticleItemVIew: viewtype  view " + itemView);

    if (itemView == null) {
      itemView = mLayoutInflater.inflate(R.layout.item_article_promo, parent, false);
      holder = new ItemArticleHolder(itemView);
      itemView.setTag(holder);
    } else {
      holder = (ItemArticleHolder) itemView.getTag();
    }
    holder.update(promoItem);
    // A fresh listener is set on every bind. A click on a PromoItem sub-item records a CLUB_PROMO
    // event whose label puts the title in braces after a fixed prefix.
    holder.setSubItemListener(new BaseRecyclerViewHolder.OnItemClick() {
      @Override
      public void onClick(View view, int position, Object subItem) {
        if (subItem != null && subItem instanceof PromoItem) {
          StatUtils.addAppClickEvent(StatEvent.AppClickEvent.CLUB_PROMO,
                  String.format("俱乐部推广位{%s}", ((PromoItem) subItem).getTitle()));
        }
      }
    });
    return itemView;
  }

  @Override
  void onClickItem(PromoItem item) {
    super.onClickItem(item);
  }

  @Override
  protected View getView() {
    return itemView;
  }
}
