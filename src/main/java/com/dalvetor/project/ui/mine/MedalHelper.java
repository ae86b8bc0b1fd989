/*
 * Maps a user level to its medal drawable from the application's resources. Levels 1 to 6 each
 * have a medal, and any other value gets a transparent ColorDrawable, so callers get a drawable
 * even for a level without a medal.
 */
package com.dalvetor.project.ui.mine;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.dalvetor.project.R;
import com.dalvetor.project.main.DalveTorApplication;

/**
 * 用户等级工具
 */
public class MedalHelper {
    public static Drawable getMedalDrawableByLevel(int level) {
        Resources resources = DalveTorApplication.getApplication().getResources();
        switch (level) {
            case 1:
                return resources.getDrawable(R.drawable.ic_medal1);
            case 2:
                return resources.getDrawable(R.drawable.ic_medal2);
            case 3:
                return resources.getDrawable(R.drawable.ic_medal3);
            case 4:
                return resources.getDrawable(R.drawable.ic_medal4);
            case 5:
                return resources.getDrawable(R.drawable.ic_medal5);
            case 6:
                return resources.getDrawable(R.drawable.ic_medal6);
            // Level 0, negative levels and anything above 6 land here; the transparent drawable
            // shows nothing in the image view.
            default:
                return new ColorDrawable(Color.TRANSPARENT);
        }
    }
}
