/*
 * A ViewPager page transformer whose transformPage leaves every page unchanged.
 */
package com.dalvetor.project.utils

import android.view.View
import androidx.viewpager.widget.ViewPager

class NewPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
    }
}
