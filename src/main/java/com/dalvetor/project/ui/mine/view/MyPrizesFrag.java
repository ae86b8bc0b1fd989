/*
 * Lists the user's prizes for one status taken from the fragment arguments; loading and every
 * prize action go through a MyPrizesPresenter set via setPresenter. Row buttons reach the
 * presenter through SpecificAction, and tapping a row opens the prize detail screen. The presenter
 * answers through the PrizesView callbacks. A plain receive shows a wait dialog that the success
 * or failure callback dismisses, while postal and code-based receipt open action sheets whose
 * input is passed back to the presenter. Each dialog is created on first use, reused, and shown
 * only when not already visible.
 */
package com.dalvetor.project.ui.mine.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.interactors.PrizeInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.presenter.user.MyPrizesPresenter;
import com.dalvetor.project.presenter.user.impl.MyPrizesPrst;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.PrizeDetailUI;
import com.dalvetor.project.ui.mine.MyPrizeHolder;
import com.dalvetor.project.view.mine.PrizesView;
import com.dalvetor.project.views.dialog.AppNoticeDialog;
import com.dalvetor.project.views.dialog.ExchangePrizeDialog;
import com.dalvetor.project.views.dialog.ProfileGetCodeSheetCode;
import com.dalvetor.project.views.dialog.ProfilePrizePostActionSheet;

public class MyPrizesFrag extends BaseListFragment<PrizeInfo, MyPrizesPresenter> implements PrizesView {

    /**
     * Assigned only by setPresenter; every presenter call in this class needs it to have run.
     */
    MyPrizesPresenter mPresenter;

    private ProfilePrizePostActionSheet mProfilePrizePostActionSheet;
    private ProfileGetCodeSheetCode mProfileGetCodeSheetCode;
    private ExchangePrizeDialog mExchangePrizeDialog;
    private AppNoticeDialog mAppNoticeDialog;

    @Override
    protected void iniPresenter() {
        Bundle args = getArguments();
        // Arguments must be set before this runs, since getArguments is used without a null check;
        // a missing status key reads as 0.
        int status = args.getInt("status");
        new MyPrizesPrst(ModelFactory.getModel(PrizeInteractor.class), MyPrizesFrag.this, status);
    }


