/*
 * Builds the home feed list: each IndexItem's source type picks a layout and holder class, and
 * each HomeHolder row is then filled through HomeHolder.bind. Click listeners set on the adapter
 * are kept in fields and copied into the banner, live, nav, weather and title holders only when
 * those holders are created, so the setters must run before the first rows are laid out. The
 * constructor flag chooses between two banner holder variants and two nav holder variants. A
 * partial bind whose first payload is "onResume" or "onPause" forwards that lifecycle call to the
 * holder instead of rebinding it.
 */
package com.dalvetor.project.news.article.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.Arrays;
import java.util.List;

public class HomeRecycleAdapter extends BaseRecyclerViewAdapter<IndexItem> {
	private static final String TAG = "HomeRecycleAdapter";
	/**
	 * Each constant below is a view type that createItem matches against IndexItem.getSrcType().
	 * Codes with no case there, such as ITEM_VIDEO, ITEM_HEADER and ARTICE_DIVIDE_TITLE, fall to
	 * the default branch and get a title row.
	 */
	public static final int PROMO_TITLE = -1;
	// 文章
	public static final int PROMO_ARTICLE = 0;
	// 视频
	public static final int PROMO_VIDEO = 1;
	// 直播
	public static final int PROMO_LIVE = 2;
	// 单图
	public static final int PROMO_SINGE_IMG = 3;
	// 专题
	public static final int PROMO_TOPIC = 4;
	// 多图
	public static final int PROMO_MULTI_IMG = 5;
	// 文章
	public static final int ITEM_ARTICLE = 101;
	//视频
	public static final int ITEM_VIDEO = 102;
	// Header
	public static final int ITEM_HEADER = -2;

	/**
	 * 推荐公司
	 */
	public static final int PROMO_COMPANY = 7;
	/**
	 * 推荐上市职位
	 */
	public static final int PROMO_POSITION = 8;

	public static final int PROMO_TWO_IMG = 9;

	public static final int PROMO_three_IMG = 10;

	public static final int PROMO_LAYOUT_IMG = 11;
	public static final int PROMO_LAYOUT_LIVE_IMG = 12;

	// 名医
	public static final int PROMO_DOCTOR = 13;
	// 每日推荐
	public static final int PROMO_EVERYDAY = 14;

	public static final int PROMO_COMMUNITY_INFO = 15;
	//正在直播
	public static final int PROMO_LIVE_IN = 16;

	public static final int PROMO_LIVE_SPECIAL_PUSH = 17;

	public static final int PROMO_HOT_COMMUNITY = 18;
	//资讯
	public static final int PROMO_ARTICLE_VIDEO = 19;

	public static final int PROMO_LIVE_AD = 20;

	public static final int ITEM_DATE = -3;

	public static final int ITEM_HEADER_BANNER = -4;

	public static final int ITEM_HEADER_NAV = -5;


	public static final int ARTICE_DIVIDE_TITLE = -6;


	/**
	 * 首页直播中
	 */
	public static final int LIVE_ING = -7;
	/**
	 * 天气
	 */
	public static final int WEATHER = -8;

	public static final int ITEM_HEADER_INDEX_TOP = -11;

	/**
	 * These listeners are read only inside createItem, so a holder keeps whichever listener was
	 * set when it was built. Replacing a listener later does not reach holders that already exist.
	 */
	private HomeHolder.OnSubItemListener mSubItemListener;
	private HomeHolder.OnSubItemListener mIngLiveListener;
	private HomeHolder.OnSubItemListener mBannerListener;
	/**
	 * True selects IndexBannerHolder2 and the push-style nav layout; false selects
	 * IndexBannerHolder4 and the plain nav layout.
	 */
	private boolean isHomeIndex;

	private PromoTitleHolder.OnMoreClick mClickMoreListener;
	private View.OnClickListener mWeatherOnListener;


	public HomeRecycleAdapter(boolean  isHomeIndex) {
		this.isHomeIndex = isHomeIndex;
	}

