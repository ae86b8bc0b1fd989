/*
 * Builds a WeChat mini-program share message and sends it to a chat session through Wechat.wxAPI,
 * which must be non-null when the request is sent. The thumbnail comes either from the launcher
 * icon, on the calling thread, or from a URL loaded by Glide on a new thread. In both cases
 * ImgUtils compresses it toward 128 KB before sendMiniProgramReq wraps the message in a request
 * with a time-based transaction id.
 */
package com.dalvetor.project.model.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.dalvetor.project.R;
import com.dalvetor.project.cordova.wechat.Wechat;
import com.dalvetor.project.model.thread.Dispatcher;

import java.util.concurrent.ExecutionException;

public class WeChatUtil {


    public static void shareMiniProgramToWx(String userName, String title, String description, String webpageUrl, String path, int miniprogramType,final String shareThumbUrl ,final Context context ) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        //小程序网页地址
        miniProgramObj.webpageUrl = webpageUrl;
        //正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType = miniprogramType;
        //小程序原始id-原始账号
        miniProgramObj.userName = userName;
        //小程序页面路径
        miniProgramObj.path = path;
        // Asks WeChat to attach a share ticket to the shared card.
        miniProgramObj.withShareTicket = true;
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        //小程序消息title
        msg.title = title;
        //小程序消息desc
        msg.description = description;

        if (shareThumbUrl == null) {
            // With no URL, the message is built and sent at once on the caller's thread, using the
            // launcher icon as its thumbnail.
            msg.thumbData = ImgUtils.bmpToByteArray(ImgUtils.compressImage(ImgUtils.getBitmapFormResources(context, R.mipmap.ic_launcher),128));
            sendMiniProgramReq(msg);
        } else {
            // The thumbnail is loaded off the calling thread; the message is sent on the UI thread
            // once the load has finished (without thumbnail data if it failed).
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This call blocks until Glide finishes, which is why it runs on the new
                    // thread.
                    Bitmap bitmap = returnBitMap(shareThumbUrl, context);
                    if (bitmap != null) {
                        msg.thumbData = ImgUtils.bmpToByteArray(ImgUtils.compressImage(bitmap, 128));
                    }
                    Dispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendMiniProgramReq(msg);
                        }
                    });
                }
            }).start();
        }
    }

    private static void sendMiniProgramReq(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "miniProgram" followed by the current millisecond count, so requests
        // sent in different milliseconds get distinct ids.
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // WXSceneSession sends the card to a chat conversation.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        Wechat.wxAPI.sendReq(req);
    }


    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //借助Glide同步加载URL对应的图片，居中裁剪为500x500的bitmap，失败时返回null
    public static Bitmap returnBitMap(final String url, final Context context){
        try {
            // get() blocks the calling thread until the 500x500 bitmap is ready; exceptions other
            // than the two caught ones propagate to the caller.
            return  Glide.with(context).load(url).asBitmap().centerCrop().into(500,500).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
