/*
 * Encodes bitmaps to bytes, shrinks them below a kilobyte limit by re-encoding at falling quality,
 * and decodes bitmaps from app resources.
 */
package com.dalvetor.project.model.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImgUtils {


    /**
     * Encodes as JPEG at quality 100; bmp must be non-null.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }

    /**
     * Returns null if any step throws, including a decode failure on the re-encoded bytes.
     */
    public static Bitmap compressImage(Bitmap image, int maxSize) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.WEBP, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 100;
            // Integer division means a 128.9 KB result passes a maxSize of 128. The first loop
            // pass re-encodes at quality 100, then 90, 80 and so on; if quality 0 is still too
            // large, the next compress call gets a negative quality, which Bitmap.compress rejects
            // with an exception that the catch turns into null.
            while (baos.toByteArray().length/1024 > maxSize) {  //循环判断压缩后图片是否大于maxSize kb,大于继续压缩
                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;//每次都减少10
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static  Bitmap getBitmapFormResources(Context context, int id){
        return BitmapFactory.decodeResource(context.getResources(),id);
    }
}
