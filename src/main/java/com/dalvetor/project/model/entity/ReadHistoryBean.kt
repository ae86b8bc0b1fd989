/*
 * Holds one read-history record and maps its numeric type, 1 to 3, to a link source constant or a
 * display label; both mappings must stay in step.
 */
package com.dalvetor.project.model.entity

import com.dalvetor.project.InternalLinksTool

data class ReadHistoryBean(
    val createTime: Long,
    val id: String,
    val pageNo: Any,
    val pageSize: Any,
    val remark: Any,
    val srcId: String,
    val srcPicPath: String,
    val srcTitle: String,
    val startIndex: Any,
    val type: Int,//(1文章 2直播 3报料)
    val updateTime: Long,
    val updateTimeEnd: Any,
    val userId: String
){
    /**
     * 按 type 映射来源类型，未知类型返回 -1
     */
    fun getSrcType():Int{
        return when(type){
            1->InternalLinksTool.SRC_ARTICLE
            2->InternalLinksTool.SRC_LIVE
            3->InternalLinksTool.SRC_TIP_OFF_HISTORY
            else->-1
        }
    }

    /**
     * Unknown types give "???" instead of failing, so a list can still show the record.
     */
    fun getSrcTypeName():String{
        return when(type){
            1->"文章"
            2->"直播"
            3->"报料"
            else->"???"
        }
    }

}
