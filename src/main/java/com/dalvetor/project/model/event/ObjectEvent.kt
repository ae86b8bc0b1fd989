/*
 * Pairs a Tag with a non-null payload of any type.
 */
package com.dalvetor.project.model.event

class ObjectEvent(tag: Tag, data: Any) {
    enum class Tag {
        //互动消息更新通知
        INTERACTIONINFO_UPDATE,
        //点赞操作
        INTERACTIONINFO_VOTE,
        //h5url打开方式选择
        SCHEME_H5,
        //选择举报子类型
        SLECT_TIPOFF_SUB_TYPE,
        //直播间抽奖结束
        LIVE_LOTTERY_OVER
    }

    /**
     * Both are var, so tag and payload can change later.
     */
    var tag = tag
    var data = data
}
