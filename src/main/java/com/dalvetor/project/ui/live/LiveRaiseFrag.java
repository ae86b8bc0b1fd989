/*
 * Shows a broadcast's coin-raise panel and runs the raise through a presenter. initDatas creates
 * LiveRaisePrst and gives it the "LiveInfo" parcelable from the arguments. initLiveInfo fills the
 * coin unit, description and coin count and keeps the bean for the raise button. The button sends
 * logged-out users to login, refuses with a toast for status 1 or 3, and otherwise asks for
 * confirmation before calling raiseCoinLive, whose result comes back in onCoinRaise.
 */
package com.dalvetor.project.ui.live;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.presenter.live.LiveRaisePresenter;
import com.dalvetor.project.presenter.live.impl.LiveRaisePrst;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.view.live.LiveRaiseView;

public class LiveRaiseFrag extends BaseFragment implements LiveRaiseView {

    private static final String TAG = "LiveRaiseFrag";
    TextView mCoinCount;
    View mCoinLayout;
    TextView mCoinUnit;
    TextView mDescription;
    TextView mCoinRaiseBtn;

    /**
     * Set only by initLiveInfo, and read by the raise button as the broadcast to act on.
     */
    LiveInfoBean mLiveInfo;

    LiveRaisePresenter mRaisePresenter;

    @Override protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return View.inflate(getContext(), R.layout.frag_live_raise, null);
    }

    @Override protected void initViews(View parent) {
        mCoinLayout = parent.findViewById(R.id.raise_coin_layout);
        mCoinCount = parent.findViewById(R.id.coin_count);
        mCoinUnit = parent.findViewById(R.id.coin_unit);
        mDescription = parent.findViewById(R.id.live_description);
        mCoinRaiseBtn = parent.findViewById(R.id.raise_coin_btn);
    }

    @Override protected void initListeners() {
        mCoinRaiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The login check comes before any status check, so logged-out users go to login
                // whatever the broadcast status.
                if(!DalveTorApplication.getMasterLoginState()) {
                    LoginUI.startActivity(getActivity());
                } else {
                    final LiveInfoBean item = mLiveInfo;
                    // Status 1 shows the live_not_raise_pre toast and status 3 the
                    // live_not_raise_end toast; any other status goes on to the confirmation
                    // dialog.
                    if (item.getStatus() == 1) {
                        showToast(getString(R.string.live_not_raise_pre));
                    } else if (item.getStatus() == 3) {
                        showToast(getString(R.string.live_not_raise_end));
                    } else {
                        showRaiseCoinTips(item);
                    }
                }
            }
        });
    }

    private void showRaiseCoinTips(LiveInfoBean item) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.tip);
        // The single-raise coin amount is put into the tip string, so the user sees the cost
        // before confirming.
        dialog.setMessage(getString(R.string.live_raise_coins_tips, item.getSingleCoin()));
        dialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                mRaisePresenter.raiseCoinLive();
            }
        });
        // A null listener means Cancel just dismisses the dialog without calling the presenter.
        dialog.setNegativeButton(R.string.common_cancel, null);
        dialog.show();
    }

    @Override protected void initDatas() {
        mRaisePresenter = new LiveRaisePrst(this);
        setPresenter(mRaisePresenter);
        // getArguments must not be null here; when the "LiveInfo" entry is missing, the presenter
        // is never given a broadcast.
        LiveInfoBean arg = getArguments().getParcelable("LiveInfo");
        if(arg != null) {
            mRaisePresenter.initLiveInfo(arg);
        }
    }

    /**
     * Left empty; the fragment keeps its presenter in mRaisePresenter, set in initDatas.
     */
    @Override public void setPresenter(LiveRaisePresenter presenter) {}

    @Override public void initLiveInfo(LiveInfoBean info) {
        // The mCoinUnit check skips the update until initViews has found the views; in that case
        // mLiveInfo is not stored either.
        if(info != null && mCoinUnit != null) {
            mLiveInfo = info;
            // The per-raise amount is shown with a plus sign, so a single coin of 5 reads "+5".
            mCoinUnit.setText(String.format("+%s", info.getSingleCoin()));
            mDescription.setText(info.getDescription());
            mCoinCount.setText(String.valueOf(info.getHasCoin()));
        }
    }

    /**
     * Code 0 means success: the count is re-read from the presenter's bean, not from mLiveInfo.
     * Any other code shows the server message as a toast.
     */
    @Override public void onCoinRaise(int code, String msg) {
        if(code != 0) {
            showToast(msg);
        } else {
            mCoinCount.setText(String.valueOf(mRaisePresenter.getLiveInfoBean().getHasCoin()));
        }
    }
}
