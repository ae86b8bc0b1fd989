/*
 * Shows one live-room interaction (title, text, images or video, and a PK, vote or like block) and
 * passes the user's taps to InteractionDetailPresenter. The presenter is created in initDatas.
 * When it receives data, through updateInteractionInfo or its own load, it calls back
 * updateInfoUi, which resets the shared views and fills the block chosen by the interaction's
 * type. Every vote control is wired through bindInteractionVoteClick, which checks the
 * interaction's begin state before asking the presenter to vote. The presenter answers through
 * voteSuccess, showMsg or goLogin.
 */
package com.dalvetor.project.ui.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.InteractionOptionInfo;
import com.dalvetor.project.model.event.ObjectEvent;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.tools.VideoTxDialog;
import com.dalvetor.project.views.RatioImageView;
import com.dalvetor.project.widget.CircleProgress;
import com.dalvetor.project.widget.VoteProgressBar;
import com.dalvetor.project.widget.ninegrideview.NineGrideView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间互动内容
 *
 */

public class InteractionContentFrag extends BaseFragment implements InteractionDetailView {

	TextView mTitle;
	ViewGroup mUpperContent;
	NineGrideView mNineGrideView;
	ImageView mVideoMark;
	TextView mExpandBtn;
	View mPlayerContainer;

	TextView mContent;

	LinearLayout mContentContainer;

	View mPkRoot;
	LinearLayout mVoteContainer;
	TextView mLikeCount;

	RatioImageView mVideoCover;

	private ViewGroup mContentView;
	/**
	 * Reused by displayImages, which clears and refills it on each call. The grid's click listener
	 * reads this same list, so the index it passes to previewImages matches the images currently
	 * shown.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<>();

	/**
	 * Null until initDatas runs. updateInteractionInfo checks for this, but the click handlers and
	 * playVideo use it without a check.
	 */
	private InteractionDetailPresenter mInteractionDetailPresenter;
	// 视图控制对象
	private PkHolder mPkHolder;

	@Override
	protected View getContentView(LayoutInflater inflater,
								  ViewGroup container) {
		return inflater.inflate(R.layout.frag_interaction_content, container,
				false);
	}

	@Override
	protected void initViews(View view) {
		this.mContentView = (ViewGroup) view;
		this.mTitle = view.findViewById(R.id.title);
		this.mUpperContent = view.findViewById(R.id.upper_content);
		this.mExpandBtn = view.findViewById(com.tvs.metoo.R.id.expand_btn);
		this.mNineGrideView = view.findViewById(R.id.nine_gride);
		this.mPlayerContainer = view.findViewById(com.tvs.metoo.R.id.play_container);
		this.mVideoCover = view.findViewById(com.tvs.metoo.R.id.video_cover);
		this.mVideoMark = view.findViewById(R.id.video_mark);
		this.mContent = view.findViewById(R.id.text_content);
		this.mContentContainer = view.findViewById(R.id.content_switcher);
		this.mPkRoot = view.findViewById(R.id.pk_root);
		this.mVoteContainer = view.findViewById(R.id.vote_container);
		this.mLikeCount = view.findViewById(R.id.like_count);

		// Built once here, so the PK block's views are looked up once and reused by every
		// updateInfoUi call.
		mPkHolder = new PkHolder(mPkRoot) ;
	}


	/**
	 * Holds the views of the PK block, which has two sides and a ring showing how the votes split,
	 * and fills them from an interaction in updateUI.
	 */
	class PkHolder {

		View holderView;

		View pros;
		View prosClickView;
		TextView proContent;
		TextView proCount;
		CircleProgress progressBar;

		View cons;
		View consClickView;
		TextView conContent;
		TextView conCount;

		TextView pkStatuTextView;
		TextView PKTextView;
		PkHolder(View view) {
			this.pros = view.findViewById(R.id.pros);
			this.prosClickView = view.findViewById(R.id.prosClickView);
			this.proContent = view.findViewById(R.id.pro_content);
			this.proCount = view.findViewById(R.id.pro_count);
			this.progressBar = view.findViewById(R.id.circle_progress);

			this.cons = view.findViewById(R.id.cons);
			this.consClickView = view.findViewById(R.id.consClickView);
			this.conContent = view.findViewById(R.id.con_content);
			this.conCount = view.findViewById(R.id.con_count);
			this.pkStatuTextView = view.findViewById(R.id.textView33); // ID写得不好，不要学我
			this.PKTextView = view.findViewById(R.id.textView34); // ID写得不好，不要学我

			this.holderView = view ;
		}

