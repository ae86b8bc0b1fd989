/*
 * Holds twenty-two fields as one immutable value; as a data class it gets value-based equality,
 * hashing and copy.
 */
package com.dalvetor.project.model

data class LiveStudios(
    val allowComment: Boolean,
    val browseMultiple: Any,
    val classificationName: Any,
    val createTime: Long,
    val customLabel: String,
    val description: String,
    val hasCoin: Int,
    val id: String,
    val liveCodeIcon: Any,
    val liveCodeId: String,
    val liveCodeName: Any,
    val liveImg: String,
    val participationNum: Int,
    val prevue: String,
    val shareUrl: String,
    val singleCoin: Int,
    val startTime: Long,
    val status: Int,
    val stopTime: Any,
    val subscribed: Boolean,
    val title: String,
    val type: Int
)
