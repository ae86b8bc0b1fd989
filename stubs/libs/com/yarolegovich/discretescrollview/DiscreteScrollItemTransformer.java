// Stand-in for DiscreteScrollView (not served by any registry here): only what this app calls.
package com.yarolegovich.discretescrollview;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: 0 at the centre, -1 / 1 one item to the left / right. */
    void transformItem(View item, float position);
}
