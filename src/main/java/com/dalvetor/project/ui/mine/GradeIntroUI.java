/*
 * Shows a static list of grade levels built from a string array resource: each entry becomes an
 * inflated row with a title, a description and a medal icon, and rows are added to the container
 * in array order. Rows are striped by index, and each medal comes from MedalHelper with the row
 * index used as the level.
 */
package com.dalvetor.project.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.ui.BaseToolbarActivity;

public class GradeIntroUI extends BaseToolbarActivity {
    LinearLayout mGradeContainer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GradeIntroUI.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_grade_intro;
    }

    @Override
    protected void initView() {
        mGradeContainer = findViewById(R.id.grade_container);
        setTitle(R.string.my_grade_title);

        String[] gradeIntroArray = getResources().getStringArray(R.array.grade);
        for (int i = 0; i < gradeIntroArray.length; i++) {
            // Each entry must contain at least one comma. The text before it is the title and the
            // text after it, up to any next comma, is the description; an entry without a comma
            // makes index 1 out of range.
            String[] gradeInfoArray = gradeIntroArray[i].split(",");
            View gradeItem = LayoutInflater.from(this).inflate(R.layout.item_grade_intro, mGradeContainer, false);
            TextView title = gradeItem.findViewById(R.id.title);
            title.setText(gradeInfoArray[0]);
            TextView description = gradeItem.findViewById(R.id.description);
            description.setText(gradeInfoArray[1]);

            // Rows 0, 2, 4 and so on get the fixed background color, while odd rows keep the
            // layout's own background.
            if (i % 2 == 0) {
                gradeItem.setBackgroundColor(Color.parseColor("#ebebeb"));
            }
            final ImageView imageView = gradeItem.findViewById(R.id.icon);
            // The row index is passed as the level, so row 0 gets MedalHelper's transparent
            // drawable and row 1 gets the first medal.
            imageView.setImageDrawable(MedalHelper.getMedalDrawableByLevel(i));

            mGradeContainer.addView(gradeItem);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void addListener() {

    }
}
