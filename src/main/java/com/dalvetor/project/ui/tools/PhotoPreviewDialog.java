/*
 * Shows a full-screen pager of images with an "n/total" counter. Tapping an image, pressing back
 * or cancelling closes it. setDate supplies the paths and start index, and update applies them
 * when the view is built. The download button fetches the current image with Glide on a background
 * thread, then on the UI thread copies it into an images folder, adds it to MediaStore and asks
 * the media scanner to scan it.
 */
package com.dalvetor.project.ui.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.BaseDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.dalvetor.project.R;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.MD5Util;
import com.dalvetor.project.model.utils.common.SDCardUtil;
import com.dalvetor.project.model.utils.common.StorageUtil;
import com.dalvetor.project.views.DotViews;
import com.dalvetor.project.views.imageview.PhotoPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PhotoPreviewDialog extends BaseDialogFragment implements View.OnClickListener
{
    public static final String PATHS = "paths";
    public static final String INDEX = "index";
    private ImageView mBackImageView;
    /**
     * Null until setDate, and the pager reports no pages while it is null.
     */
    private List<String> mPaths;
    private int mIndex;
    private DotViews mDotViews;
    private ViewPager mPhotoViewPager;
    private ImageView mDownloadPicImgeView;
    private TextView mCurrentTv;
    /**
     * Path of the page on screen, set in setCurrentPositonTv and used by the download button.
     */
    private String mCurrentImagePath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_photopreview_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onInitViews(view);
    }


    public void onInitViews(View view){

        mBackImageView = view.findViewById(com.tvs.metoo.R.id.back_btn);
        mDownloadPicImgeView =view.findViewById(R.id.article_download_pic_iv);
        mCurrentTv = view.findViewById(R.id.article_photopic_tv);
        mBackImageView.setOnClickListener(this);
        mDownloadPicImgeView .setOnClickListener(this);
        mDotViews = view.findViewById(R.id.activity_photo_preview_dots);
        mPhotoViewPager = view.findViewById(R.id.activity_photo_preview_viewpager);
        mPhotoViewPager.setAdapter(mPagerAdapter);
        mPhotoViewPager.addOnPageChangeListener(new PageChanged());
        update();
    }

    /**
     * Moves the pager, counter and dots to mIndex, and the dots are then hidden, so only the
     * counter shows the position.
     */
    private void update()
    {
        if (mPaths == null) {
            return ;
        }
        mPhotoViewPager.setCurrentItem(mIndex);
        setCurrentPositonTv(mIndex);
        mDotViews.setSize(mPaths.size());
        mDotViews.select(mIndex);
        mDotViews.setVisibility(View.GONE);
    }

    private class PageChanged implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            mDotViews.select(position);
            setCurrentPositonTv(position);
        }

    }

    private void setCurrentPositonTv(int index){
        // An index past the end keeps the previous path, but the counter is still written.
        if(mPaths.size() > index){
            mCurrentImagePath = mPaths.get(index);
        }
        // The counter is one-based, so index 2 of 5 paths reads "3/5".
        mCurrentTv.setText((index + 1) + "/" + mPaths.size());
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The black no-title theme makes the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog)
    {
        super.onCancel(dialog);
        outPhotoPrivew();
    }

    /**
     * Copies the paths into the dialog's own list. Called before the view exists, update picks
     * them up. Called later, only the adapter is refreshed and the page and counter stay where
     * they were.
     */
    public void setDate(List<String> paths, int index){
        if(mPaths == null)mPaths = new ArrayList<>();
        mPaths.clear();
        mPaths.addAll(paths);
        mIndex = index;
        if(mPagerAdapter != null){
            mPagerAdapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.article_download_pic_iv) {
            // The stored path goes through ImageUrlBuilder.getAbsUrl before download.
            saveChoicePic(ImageUrlBuilder.getAbsUrl(mCurrentImagePath));
        } else if (id == com.tvs.metoo.R.id.back_btn) {
            outPhotoPrivew();
        }
    }

    /**
     * Each page is a new PhotoPreview that is removed again in destroyItem.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter(){

        @Override
        public int getCount()
        {
            return mPaths == null ? 0 : mPaths.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            PhotoPreview view = new PhotoPreview(getContext());
            ((ViewPager)container).addView(view);
            String path = mPaths.get(position);
            // A path starting with "/" is loaded as a local file, and any other path is first made
            // absolute with getAbsUrl.
            if (!path.startsWith("/"))
            {
                path = ImageUrlBuilder.getAbsUrl(path);
            }
            view.loadImage(path);
            view.setOnClickListener(photoItemClickListener);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key and the view are compared
            // directly.
            return view == object;
        }

    };

    private View.OnClickListener photoItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
    /**
     * Any exception thrown by dismiss is swallowed here and does not reach the caller.
     */
    private void outPhotoPrivew()
    {
        try
        {
            dismiss();
        }
        catch (Exception e)
        {

        }

    }

    /**保存图片进本地*/
    private void saveChoicePic(final String url){
        // future.get() blocks until Glide finishes, so the download runs off the UI thread, and
        // SIZE_ORIGINAL keeps the file unscaled.
        Dispatcher.runOnCommonThread(new Runnable()
        {
            @Override
            public void run() {
                FutureTarget<File> future = Glide.with(getContext())
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    final File cacheFile = future.get();
                    // Both the success and failure paths post their work back to the UI thread.
                    notifyAlbum(cacheFile);
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                    notifySaveFailed();
                }
                catch (ExecutionException e1)
                {
                    e1.printStackTrace();
                    notifySaveFailed();
                }
            }
        });

    }

    private void notifySaveFailed(){
        Dispatcher.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Context context = getContext();
                // The dialog may be detached by the time the download ends, and then no toast is
                // shown.
                if(context == null){
                    return;
                }
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void notifyAlbum(final File file){
        Dispatcher.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {

                Context context = getContext();
                if(context == null){
                    return;
                }
                // The name is the MD5 of the cache file's path, so the same cached file always
                // maps to the same target name.
                String md5 = MD5Util.getMD5String(file.getAbsolutePath());
                File targetFile = new File(SDCardUtil.getV2ImagePath(), md5+".jpg");
                StorageUtil.copy(file.getAbsolutePath(), targetFile.getAbsolutePath());

                try {
                    // A failed MediaStore insert is only logged, and the scan broadcast and toast
                    // still follow.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), targetFile.getAbsolutePath(), targetFile.getName(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = null;
                // From API 24 the scan gets a content URI from the FileProvider authority, and
                // older versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.tvs.metoo.fileprovider", targetFile);
                } else {
                    uri = Uri.fromFile(targetFile);
                }
                intent.setData(uri);
                context.sendBroadcast(intent);
                Toast.makeText(context, "已保存到SD卡v2gogo/images文件夹下", Toast.LENGTH_LONG).show();
            }
        });

    }
}
