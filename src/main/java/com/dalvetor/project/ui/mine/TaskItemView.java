/*
 * A white row view that implements MenuView, inflated from view_task_item, showing an icon, a
 * title, a description, an action button and a coin reward. When built from XML it reads its
 * content from styled attributes. TaskCenterFrag builds it in code and fills it with setTaskInfo,
 * which also stores the task on the button's tag. Clicks on the whole row go to the
 * OnMenuItemClickListener. Clicks on the button go to the listener passed to setTaskAction.
 */
package com.dalvetor.project.ui.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.TaskInfo;

public class TaskItemView extends FrameLayout implements MenuView {

    ImageView mIcon;
    TextView mTitle;
    TextView mDescription;
    Button mActionBtn;
    TextView mCoinText;

    private OnMenuItemClickListener mItemClickListener;

    public TaskItemView(Context context) {
        this(context, null);
    }

    public TaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run first, because it inflates the child views that the attribute code below writes
        // into.
        init();

        // A row built in code has no attributes and keeps its inflated defaults, with the icon
        // hidden by init.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaskItemView,
                defStyleAttr, 0);
        // Reads attributes by index in R.styleable.TaskItemView: 4 is icon visibility, 3 the icon,
        // 2 the title, 1 the description and 0 the button text. A visibility of 0, which is also
        // the default when unset, hides the icon. Any other value shows it, and the layout's image
        // is kept if no drawable is given.
        int visibility = typedArray.getInteger(4, 0);
        if (visibility == 0) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
            Drawable icon = typedArray.getDrawable(3);
            if (icon != null) {
                mIcon.setImageDrawable(icon);
            }
        }
        String title = typedArray.getString(2);
        mTitle.setText(title);

        String description = typedArray.getString(1);
        mDescription.setText(description);

        String actionStr = typedArray.getString(0);
        // A missing or empty value keeps the button text from the layout.
        if (!TextUtils.isEmpty(actionStr)){
            mActionBtn.setText(actionStr);
        }

        // Returns the TypedArray to the system; it must not be read after this.
        typedArray.recycle();
    }

    private void init() {
        // Inflates with this FrameLayout as the parent, so the children attach straight to the
        // row.
        inflate(getContext(), R.layout.view_task_item, this);

        mIcon = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title);
        mDescription = findViewById(R.id.description);
        mActionBtn = findViewById(R.id.action_btn);
        mCoinText = findViewById(R.id.add_coin_text);

        mIcon.setVisibility(View.GONE);

        // A row click is ignored while no menu listener is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onMenuItemClick(TaskItemView.this);
                }
            }
        });

        setBackgroundColor(Color.rgb(255, 255, 255));
    }

    @Override
    public MenuView setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * The button tag set here is what TaskCenterFrag's listener reads, so the one-argument
     * setTaskAction works only after this call. A reward of 20 is shown as "+20".
     */
    public void setTaskInfo(TaskInfo info) {
        setTitle(info.getName());
        setCompleted(info.isCompleted());
        setDescription(info.getDescription());
        mActionBtn.setTag(info);
        mCoinText.setText(String.format("+%s", info.getRewardCoin()));
    }

    public void setCompleted(boolean completed) {
        // A completed task disables the button and labels it 已完成. Otherwise the button is enabled
        // with 做任务, which replaces any text set from XML.
        mActionBtn.setEnabled(!completed);
        mActionBtn.setText(completed ? "已完成" : "做任务");
    }

    public void setTaskAction(View.OnClickListener taskAction, TaskInfo info) {
        mActionBtn.setOnClickListener(taskAction);
        mActionBtn.setTag(info);
    }

    public void setTaskAction(View.OnClickListener taskAction) {
        mActionBtn.setOnClickListener(taskAction);
    }

    @Override
    public MenuView setTitle(int resId) {
        mTitle.setText(resId);
        return this;
    }

    @Override
    public MenuView setTitleSize(int size) {
        mTitle.setTextSize(size);
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle.getText();
    }

    @Override
    public MenuView setDescription(CharSequence title) {
        // Null or empty text hides the description. The int overload below sets text without
        // changing visibility, so a description hidden here stays hidden.
        if (TextUtils.isEmpty(title)){
            mDescription.setVisibility(GONE);
        }else {
            mDescription.setVisibility(VISIBLE);
            mDescription.setText(title);
        }
        return this;
    }

    @Override
    public MenuView setDescription(int resId) {
        mDescription.setText(resId);
        return this;
    }

    @Override
    public CharSequence getDescription() {
        return mDescription.getText();
    }

    @Override
    public MenuView setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        return this;
    }

    @Override
    public MenuView setIcon(int resId) {
        mIcon.setImageResource(resId);
        return this;
    }

    @Override
    public MenuView setVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden row takes up no space in its parent.
        setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    @Override
    public View getRootView() {
        return super.getRootView();
    }

    @Override
    public boolean isChecked() {
        // Task rows have no checked state.
        return false;
    }

    @Override
    public boolean isVisible() {
        // INVISIBLE counts as not visible here, the same as GONE.
        return getVisibility() == VISIBLE;
    }

    @Override
    public MenuView setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        // Passing null makes row clicks do nothing, because of the check in init.
        mItemClickListener = listener;

        return this;
    }
}
