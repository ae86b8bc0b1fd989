/*
 * Fades and shrinks ViewPager pages by their distance from the centre, and hides any page more
 * than one page width away.
 */
package com.dalvetor.project.utils

import android.view.View
import androidx.viewpager.widget.ViewPager

class PageTransformer : ViewPager.PageTransformer {

    private val MIN_SCALE = 0.9f
    private val MIN_ALPHA = 0.1f

    override fun transformPage(page: View, position: Float) {
        when {
            position < -1 -> // [-Infinity,-1)
                page.alpha = 0f
            position <= 1 -> // [-1,1]
            {
                // Scale follows 1 - |position| but never drops below 0.9, so position 0.05 gives
                // 0.95 and position 0.5 gives 0.9, while alpha at 0.5 is 0.5.
                page.scaleX = Math.max(MIN_SCALE, 1 - Math.abs(position))
                page.scaleY = Math.max(MIN_SCALE, 1 - Math.abs(position))
                page.alpha = Math.max(MIN_ALPHA, 1 - Math.abs(position))
            }
            else -> // (1,+Infinity]
                page.alpha = 0f
        }
    }
}
