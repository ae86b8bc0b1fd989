/*
 * Holds one record as an immutable Kotlin data class whose constructor properties are all
 * read-only vals. Most are typed Any, so callers must cast them before use, while a few carry
 * concrete String, Int or Long types. Only source and videoObject may be null; videoObject
 * attaches a VideoInfo from the home domain package.
 */
package com.dalvetor.project.model

import com.dalvetor.project.model.domain.home.VideoInfo

/**
 * As a data class it gets equals, hashCode, toString, copy and componentN built from every
 * constructor property. Two instances are therefore equal only when all fields match, with each
 * Any field compared through its own equals.
 */
data class VInformations(
        val auditid: Any,
        val author: Any,
        val beginTime: Any,
        val browseDesc: Any,
        val browser: Int,
        val channelIds: Any,
        val classificationId: Any,
        val classificationName: Any,
        val clubId: Any,
        val comments: Any,
        val content: Any,
        val createtime: Any,
        val createtimeEnd: Any,
        val createtimeStart: Any,
        val customLabel: String,
        val description: String,
        val dispatch: Any,
        val editor: Any,
        val endTime: Any,
        val fullname: Any,
        val href: String,
        val id: String,
        val img: String,
        val informationChannelId: Any,
        val informationChannels: Any,
        val informationStatus: Any,
        val isadd2url: Any,
        val iscom: Any,
        val iscomUpload: Any,
        val newsGroupId: Any,
        val newsGroupName: Any,
        val outBrowse: Any,
        val outBrowseDesc: Any,
        val previewUrl: Any,
        val pubTimeDesc: Any,
        val publishedid: Any,
        val publishedtime: Long,
        val reportSite: Any,
        val shareNum: Any,
        val source: String?,
        val specialBlockId: Any,
        val specialId: Any,
        val specialIds: Any,
        val specialName: Any,
        val status: Any,
        val title: String,
        val type: Int,
        val typeArray: Any,
        val userid: Any,
        val username: Any,
        val video: Int,
        val videoCoverPath: Any,
        val videoPath: Any,
        val vote: Any,
        val videoObject: VideoInfo?
)
