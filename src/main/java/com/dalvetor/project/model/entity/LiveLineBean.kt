/*
 * Holds one playable live, scene or replay line as mutable nullable fields. getLiveUrl picks which
 * address to play. copy gives an independent duplicate, so a caller can change the copy without
 * touching the original.
 */
package com.dalvetor.project.model.entity

/**
 * 通用  播放画面 对象
 * 包括 直播 直播画面 回放 回放画面
 */
class LiveLineBean{
    //id
    var id:String?=null
    //标题
    var name:String?=null
    var lineType=1//1直播线路 2直播画面 3回放
    var lsId:String?=null
    var cloudLineId:String?=null
    var publishRtmp:String?=null
    var playHdl:String?=null
    var playHls:String?=null
    var playRtmp:String?=null
    var screenType:Int?=1//1横屏0竖屏
    var snapshot:String?=null
    //回放有
    var playback:String?=null
    var cloudLineConnect:Int=0
    var lineImgPath:String?=null
    //直播状态
    var status=0

    /**
     * Checks HLS first, then RTMP, and returns playHdl unchecked as the last resort, so the result
     * can still be null or empty; for example, an empty playHls with a set playRtmp returns
     * playRtmp.
     */
    fun getLiveUrl():String?{
        //优先hls，其次rtmp，最后hdl
        return if(!playHls.isNullOrEmpty()){
            playHls
        }else if(!playRtmp.isNullOrEmpty()){
            playRtmp
        }else{
            playHdl
        }
    }

    /**
     * Copies all fifteen fields one by one, so any new field needs a line here or copies will
     * silently drop it.
     */
    fun copy(): LiveLineBean {
        val lineBean=LiveLineBean()
        lineBean.id=this.id
        lineBean.name=this.name
        lineBean.lineType=this.lineType
        lineBean.lsId=this.lsId
        lineBean.cloudLineId=this.cloudLineId
        lineBean.publishRtmp=this.publishRtmp
        lineBean.playHdl=this.playHdl
        lineBean.playHls=this.playHls
        lineBean.playRtmp=this.playRtmp
        lineBean.screenType=this.screenType
        lineBean.snapshot=this.snapshot
        lineBean.playback=this.playback
        lineBean.cloudLineConnect=this.cloudLineConnect
        lineBean.lineImgPath=this.lineImgPath
        lineBean.status=this.status
        return lineBean
    }

    /**
     * The status field defaults to 0, which matches neither constant.
     */
    companion object {
        const val STATUS_CONNECT=1//直播状态 直播
        const val STATUS_DISCONNECT=2//直播状态 未直播
    }
}
