/*
 * Holds the loaded content types and the selected index, shared across one activity's fragments.
 */
package com.dalvetor.project.news.tipoff

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvetor.project.model.entity.TipOffType

/**
 * 频道类型和当前选中频道类型索引
 */
class TipOffContentTypeViewModel: ViewModel() {
    val contentTypes = ArrayList<TipOffType>()
    val currentTypeIndex = MutableLiveData<Int>()
}