		/**
		 * The options are sorted first, then index 0 is used as the pro side and index 1 as the
		 * con side, so the list needs at least two entries. Counts and the ring are shown once the
		 * user has voted or the PK has ended (begin 3). Otherwise the counts are hidden and both
		 * sides stay enabled.
		 */
		void updateUI(InteractionInfo mInteractionInfo) {

			mInteractionInfo.sortInteractionOption();

			InteractionOptionInfo proInfo = mInteractionInfo.getInteractionOptionInfoList().get(0);
			this.proContent.setText(proInfo.getContent());

			bindInteractionVoteClick(prosClickView, mInteractionInfo, proInfo);

			// con
			InteractionOptionInfo conInfo = mInteractionInfo.getInteractionOptionInfoList().get(1);
			this.conContent.setText(conInfo.getContent());

			bindInteractionVoteClick(consClickView, mInteractionInfo, conInfo);

			// Enabled and selected states are reset here, and each branch below sets visibility
			// on every view it uses. The holder's views are reused across refreshes, so a state
			// left from an earlier call would otherwise persist.
			this.pros.setEnabled(true);
			this.proContent.setEnabled(true);
			this.proCount.setEnabled(true);
			this.cons.setEnabled(true);
			this.conContent.setEnabled(true);
			this.conCount.setEnabled(true);
			proCount.setSelected(false);
			conCount.setSelected(false);
			// An option with status 1 is treated as the user's pick: its count is marked selected
			// and the other side is disabled.
			if (mInteractionInfo.isVoted()) {
				// 已经参与投票了

				int total = mInteractionInfo.countParticipants();
				int val = conInfo.getCount();

				// With no participants the ring is drawn half full (progress 1 of 2 from -90
				// degrees) instead of dividing by zero. Otherwise progress is the con count out of
				// the total, and the start angle turns back by the con share of 180 degrees. For
				// example, 10 participants with 4 on con gives progress 4 of 10 and a start angle
				// of (int)(0.4 * -180) = -72.
				if (total == 0) {

					progressBar.setStartAngle(-90);
					progressBar.setMaxProgress(2f);
					progressBar.setProgress(1f);
				} else {

					progressBar.setMaxProgress(total);
					progressBar.setProgress(val);
					progressBar.setStartAngle((int) ((float) val / total * -180f));
				}

				this.proCount.setText(String.valueOf(proInfo.getCount()));
				this.conCount.setText(String.valueOf(conInfo.getCount()));

				proCount.setVisibility(View.VISIBLE);
				conCount.setVisibility(View.VISIBLE);


				// Begin 3 is the ended state, and the status label is shown only then. The two
				// branches mark the user's side in the same way and differ only in that label.
				if (mInteractionInfo.getBegin() == 3) {
					pkStatuTextView.setVisibility(View.VISIBLE);

					// 自己已经参与过了，且已经结束
					if (proInfo.getStatus() == 1) {
						proCount.setSelected(true);

						this.cons.setEnabled(false);
						this.conContent.setEnabled(false);
						this.conCount.setEnabled(false);

					} else if (conInfo.getStatus() == 1) {
						this.pros.setEnabled(false);
						this.proContent.setEnabled(false);
						this.proCount.setEnabled(false);

						conCount.setSelected(true);
					}
				} else {
					// 结果未出

					pkStatuTextView.setVisibility(View.GONE);
					if (proInfo.getStatus() == 1) {
						proCount.setSelected(true);

						this.cons.setEnabled(false);
						this.conContent.setEnabled(false);
						this.conCount.setEnabled(false);

					} else if (conInfo.getStatus() == 1) {
						this.pros.setEnabled(false);
						this.proContent.setEnabled(false);
						this.proCount.setEnabled(false);

						conCount.setSelected(true);
					}
				}


			} else {

				// Not voted and ended: counts and the ring are computed as in the voted case, and
				// both sides are disabled because voting is closed.
				if (mInteractionInfo.getBegin() == 3) {
					// 自己没参与，整个PK已经结束

					int total = mInteractionInfo.countParticipants();
					int val = conInfo.getCount();

					if (total == 0) {
						progressBar.setStartAngle(-90);
						progressBar.setMaxProgress(2f);
						progressBar.setProgress(1f);
					} else {
						progressBar.setMaxProgress(total);
						progressBar.setProgress(val);
						progressBar.setStartAngle((int) ((float) val / total * -180f));
					}

					pkStatuTextView.setVisibility(View.VISIBLE);

					this.proCount.setText(String.valueOf(proInfo.getCount()));
					this.conCount.setText(String.valueOf(conInfo.getCount()));

					proCount.setVisibility(View.VISIBLE);
					conCount.setVisibility(View.VISIBLE);


					this.pros.setEnabled(false);
					this.proContent.setEnabled(false);
					this.proCount.setEnabled(false);

					this.cons.setEnabled(false);
					this.conContent.setEnabled(false);
					this.conCount.setEnabled(false);
				} else {
					// 自己没参与，整个PK未结束
					progressBar.setStartAngle(-90);
					progressBar.setMaxProgress(2f);
					progressBar.setProgress(1f);
					pkStatuTextView.setVisibility(View.GONE);
					proCount.setVisibility(View.GONE);
					conCount.setVisibility(View.GONE);

					this.pros.setEnabled(true);
					this.proContent.setEnabled(true);
					this.proCount.setEnabled(true);

					this.cons.setEnabled(true);
					this.conContent.setEnabled(true);
					this.conCount.setEnabled(true);
				}
			}
		}

