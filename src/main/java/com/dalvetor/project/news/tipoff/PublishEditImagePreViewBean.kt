/*
 * Preview tile holding an image, a video or the add-media action, plus its path.
 */
package com.dalvetor.project.news.tipoff

/**
 *编辑爆料图片或视频
 */
data class PublishEditImagePreViewBean(
    /**
     * 类型
     */
    var type: Type,
    /**
     * 路径
     */
    var path: String,
) {
    enum class Type {
        IMG,
        VIDEO,
        ACTION,
    }
}