    @Override
    public BaseRecyclerViewAdapter getAdapter() {
        // Each adapter gets its own SpecificAction, which every new row holder receives for its
        // buttons.
        Adapter adapter = new Adapter(new SpecificAction());
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // The type check guards the cast, since the listener receives items as Object.
                if (item instanceof PrizeInfo) {
                    forwardPrizeDetails((PrizeInfo) item, position);
                }
            }
        });
        return adapter;
    }


    /**
     * Non-static so it can reach mPresenter and the wait dialog of the enclosing fragment; the
     * static Adapter sees it only through PrizeActionListener.
     */
    class SpecificAction implements PrizeActionListener {

        @Override
        public void showResult(PrizeInfo item, int position) {
            // The wait dialog opened here is closed in onShowRaiseInfo.
            showWaitDialog("");
            mPresenter.getRaisePriseResult(item);
        }


        @Override
        public void receivePrize(PrizeInfo item, int position) {
            mPresenter.receivePrize(item, position);
        }

        @Override
        public void writeComment(PrizeInfo item, int position) {
            mPresenter.writeEvaluate(item, position);
        }
    }

    private static class Adapter extends BaseRecyclerViewAdapter<PrizeInfo> {

        PrizeActionListener mListener;

        public Adapter(PrizeActionListener mListener) {
            this.mListener = mListener;
        }

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int type) {
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_prize, parent, false);

            MyPrizeHolder holder = new MyPrizeHolder(contentView);
            // With a null listener the holder is created without one.
            if (mListener != null) {
                holder.setListener(mListener);
            }

            return holder;
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            PrizeInfo data = getItemData(position);
            if (holder instanceof MyPrizeHolder) {
                MyPrizeHolder prizeHolder = (MyPrizeHolder) holder;
                prizeHolder.bindView(data, position);

            }
        }

        /**
         * Replacing the listener affects only holders created afterwards, because existing holders
         * got theirs in createItem.
         */
        public void setListener(PrizeActionListener mListener) {
            this.mListener = mListener;
        }

    }

    public interface PrizeActionListener {
        void showResult(PrizeInfo item, int position);

        void receivePrize(PrizeInfo item, int position);

        void writeComment(PrizeInfo item, int position);
    }


    @Override
    public void loadMoreData() {
        mPresenter.loadMore();
    }

    @Override
    public void refresh() {
        mPresenter.refresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releasing is skipped when no presenter was ever set.
        if (mPresenter != null) {
            mPresenter.release();
        }

    }

    @Override
    public void setPresenter(MyPrizesPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void goReceivePrize(PrizeInfo data) {
        // The presenter's no-argument receivePrize is called, so data is not passed on; the wait
        // dialog is closed by onReceivePrizeSuccess or onReceivePrizeFail.
        showWaitDialog("");
        mPresenter.receivePrize();
    }

    @Override
    public void goPostReceivePrize(PrizeInfo data) {
        showPostGoodsDialog(data);
    }

    @Override
    public void goSpecificReceivePrize(PrizeInfo data) {
        showGetGoodsDialog(data);
    }

    @Override
    public void goWriteEvaluate(PrizeInfo data, int position) {

    }

    @Override
    public void onReceivePrizeSuccess(String message) {
        dismissWaitDialog();
        showToast(message);
    }

    @Override
    public void onReceivePrizeFail(int status, String message) {
        showToast(message);
        dismissWaitDialog();
    }

    @Override
    public void onShowRaiseInfo(String message) {
        dismissWaitDialog();
        showGetCrowdFundingResult(message);
    }

    private void showGetCrowdFundingResult(String message) {
        // Built once and made non-cancelable, so back presses and outside touches do not close it;
        // later results reuse the same dialog.
        if (null == mAppNoticeDialog) {
            mAppNoticeDialog = new AppNoticeDialog(getActivity(), R.style.style_action_sheet_dialog);
            mAppNoticeDialog.setCancelable(false);
            mAppNoticeDialog.setCanceledOnTouchOutside(false);
        }
        if (!mAppNoticeDialog.isShowing()) {
            mAppNoticeDialog.show();
            // The message is applied on each show, so a reused dialog displays the latest result.
            mAppNoticeDialog.setSureTipAndMessage(message, getString(R.string.app_notice_sure_tip));
        }
    }


    private void showGetPrizeConfirmDialog(PrizeInfo item) {
        if (null == mExchangePrizeDialog) {
            mExchangePrizeDialog = new ExchangePrizeDialog(getActivity(), R.style.style_action_sheet_dialog);
            mExchangePrizeDialog.setOnClickPrizeCallback(new ExchangePrizeDialog.IonSureClickPrizeCallback() {
                @Override
                public void onSureClickPrize(String srcId, String receiveType) {
                }

                @Override
                public void onClickCancel() {

                }
            });
        }

        if (!mExchangePrizeDialog.isShowing()) {
            mExchangePrizeDialog.show();
            mExchangePrizeDialog.setMessage(R.string.you_sure_get_prize_tip);

            // The receive type is concatenated with an empty string to pass it as text.
            mExchangePrizeDialog.setPrizeInfosId(item.getSrcId(), item.getReceiveType() + "");
        }
    }

    private void showGetGoodsDialog(final PrizeInfo item) {
        if (null == mProfileGetCodeSheetCode) {
            mProfileGetCodeSheetCode = new ProfileGetCodeSheetCode(getActivity(), R.style.style_action_sheet_dialog);
            // The listener is attached once when the sheet is built. It ignores the prize passed
            // in and sends only the entered code to the presenter, and only for the SURE action.
            mProfileGetCodeSheetCode.setSheetClickListener(new ProfileGetCodeSheetCode.IonActionSheetClickListener() {
                @Override
                public void onActionSheetClick(ProfileGetCodeSheetCode.ACTION type, String code, PrizeInfo prizeInfo, ProfileGetCodeSheetCode codeDialog) {
                    if (type == ProfileGetCodeSheetCode.ACTION.SURE) {
                        mPresenter.receiveSpecificPrize(code);
                    }
                }
            });
        }
        if (!mProfileGetCodeSheetCode.isShowing()) {
            mProfileGetCodeSheetCode.show();
            // The item is supplied on every show, so the reused sheet reflects the prize that was
            // tapped.
            mProfileGetCodeSheetCode.setDatas(getString(R.string.delete_prize_tip), item);
        }
    }

    private void showPostGoodsDialog(final PrizeInfo item) {
        if (null == mProfilePrizePostActionSheet) {
            mProfilePrizePostActionSheet = new ProfilePrizePostActionSheet(getActivity(), R.style.style_action_sheet_dialog);
            mProfilePrizePostActionSheet.setSheetClickListener(new ProfilePrizePostActionSheet.IonPostPrizeActionSheetClickListener() {
                @Override
                public void onPostPrizeActionListener(ProfilePrizePostActionSheet.ACTION type, String name, String phone, String cityName, String detailArea, PrizeInfo prizeInfo, ProfilePrizePostActionSheet codeDialog) {
                    if (type == ProfilePrizePostActionSheet.ACTION.SURE) {
                        // The address is passed as the detail area followed directly by the city
                        // name.
                        mPresenter.receivePostPrize(name, phone, detailArea + cityName);
                    }
                    // The sheet is dismissed after any action, whether confirmed or not.
                    mProfilePrizePostActionSheet.dismiss();
                }
            });
        }
        if (!mProfilePrizePostActionSheet.isShowing()) {
            mProfilePrizePostActionSheet.show();
            mProfilePrizePostActionSheet.setDatas(item);
        }
    }


    private void forwardPrizeDetails(PrizeInfo prizeInfo, int position) {
        // The detail screen is opened with the prize's getId value, held in a local named srcId.
        String srcId = prizeInfo.getId();
        PrizeDetailUI.startMyPrize(getContext(), srcId);
    }

}