		private void setPkActive(boolean active) {

			progressBar.setEnabled(active);

			if (!active) {
				PKTextView.setTextColor(getResources().getColor(R.color.FFACACAC));
				progressBar.setRingColor(getResources().getColor(R.color.FFB5B5B5));
				progressBar.setRingProgressColor(getResources().getColor(R.color.FFDBDBDB));
				pros.setBackgroundColor(getResources().getColor(R.color.FFF6F6F6));
				cons.setBackgroundColor(getResources().getColor(R.color.FFF6F6F6));

				proContent.setTextColor(getResources().getColor(R.color.FFB5B5B5));
				conContent.setTextColor(getResources().getColor(R.color.FFDBDBDB));

			} else {
				PKTextView.setTextColor(getResources().getColor(R.color.theme_color));
				progressBar.setRingColor(getResources().getColor(R.color.FF2F77F1));
				progressBar.setRingProgressColor(getResources().getColor(R.color.FFEB2A4D));
				pros.setBackgroundResource(R.drawable.bg_tv_topic_pk_pros);
				cons.setBackgroundResource(R.drawable.bg_tv_topic_pk_cons);
				proContent.setTextColor(getResources().getColor(R.color.color_tv_topic_blue));
				conContent.setTextColor(getResources().getColor(R.color.color_tv_topic_red));
			}

			pros.setEnabled(active);
			proContent.setEnabled(active);
			proCount.setEnabled(active);
			pros.setSelected(active);

			cons.setEnabled(active);
			conContent.setEnabled(active);
			conCount.setEnabled(active);

			cons.setSelected(active);
		}
	}

	@Override
	protected void initListeners() {

		mExpandBtn.setOnClickListener(view -> toggleUpperContent(view));

		mVideoMark.setOnClickListener(view -> playVideo(view));
	}

	@Override
	protected void initDatas() {
		mInteractionDetailPresenter = new InteractionDetailPresenter(this);
	}

	private void toggleUpperContent(final View view) {
		if (mUpperContent.getVisibility() == View.VISIBLE) {
			mUpperContent.setVisibility(View.GONE);

			mExpandBtn.setText("展开");
			mExpandBtn.setSelected(false);
		} else {
			mUpperContent.setVisibility(View.VISIBLE);

			mExpandBtn.setText("收起");
			mExpandBtn.setSelected(true);
		}
	}

	/**
	 * Plays only when the current interaction is a video (resource type 2). Its path is made
	 * absolute here, and previewVideo2 then turns it into a video URL.
	 */
	private void playVideo(View view) {
		InteractionInfo info = mInteractionDetailPresenter.getInteractionInfo();
		if (info != null && info.getResourceType() == 2) {
			previewVideo2(ImageUrlBuilder.getAbsUrl(info.getVideoPath()));
		}
	}

	/**
	 * Looks up the video dialog by its class-name tag first, so a dialog already held by the
	 * fragment manager is reused. If that dialog is already added nothing happens, so repeated
	 * taps neither stack dialogs nor replace the playing URL.
	 */
	public void previewVideo2(String url) {
		// 复用已存在的视频弹窗
		Fragment fragment = getFragmentManager().findFragmentByTag(VideoTxDialog.class.getName());
		VideoTxDialog dialog;
		if (fragment instanceof VideoTxDialog) {
			dialog = (VideoTxDialog) fragment;
		} else {
			dialog = new VideoTxDialog();
		}
		if (!dialog.isAdded()) {
			Bundle bundle = new Bundle();
			bundle.putString("videoPath", ImageUrlBuilder.createVideoUrl(url));
			dialog.setArguments(bundle);
			dialog.show(getFragmentManager(), VideoTxDialog.class.getName());
		}
	}