	/**
	 * Created from the first parent's context and reused for every later row.
	 */
	LayoutInflater mInflater;
	/**
	 * Maps a view type to a layout and holder, and unknown types get a title row. The banner and
	 * live-banner holders inflate their own layout from the parent, so view stays null in those
	 * branches. After the switch, every PromoTitleHolder gets the more-click listener, whether it
	 * came from PROMO_TITLE or from the default branch.
	 */
	@Override
	protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
		View view = null;
		HomeHolder holder = null;
		if(mInflater == null){
			mInflater = LayoutInflater.from(parent.getContext());
		}
		switch (viewType) {
		case PROMO_TITLE:// 分类标签
			view = mInflater.inflate(R.layout.view_promo_title, parent, false);
			holder = new PromoTitleHolder(view);
			break;
		case PROMO_ARTICLE:// 文章
			view = mInflater.inflate(R.layout.view_promo_jyq_articles, parent, false);
			holder = new PromoArticleHolder(view);
			break;
		case PROMO_VIDEO: //视频
			view = mInflater.inflate(R.layout.view_promo_articles, parent, false);
			holder = new PromoVideoHolder2(view);
			break;
		// PROMO_LAYOUT_LIVE_IMG and PROMO_LAYOUT_IMG inflate the same layout but use different
		// holder classes.
		case PROMO_LAYOUT_LIVE_IMG: //直播
			view = mInflater.inflate(R.layout.view_jyq_promo_articles, parent, false);
			holder = new PromoJyqVideoHolder3(view);
			break;
		case PROMO_LIVE: // 直播
			view = mInflater.inflate(R.layout.view_promo_live, parent, false);
			holder = new PromoLiveHolder(view);
			break;
		case PROMO_SINGE_IMG: // 图片
			view = mInflater.inflate(R.layout.view_promo_image, parent, false);
			holder = new PromoSingleHolder(view);
			break;
		case PROMO_TOPIC: // 专题
			view = mInflater.inflate(R.layout.view_promo_topic, parent, false);
			holder = new PromoTopicHolder(view);
			break;
		case PROMO_MULTI_IMG: // 多图
			view = mInflater.inflate(R.layout.view_promo_images, parent, false);
			holder = new PromMultiHolder(view);
			break;
		case PROMO_COMPANY:
			view = mInflater.inflate(R.layout.view_jyq_ad_company_promo_articles, parent, false);
			holder = new PromoCompanyHolder(view);
			break;
		case PROMO_POSITION:
			view = mInflater.inflate(R.layout.view_jyq_ad_position_promo_articles, parent, false);
			holder = new PromoPositionHolder(view);
			break;
		case PROMO_TWO_IMG:
			view = mInflater.inflate(R.layout.view_jyq_promo_two_image, parent, false);
			holder = new PromoTwoHolder(view);
			break;
		case PROMO_three_IMG:
			view = mInflater.inflate(R.layout.view_jyq_promo_three_image, parent, false);
			holder = new PromoThreeHolder(view);
			break;
		case PROMO_LAYOUT_IMG:
			view = mInflater.inflate(R.layout.view_jyq_promo_articles, parent, false);
			holder = new PromoJyqVideoHolder2(view);
			break;
		case PROMO_DOCTOR:
			view = mInflater.inflate(R.layout.view_promo_doctor, parent, false);
			holder = new PromoEayHolder(view);
			break;
		case PROMO_EVERYDAY:// 每日推荐
			view = mInflater.inflate(R.layout.view_promo_erveryday, parent, false);
			holder = new PromoEveryHolder(view);
			break;
		case PROMO_COMMUNITY_INFO: //发现
			view = mInflater.inflate(R.layout.view_promo_topic2, parent, false);
			holder = new PromoTopicHolder2(view);
			break;
		case PROMO_LIVE_IN: //正在直播
			view = mInflater.inflate(R.layout.view_promo_liveing, parent, false);
			holder = new PromoPlayingHolder(view);
			break;
		case PROMO_LIVE_SPECIAL_PUSH: //推送
			view = mInflater.inflate(R.layout.view_promo_special_push, parent, false);
			holder = new PromoSpecialPushHolder(view);
			break;
		case PROMO_HOT_COMMUNITY://热门社区
			view = mInflater.inflate(R.layout.view_promo_new_type_18, parent, false);
			holder = new PromoType18Holder(view);
			break;
		case PROMO_ARTICLE_VIDEO://资讯
			view = mInflater.inflate(R.layout.view_promo_new_type_19, parent, false);
			holder = new PromoNewType19Holder(view);
			break;
		case PROMO_LIVE_AD://视频直播展示
			view = mInflater.inflate(R.layout.view_promo_new_type_20, parent, false);
			holder = new PromoType20Holder(view);
			break;
		case ITEM_DATE:
			view = mInflater.inflate(R.layout.item_index_date, parent, false);
			holder = new ItemDateHolder(view);
			break;
		case ITEM_ARTICLE:
			view = mInflater.inflate(R.layout.view_promo_article, parent, false);
			holder = new ItemArticleHolder(view);
			break;
		case ITEM_HEADER_BANNER:

			// The home index uses IndexBannerHolder2 and other screens use IndexBannerHolder4;
			// both get the banner listener that is current at creation.
			if(isHomeIndex) {
				IndexBannerHolder2 holder2 = new IndexBannerHolder2(parent);
				holder2.setSubItemListener(mBannerListener);
				holder = holder2;
			}else {
				IndexBannerHolder4 holder4 = new IndexBannerHolder4(parent);
				holder4.setSubItemListener(mBannerListener);
				holder = holder4;
			}

			break;
		case LIVE_ING:
			IndexLiveIngBannerHolder2 livebanner = new IndexLiveIngBannerHolder2(parent);
			livebanner.setSubItemListener(mIngLiveListener);

			holder = livebanner;
			break;

		case WEATHER:
			view = mInflater.inflate(R.layout.item_index_weather, parent, false);
			// If no weather listener is set when this row is created, the row gets no click
			// handler and keeps its layout id.
			if (mWeatherOnListener != null) {
				// The listener (IndexFragment) acts only on a view with id weatherTapView, and the
				// layout has no such view, so the row itself carries that id.
				view.setId(R.id.weatherTapView);
				view.setOnClickListener(mWeatherOnListener);
			}
			holder = new WeatherHolder(view);
			break;

		case ITEM_HEADER_NAV:

			if(isHomeIndex) {
				view = mInflater.inflate(R.layout.view_promo_nav_push, parent, false);
				IndexNavHolderFourNew indexNavHolder4 = new IndexNavHolderFourNew(view);
				indexNavHolder4.setSubItemListener(mSubItemListener);
				holder = indexNavHolder4;
			}else {
				view = mInflater.inflate(R.layout.view_promo_nav, parent, false);
				IndexNavHolder2 holder2 = new IndexNavHolder2(view);
				holder2.setSubItemListener(mSubItemListener);
				holder = holder2;
			}

			break;
		case ITEM_HEADER_INDEX_TOP:

			view = mInflater.inflate(R.layout.view_promo_home_top, parent, false);
			holder = new PromoHomeTopHolder(view);
			break;
		default: // 标题
			view = mInflater.inflate(R.layout.view_promo_title, parent, false);
			holder = new PromoTitleHolder(view);
			break;
		}
		
