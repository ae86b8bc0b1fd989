/*
 * Shows an item's comment list as a full-screen sheet anchored at the bottom, with a header count,
 * and lets a logged-in user post comments or replies. The constructor takes the item id, the
 * arguments for the single ArticleNewCommentsFrag page and the starting count. onCreateView builds
 * a CommentListPrst for that id, and it hands itself back through setPresenter. Input taps go to
 * the presenter, and showCommentDialog opens a reusable CommentInputDialog whose result goes to
 * addComment or replyComment. The presenter's answer arrives in onAddComment or onReplyComment,
 * which close the input, raise the count and pass it to closeComment.
 */
package com.dalvetor.project.ui.share;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.BaseDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.R;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.news.article.view.ArticleNewCommentsFrag;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.news.article.view.myCloseComment;
import com.dalvetor.project.presenter.article.CommentListPresenter;
import com.dalvetor.project.presenter.article.CommentListPrst;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.view.article.CommentListView;

import java.util.ArrayList;
import java.util.List;

public class ShowCommentDialogFragment extends BaseDialogFragment implements CommentListView{
    /**
     * Pager that holds the pages from mFragments through Adapter.
     */
    private ViewPager frag_container;
    private TextView mInputBtn;
    private CommentInputDialog mInputDialog;
    /**
     * Pages shown by Adapter, filled in onViewCreated.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    myCloseComment closeComment;
    Bundle bundle;
    private TextView comment_num_text;
    private ImageView comment_close;
    private FrameLayout top_lay;
    /**
     * Count shown in the header, raised by one for each successful comment or reply.
     */
    private int plNUm;
    private CommentListPresenter mPresenter;
    private String id;


    /**
     * id picks the comments through BaseCommentsInteractor.getInteractor(id, 2), and bundle
     * becomes the arguments of the comment list page.
     */
    public ShowCommentDialogFragment(String id, Bundle bundle, int plNum) {
        this.id=id;
        this.plNUm = plNum;
        this.bundle = bundle;
    }

    /**
     * Only for the system, which recreates the sheet this way after a configuration change or a
     * process restore; such a sheet closes at once (see onCreate).
     */
    public ShowCommentDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Fullscreen1);
        // A recreated sheet has lost its item, its count and its closeComment callback, so it
        // closes instead of showing.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    public void setOnCloseComment(myCloseComment closeComment) {
        this.closeComment = closeComment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_all_dialog_lay, container, false);
        comment_num_text = view.findViewById(R.id.comment_num_text);
        comment_close = view.findViewById(R.id.comment_close_img);
        top_lay=view.findViewById(R.id.top_lay);

        mInputBtn = view.findViewById(com.tvs.metoo.R.id.input_action);
        // The lambda reads mPresenter at click time, after the presenter built below has
        // registered.
        mInputBtn.setOnClickListener(view1 -> mPresenter.writeComment());

        comment_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Tapping the area above the sheet closes it, like the close icon.
        top_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Header text is the count followed by a fixed label, so 12 gives "12条评论".
        comment_num_text.setText(plNUm + "条评论");

        frag_container = view.findViewById(com.tvs.metoo.R.id.frag_container);
        mInputBtn.setOnClickListener(v->mPresenter.writeComment());
        // the presenter registers itself with this view through setPresenter
        new CommentListPrst(BaseCommentsInteractor.getInteractor(id, 2), ShowCommentDialogFragment.this);
        return view;
    }

    public void addNewFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so frag_container already exists when the adapter is attached.
        Fragment frag = new ArticleNewCommentsFrag();
        frag.setArguments(this.bundle);
        addNewFragment(frag);

        // The child manager ties the pages to this dialog rather than to the host activity.
        frag_container.setAdapter(new Adapter(getChildFragmentManager()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so it gets a translucent background, fills the
        // screen, sits at the bottom and gets the sheet animation.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.translation_bg_33)));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.style_dialog_aniamtion);
    }

    /**
     * Serves pages straight from mFragments, with an empty title for each.
     */
    public class Adapter extends FragmentPagerAdapter {

        public Adapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    public void setPresenter(CommentListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateArticleComment()
    {

    }

    public void setChangeList()
    {
    }



    @Override
    public void showCommentDialog(CommentInfo comment)
    {
        // A user who is not logged in is sent to the login screen, and no input dialog opens.
        if(!DalveTorApplication.getMasterLoginState()){
            LoginUI.startActivity(getActivity());
            return ;
        }
        // The input dialog and its listener are built once and reused for every later comment or
        // reply.
        if (mInputDialog == null) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputCancel() {
                }

                @Override
                public void onInputComplete(String message, String extra, Object tag) {
                    // The tag is the comment passed to setInputParams, so a CommentInfo tag means
                    // a reply and anything else a new comment.
                    if (tag != null && tag instanceof com.dalvetor.project.model.domain.home.CommentInfo) {
                        //回复
                        mPresenter.replyComment((CommentInfo)tag,message);
                    } else {
                        //评论
                        mPresenter.addComment(message,extra);
                    }
                    // The loading state stays until onAddComment or onReplyComment closes the
                    // dialog.
                    mInputDialog.showLoading();
                }
            });
        }

        // Skips showing when the dialog is already added, so a second tap does not open it twice.
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getChildFragmentManager(), CommentInputDialog.class.getName());

            String hint = null;
            if (comment != null)
            {
                // A reply's hint names the user being answered.
                hint = String.format("回复%s", comment.getUsername());
            }
            Object obj = mPresenter.getSrcObject();
            boolean needImg = false;
            // Images are offered only when the source object is an ArticleInfo whose
            // getIscomUpload() is 1.
            if (obj != null && obj instanceof ArticleInfo)
            {
                needImg = ((ArticleInfo)obj).getIscomUpload() == 1;
            }
            mInputDialog.setInputParams(hint, needImg, comment);
        }
    }


    @Override
    public void onAddComment(int status,String msg,CommentInfo newComment)
    {
        if (newComment != null)
        {
            showToast(getString(R.string.publish_comment_success));
        }
        else
        {
            showToast(msg);
        }
        // Reset and close happen on success and on failure alike.
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();

        // When a comment was posted, the count goes up by one and is reported through closeComment,
        // so setOnCloseComment must be called first. For example, 12 becomes "13条评论".
        if (newComment != null) {
            plNUm += 1;
            comment_num_text.setText(plNUm + "条评论");
            closeComment.getNum(plNUm);
        }
    }

    @Override
    public void onReplyComment(int status,String msg,CommentInfo reply)
    {
        if(reply != null){
            showToast(getString(R.string.publish_comment_success));
        }else {
            showToast(msg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();

        // A reply counts toward the total just as a new comment does.
        if (reply != null) {
            plNUm += 1;
            comment_num_text.setText(plNUm + "条评论");
            closeComment.getNum(plNUm);
        }
    }
}