	/**
	 * Rebuilds the vote list from scratch. The container is emptied, then one VoteProgressBar row
	 * is inflated per option and measured against the participant total. Each row also gets the
	 * click binding, whose begin check decides whether a tap votes or shows a toast.
	 */
	private void updateVoteUI(InteractionInfo info) {


		this.mVoteContainer.removeAllViews();

		// 参与的总人数
		int numParticips = info.countParticipants();
		// Voted: real counts are shown, the user's pick (status 1) is marked, voting is off, names
		// go on the left, and an ended label follows when begin is 3.
		if (info.isVoted()) {
			// 已投票则显示对应的百分比

			// 列出结果

			List<InteractionOptionInfo> list = info.getInteractionOptionInfoList();
			for (InteractionOptionInfo option : list) {

				VoteProgressBar view = (VoteProgressBar) LayoutInflater.from(mVoteContainer.getContext())
					.inflate(R.layout.item_vote_progress_bar, mVoteContainer, false);
				mVoteContainer.addView(view);

				view.setName(option.getContent());
				view.setMax(numParticips);
				view.setProgress(option.getCount());
				view.setVoted(option.getStatus() == 1);
				view.setCanVote(false);
				view.setNameOnLeft(true);
				view.refreshUI();

				bindInteractionVoteClick(view, info, option);
			}

			if (info.getBegin() == 3) {
				TextView textView = getStatuTextView();
				textView.setText("已结束");

				mVoteContainer.addView(textView);
			}


		} else {
			// 未投票

			if (info.getBegin() == 3) {

				for (InteractionOptionInfo option : info.getInteractionOptionInfoList()) {
					VoteProgressBar view = (VoteProgressBar) LayoutInflater.from(mVoteContainer.getContext())
						.inflate(R.layout.item_vote_progress_bar, mVoteContainer, false);
					mVoteContainer.addView(view);

					view.setName(option.getContent());
					view.setMax(numParticips);
					view.setProgress(option.getCount());
					view.setVoted(false);
					view.setCanVote(false);
					view.setNameOnLeft(true);
					view.refreshUI();

					bindInteractionVoteClick(view, info, option);
				}

				TextView textView = getStatuTextView();
				textView.setText("已结束");
				mVoteContainer.addView(textView);

			} else {

				// Still open and not voted: progress is forced to 0 so no counts show, voting is
				// on, and names go on the right.
				for (InteractionOptionInfo option : info.getInteractionOptionInfoList()) {

					VoteProgressBar view = (VoteProgressBar) LayoutInflater.from(mVoteContainer.getContext())
						.inflate(R.layout.item_vote_progress_bar, mVoteContainer, false);
					mVoteContainer.addView(view);

					view.setName(option.getContent());
					view.setMax(numParticips);
					view.setProgress(0);
					view.setVoted(false);
					view.setCanVote(true);
					view.setNameOnLeft(false);
					view.refreshUI();

					bindInteractionVoteClick(view, info, option);
				}

			}


		}
	}

	/**
	 * Builds the centred grey label placed under the vote rows. A new view is needed on each call
	 * because updateVoteUI empties the container first.
	 */
	private TextView getStatuTextView() {
		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.topMargin = DeviceUtil.dp2px(getContext(), 8f);
		textView.setLayoutParams(params);
		textView.setTextSize(14f);
		textView.setTextColor(getResources().getColor(R.color.FF9B9B9B));

		return textView;
	}


	/**
	 * Uses only the first option. Its count is shown, the count view is selected when that
	 * option's status is 1, and tapping it votes for that option.
	 */
	private void updateLikeUI(InteractionInfo info) {

		InteractionOptionInfo option = info.getInteractionOptionInfoList().get(0);

		mLikeCount.setText(String.valueOf(option.getCount()));
		mLikeCount.setSelected(option.getStatus() == 1);

		// 绑定点击事件
		bindInteractionVoteClick(mLikeCount, info, option);

	}