		if(holder instanceof PromoTitleHolder){
			PromoTitleHolder titleHolder = (PromoTitleHolder) holder;
			titleHolder.setOnMoreClick(mClickMoreListener);
		}
		return holder;
	}

	/**
	 * Returns the item's source type unchanged. Each item's getSrcType therefore has to equal one
	 * of the constants above, or createItem gives it the default title row.
	 */
	@Override
	public int getItemViewType(int position) {
		IndexItem item = getItemData(position);
		return item.getSrcType();
	}

	/**
	 * An empty payload list means a full bind through the base adapter. Otherwise only the first
	 * payload is checked: "onResume" or "onPause" is forwarded to a HomeHolder. Any other payload
	 * leaves the row as it is, with no rebind.
	 */
	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, List<Object> payloads) {
		LogUtil.d(TAG,"onBindViewHolder:payloads "+ Arrays.toString(payloads.toArray()));
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		}else{
			if(payloads.get(0).equals("onResume"))
			{
				if(holder instanceof HomeHolder)
				{
					((HomeHolder) holder).onResume();
				}
			}else if(payloads.get(0).equals("onPause"))
			{
				if(holder instanceof HomeHolder)
				{
					((HomeHolder) holder).onPause();
				}
			}
		}
	}

	/**
	 * Only HomeHolder rows are filled with their item; any other holder is left as it was created.
	 */
	@Override
	protected void bindData(BaseRecyclerViewHolder holder, int position) {
		if (holder instanceof HomeHolder) {
			IndexItem mItem = getItemData(position);
			HomeHolder homeHolder = (HomeHolder) holder;
			homeHolder.bind(mItem);
		}
	}
	/**
	 * 设置子项点击事件
	 */

	public void setSubItemListener(HomeHolder.OnSubItemListener mSubItemListener) {
		this.mSubItemListener = mSubItemListener;
	}
	//直播中
	public void setIngLiveListener(HomeHolder.OnSubItemListener mIngLiveListener) {
		this.mIngLiveListener = mIngLiveListener;
	}
	//幻灯
	public void setBannerListener(HomeHolder.OnSubItemListener mBannerListener) {
		this.mBannerListener = mBannerListener;
	}

	/**
	 * Attached to PromoTitleHolder rows at creation time only.
	 */
	public void setClickMoreListener(PromoTitleHolder.OnMoreClick mClickMoreListener) {
		this.mClickMoreListener = mClickMoreListener;
	}

	/**
	 * Must be set before the weather row is created, because createItem decides there whether the
	 * row becomes tappable.
	 */
	public void setWeatherOnListener(View.OnClickListener mWeatherOnListener) {
		this.mWeatherOnListener = mWeatherOnListener;
	}

	@Override
	public void onViewDetachedFromWindow(BaseRecyclerViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
	}
}
