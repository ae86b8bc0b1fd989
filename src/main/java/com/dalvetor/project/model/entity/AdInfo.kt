package com.dalvetor.project.model.entity

/**
 * 广告信息
 * @property advtname String
 * @property createTime Any
 * @property createtime Any
 * @property id String
 * @property img String
 * @property remark Any
 * @property status Int
 * @property type Int
 * @property updateTime Any
 * @property updateTimeEnd Any
 * @property url String
 * @property noShow Boolean
 * @property closeBtn Boolean
 * @constructor
 */
data class AdInfo(
    val advtname: String,
    val createTime: Any,
    val createtime: Any,
    val id: String,
    val img: String,
    val remark: Any,
    val status: Int,
    val type: Int,
    val updateTime: Any,
    val updateTimeEnd: Any,
    val url: String,
    var noShow: Boolean,
    val closeBtn: Boolean
)