	/**
	 * Stores the option on the view as a tag and reads it back at click time. Begin 2 (not
	 * started) and begin 3 (ended) each show a toast. Any other value sends the vote to the
	 * presenter, which then checks login and whether the user has already voted.
	 */
	private void bindInteractionVoteClick(View view, InteractionInfo info, InteractionOptionInfo data) {
		view.setTag(R.id.tag_interaction_option, data);
		view.setOnClickListener(v -> {


			if (info.getBegin() == 2) { // 还没开始
				showToast(getString(R.string.interaction_no_start));
			} else if (info.getBegin() == 3) {
				// 已经结束了
				showToast("竞猜已结束，下次早一点哦");

			} else {
				mInteractionDetailPresenter.vote((InteractionOptionInfo) v.getTag(R.id.tag_interaction_option));
			}

		});
	}


	/**
	 * Hands new data to the presenter, which stores it and calls updateInfoUi. Calls made before
	 * initDatas are dropped.
	 */
	public void updateInteractionInfo(InteractionInfo info) {

		if (mInteractionDetailPresenter != null) {
			mInteractionDetailPresenter.setInteractionInfo(info);
		}
	}

	/**
	 * Redraws everything from the interaction. The image grid, the player and all three type
	 * blocks are hidden first so nothing from the previous interaction remains, then only the
	 * matching parts are shown. Any type other than 1 (PK), 2 (vote) or 3 (like) leaves all three
	 * blocks hidden.
	 */
	@Override
	public void updateInfoUi(InteractionInfo datas) {
		mTitle.setText(datas.getTitle());
		mContent.setText(datas.getContent());

		// 隐藏所有额外显示的内容
		mNineGrideView.setVisibility(View.GONE);
		mPlayerContainer.setVisibility(View.GONE);

		// The expand button appears only when there is text to expand.
		if (datas.getContent() != null && datas.getContent().length() > 0) {
			mExpandBtn.setVisibility(View.VISIBLE);
		} else {
			mExpandBtn.setVisibility(View.GONE);
		}

		// Resource type 1 shows the comma-separated image paths in the grid, and type 2 shows the
		// player with a cover image. If the matching path is empty, neither is shown.
		if ((datas.getResourceType() == 1)
			&& !TextUtils.isEmpty(datas.getImgPath())) {
			displayImages(datas.getImgPath().split(","));
		} else if (datas.getResourceType() == 2 && !TextUtils.isEmpty(datas.getVideoPath())) {
			mPlayerContainer.setVisibility(View.VISIBLE);
			// Both sizes are 0 and are formatted into the cover URL's query after the video URL.
			Integer width = 0;
			Integer height = 0;

			String url = String.format("%s?vframe/jpg/offset/0/w/%s/h/%s", ImageUrlBuilder
				.createVideoUrl(datas.getVideoPath()), width, height);

			GlideImageLoader.loadImageWithFixedSize(getContext(), url, mVideoCover);

		}

		// 不管什么类型
		mPkRoot.setVisibility(View.GONE);
		mLikeCount.setVisibility(View.GONE);
		mVoteContainer.setVisibility(View.GONE);

		switch (datas.getType()) {
			case 1:
				mPkHolder.updateUI(datas);
				mPkRoot.setVisibility(View.VISIBLE);

				break;
			case 2:
				updateVoteUI(datas);
				mVoteContainer.setVisibility(View.VISIBLE);

				break;
			case 3:
				updateLikeUI(datas);
				mLikeCount.setVisibility(View.VISIBLE);
				break;
		}
	}


	/**
	 * Each path is converted to a 322 by 322 URL before the grid gets the list. A tap previews the
	 * whole list, starting at the tapped index.
	 */
	private void displayImages(String[] imagePaths) {
		mImageUrls.clear();
		for (String path : imagePaths) {
			mImageUrls.add(ImageUrlBuilder.getCompatibleSpecifiedImageUrl(path, 1, 322, 322));
		}
		mNineGrideView.setVisibility(View.VISIBLE);
		mNineGrideView.setUrls(mImageUrls);
		mNineGrideView.setOnItemClickListener((i, view) -> {

			previewImages(mImageUrls, i);

		});
	}

	/**
	 * Posts INTERACTIONINFO_VOTE on the default EventBus so any subscriber can refresh its data.
	 */
	@Override
	public void voteSuccess() {
		showToast("投票成功");

		// 投票成功,通知列表刷新
		EventBus.getDefault().post(new ObjectEvent(ObjectEvent.Tag.INTERACTIONINFO_VOTE, ""));
	}

	@Override
	public void showMsg(String msg) {
		showToast(msg);
	}

	@Override
	public void goLogin() {
		LoginUI.startActivity(getContext());
	}

}
