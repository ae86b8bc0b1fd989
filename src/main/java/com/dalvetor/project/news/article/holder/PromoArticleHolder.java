/*
 * Shows a promo card whose PromoItem list is grouped into pages. A single page is drawn straight
 * into a fixed linear layout, and several pages go into an auto-playing ADViewPager with a dot
 * indicator. bind refills the shared mDataList and picks one of the two layouts. The pager's
 * DataPageAdapter reads that same list, so a rebind only needs a data-changed notice, not a new
 * adapter. Both layouts build rows through getArticleItemVIew, which reuses row views by their
 * ItemArticleHolder tag. onPause and onResume stop and restart auto-play, and the HolderActivated
 * callbacks call them.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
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
import com.dalvetor.project.views.DotOrangeViews;
import com.dalvetor.project.widget.page.ADViewPager;

import java.util.ArrayList;
import java.util.List;

public class PromoArticleHolder extends PromoTitleHolder implements HolderActivated {

  private static final String           TAG                 = "PromoArticleHolder";
  private static final int              PAGE_CHANGE_DURATION= 9000;// ms 页面切换间隔

  /**
   * Each element is one page, a list of PromoItem rows. This list object is handed to
   * DataPageAdapter and kept for the holder's life, so it must be cleared and refilled, never
   * reassigned.
   */
  private List<List>                    mDataList;
  ADViewPager                           mManyLayout;
  private LinearLayout                  mOneLayout;
  private DotOrangeViews   mDotViews;
  private Context                       mContext;
  private LayoutInflater                mLayoutInflater;
  /**
   * Stays null until the first multi-page bind, and both layout paths test it to learn whether the
   * pager has already been set up.
   */
  private BaseAdapter                   mPagerAdapter;

  public PromoArticleHolder(View itemView) {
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
    // Refilled in place so the adapter holding this same list sees the new groups.
    mDataList.clear();
    mDataList.addAll(Utils.splitArr(0, 3, promoItems));
    if (mDataList.size() > 1) {
      updateManyLayout();
    } else {
      updateSingleLayout();
    }
  }

  private void updateSingleLayout() {
        mDotViews.setVisibility(View.GONE);
    mManyLayout.setVisibility(View.GONE);
    mOneLayout.setVisibility(View.VISIBLE);
    // The hidden pager shares mDataList, which just shrank: tell it, and stop its auto-play.
    if (mPagerAdapter != null) {
      mPagerAdapter.notifyDataSetChanged();
      if (mManyLayout.isPlaying()) {
        mManyLayout.stop();
      }
    }
    List data = mDataList.get(0);
    int size = data.size();
    // Rows already in mOneLayout are reused: extra rows are removed, existing ones are rebound in
    // place, and only missing ones are inflated and appended. For example, 5 old rows and a 3-item
    // group remove rows 3 and 4 and rebind rows 0 to 2. One old row and 3 items rebind row 0 and
    // append two new rows.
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
    mDotViews.setVisibility(View.VISIBLE);
    mManyLayout.setVisibility(View.VISIBLE);
    mOneLayout.setVisibility(View.GONE);
    // The adapter, page listener and auto-play are set up only once per holder. Later binds
    // refresh the shared list and the dot count.
    if (mPagerAdapter == null) {
      mPagerAdapter = new DataPageAdapter(mDataList);
            // Dots are sized to the page count and start on page 0, matching the pager's first
            // page.
            mDotViews.setSize(mDataList.size());
            mDotViews.select(0);
      mManyLayout.setAdapter(mPagerAdapter);
      mManyLayout.setPositionChange(ViewGroup.LayoutParams.WRAP_CONTENT);
      mManyLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
                    mDotViews.select(position);
          // updateIndicate here only logs, so the dot highlight comes from mDotViews.select alone.
          updateIndicate(mDataList.size(), position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
      mManyLayout.play(PAGE_CHANGE_DURATION);
    } else {
      mManyLayout.getAdapter().notifyDataSetChanged();
      // The pager keeps its page (clamped to the new count) across the refresh, so the rebuilt
      // dots highlight that page rather than page 0.
      mDotViews.setSize(mDataList.size());
      mDotViews.select(mManyLayout.getCurrentItem());
    }
    // The posted call runs after the current layout pass and, like the page listener, only logs
    // the page count with index 0.
    mManyLayout.post(new Runnable() {
      @Override
      public void run() {
        updateIndicate(mDataList.size(), 0);
      }
    });
    if (mDataList.size() == 1) {
      mManyLayout.setScanScroll(false);
      mManyLayout.stop();
    } else {
      mManyLayout.setScanScroll(true);
      if (!mManyLayout.isPlaying()) {
        // Restarts auto-play that a single-page bind stopped.
        mManyLayout.play(PAGE_CHANGE_DURATION);
      }
    }
  }

  private void initIndicate() {
    mDotViews = itemView.findViewById(R.id.indicate_layout_dots);
  }

  /**
   * Only logs the requested size and selection, because mDotViews draws the indicator in this
   * holder.
   */
  private void updateIndicate(int size, int select) {
        Log.d(TAG, "updateIndicate() called with: size = [" + size + "], select = [" + select + "]");
  }

  /**
   * Builds a square view whose width, height and left and right margins all equal the value from
   * DeviceUtil.dp2px(getContext(), 4). With a returned value of 8, it is 8 by 8 with 8 on each
   * side.
   */
  private View createIndicateView() {
    View view = new View(getContext());
    int size = DeviceUtil.dp2px(getContext(), 4);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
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
    // Resumes only when a pager adapter exists with at least two pages. Holders that only ever
    // used the single layout, or whose pager now holds one page, stay still.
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

  /**
   * Supplies pager pages read straight from the list passed in (mDataList), so it reflects every
   * rebind once notifyDataSetChanged is called.
   */
  private class DataPageAdapter extends BaseAdapter {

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
      // are rebound below, as in updateSingleLayout. Otherwise a new vertical container is made.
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
   * parent's layout params without attaching it, and stores a new ItemArticleHolder as the view's
   * tag. Otherwise it takes the holder from the tag, so any view passed in must have come from
   * here. Callers add the returned view only when it is new.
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
    // A fresh listener is set on every bind. A click on a PromoItem sub-item records a
    // TYPE_INDEX_PARMO click event labelled with that item's title.
    holder.setSubItemListener(new BaseRecyclerViewHolder.OnItemClick() {
      @Override
      public void onClick(View view, int position, Object subItem) {
        if (subItem != null && subItem instanceof PromoItem) {
          StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO, ((PromoItem) subItem).getTitle());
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
