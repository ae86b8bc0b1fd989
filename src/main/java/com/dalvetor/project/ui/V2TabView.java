/*
 * Bottom tab view for the home screen: it inflates the tab layout, forwards clicks from both the
 * icon and a separate touch area to one listener, and implements Checkable by swapping the icon
 * between the ToolInfo's selected and normal images. A badge view is shown only while the count is
 * positive. setToolInfo should come before check changes, since with no ToolInfo the icon is never
 * loaded.
 */
package com.dalvetor.project.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.ToolInfo;

/**
 * 自定义首页的 tab控件
 */
public class V2TabView extends FrameLayout implements Checkable {
    private View.OnClickListener mOnClickListener;
    int mCount;
    ImageView mIcon;
    TextView mTitle;
    TextView mCountText;
    View mSpace;
    /**
     * Null until setToolInfo or setChecked first sets it.
     */
    private Boolean isCheck;
    private ToolInfo mToolInfo;




    public V2TabView(Context context) {
        this(context, null);
    }

    public V2TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V2TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        inflate(getContext(), R.layout.home_bottom_tool_bar, this);
        mIcon = findViewById(R.id.image);
        mTitle = findViewById(R.id.title_text);
        mCountText = findViewById(R.id.common_icon_tips);
        mSpace = findViewById(R.id.eventView);
        // Both the touch area and the icon pass clicks to the same listener, which receives
        // whichever view was tapped.
        mSpace.setClickable(true);
        mSpace.setEnabled(true);
        mSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });

        mIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    public void setTabClickListener(OnClickListener onclickListener){
        this.mOnClickListener = onclickListener;
    }


    public void setToolInfo(ToolInfo toolInfo, boolean checked) {

        // An equal ToolInfo keeps the stored instance; the title still comes from the argument.
        if(!toolInfo.equals(mToolInfo)){
            mToolInfo = toolInfo;
        }
        setTitle(toolInfo.getToolName());
        // This runs after mToolInfo is stored so the icon uses the new paths. Every call
        // reloads the icon for the given state.
        isCheck = checked;
        updateCheckStatus(checked);
    }


    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {

        Log.d("app", "setCount() called with: count = [" + count + "]");
        mCount = count;
        // Counts above zero show the badge, zero or negative hide it; this method changes only its
        // visibility, not its text.
        if(count > 0){
            mCountText.setVisibility(VISIBLE);
        }else{
            mCountText.setVisibility(GONE);
        }
    }

    @Override
    public boolean isChecked() {
        return isCheck;
    }

    @Override
    public void toggle() {
        // Loads the icon for the new state first, then flips the flag.
        updateCheckStatus(!isCheck);
        isCheck = !isCheck;
    }

    @Override
    public void setChecked(boolean checked) {
        // Applies on the first call while isCheck is null, or when the state differs (XOR true),
        // so setting the same state twice does not reload the icon.
        if(isCheck == null || (isCheck ^ checked) ){
            isCheck = checked;
            updateCheckStatus(checked);
        }
    }


    private void updateCheckStatus(boolean state) {
        // The checked state uses the select image path and the unchecked state the back image
        // path; with no ToolInfo nothing loads.
        if(mToolInfo!=null&&state){
            GlideImageLoader.loadImageWithHomeBottomIcon(getContext(),mToolInfo.getToolSelectImgPath(),mIcon);
        }else if(mToolInfo!=null){
            GlideImageLoader.loadImageWithHomeBottomIcon(getContext(),mToolInfo.getToolBackImgPath(),mIcon);
        }
    }






}
