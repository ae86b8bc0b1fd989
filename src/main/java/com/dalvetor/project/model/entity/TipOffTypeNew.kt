/*
 * Holds one record whose generated equals, hashCode and copy cover all twenty constructor fields.
 */
package com.dalvetor.project.model.entity

/**
 * Only shareTitle may be null, and only code can be reassigned.
 */
data class TipOffTypeNew(
    val appLink: String,
    val boostDaily: Boolean,
    val boostEndTime: Any,
    val boostStartTime: Any,
    val boostTime: Any,
    val boostType: Int,
    var code: Int,
    val createTime: Long,
    val id: Int,
    val idList: Any,
    val name: String,
    val operator: String,
    val remark: Any,
    val shareTitle: String?,
    val sort: Int,
    val status: Int,
    val text: String,
    val updateTime: Long,
    val updateTimeEnd: Any,
    val value: String
)
