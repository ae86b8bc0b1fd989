/*
 * Runs a shake-for-prize screen: a shake from ShakeSensor, or a call to startShake, asks the
 * presenter for a result while the hand image plays an animation. The result is shown in a coin
 * dialog or a plain dialog once both the animation has ended and the result has arrived, whichever
 * comes last. The shaking flag gates rounds: it is set when a round starts and cleared only when a
 * result dialog is dismissed or after an error. The presenter also pushes back theme images, a
 * banner ad, the coin count and errors; theme images are queued and loaded one at a time, each
 * load's listener starting the next.
 */
package com.dalvetor.project.ui;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.domain.home.ShakeAdInfo;
import com.dalvetor.project.model.domain.home.ShakeResultInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.widget.V2LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import unnamed.Glide;
import unnamed.ImageLoader;
import unnamed.RequestListener;
import unnamed.ShakeCoinDialog;
import unnamed.ShakeContract;
import unnamed.ShakePresenter;
import unnamed.ShakeResultDialog;
import unnamed.ShakeSensor;
import unnamed.Target;
import unnamed.UrlRouter;

public class ShakeFragment extends BaseFragment implements ShakeContract.View, Animation.AnimationListener, ShakeSensor.ShakeListener {


    /**
     * Bound by the view injector in initViews and set to null again in onDestroyView.
     */
    ImageView mBg;
    ImageView mImageShakeCircle;
    ImageView mHandImage;
    ImageView mOverImage;
    ImageView mAdImage;
    ImageView mCloseBtn;
    RelativeLayout mAdContainer;
    TextView mDescription;
    TextView mCoinText;
    LinearLayout mCoinLayout;
    V2LoadingView mLoadingView;

    private ShakeSensor shakeSensor;

    private ShakeContract.Presenter presenter;
    private Animation shakeAnimation;

    private ShakeResultDialog resultDialog;
    private ShakeCoinDialog coinDialog;
    /**
     * Result of the current round; showResult does nothing while it is null.
     */
    private ShakeResultInfo resultInfo;
    private SoundPool soundPool;
    /**
     * Maps key 1 to the loaded shake sound and key 2 to the match sound.
     */
    private Map<Integer, Integer> soundIds;
    /**
     * True while a round is open; startShake starts nothing new until a dialog dismissal or
     * onError sets it back to false.
     */
    private boolean shaking = false;
    /**
     * Theme images still to load, in slot order; may hold null entries for missing types.
     */
    private Queue<ShakeAdInfo> adQueue = new LinkedList<>();
    /**
     * Both success and failure move on to the next queued image, so one failed image does not stop
     * the rest from loading.
     */
    private RequestListener<ShakeAdInfo, Bitmap> imageRequestListener = new RequestListener<ShakeAdInfo, Bitmap>() {
        @Override
        public boolean onException(Exception e, ShakeAdInfo model, Target<Bitmap> target, boolean isFirstResource) {
            showNextImage();
            return true;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, ShakeAdInfo model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
            LogUtil.d("app", " onResourceReady() called with: " + "resource = [" + "], model = [" + model + "], target = [" + target + "], isFromMemoryCache = [" + isFromMemoryCache + "], isFirstResource = [" + isFirstResource + "]");
            showNextImage();
            return false;
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ui_shake, container, false);
    }

    @Override
    public void initViews(View fragmentView) {
        ButterKnife.inject(this, fragmentView);
        // The title bar is shown only when the fragment is not nested inside a parent fragment.
        if (getParentFragment() == null) {
            showTitleBar();
            setTitle("");
        } else {
            hideTitleBar();
        }
        shakeSensor = new ShakeSensor(getActivity());
        shakeSensor.addListener(this);
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_SHAKE, getString(R.string.home_shake));
    }

    @Override
    public void onShake() {
        startShake();
    }

    @Override
    public void startPresenter() {
        initSoundPool();
        // The presenter field is only assigned in setPresenter, so presenter.start() relies on
        // this constructor passing itself back through that method.
        new ShakePresenter(this);
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shakeSensor != null) {

            try {
                // If the sensor cannot start, a toast is shown and the screen stays usable, but
                // shakes then come only through direct startShake calls.
                shakeSensor.start();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
                showToast(getString(R.string.shake_fail_tip));
            }
        }
    }

    @Override
    public void onPause() {
        if (shakeSensor != null) {
            // Stopped before super.onPause so no shake is delivered while the fragment is paused.
            shakeSensor.stop();
        }
        super.onPause();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Key 1 is the shake sound; with a loop count of 1 SoundPool plays it twice in total.
        playSound(1, 1);
        resultInfo = null;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // The result has not arrived yet; the round stays open and onShakeResult shows it on
        // arrival, since hasEnded is then true.
        if (resultInfo == null) {
            shaking = true;
        } else {
            showResult();
        }
    }

    private void showResult() {
        if (resultInfo == null) {
            return;
        }
        if (soundPool != null && soundIds != null && soundIds.size() > 1)
            soundPool.stop(soundIds.get(1));
        // Types 1 and 2 go to the coin dialog, every other type to the plain dialog.
        if (resultInfo.getType() == 1 || resultInfo.getType() == 2) {
            showCoinDialog();
        } else {
            showNormalDialog();
        }
    }

    private void showNormalDialog() {
        playSound(soundIds.get(2), 0);
        // Created once and reused; its dismiss listener is what ends the round.
        if (resultDialog == null) {
            resultDialog = new ShakeResultDialog(getActivity(), R.style.style_action_sheet_dialog);
            resultDialog.setDismissListener(new ShakeResultDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    shaking = false;
                }
            });
        }
        resultDialog.show();
        resultDialog.setResult(resultInfo);
    }

    private void showCoinDialog() {
        playSound(soundIds.get(2), 0);
        if (coinDialog == null) {
            coinDialog = new ShakeCoinDialog(getActivity(), R.style.style_action_sheet_dialog);
            coinDialog.setDismissListener(new ShakeCoinDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    shaking = false;
                    // Refreshes the coin balance after a coin result is dismissed.
                    MasterManager.getInteractor().getUserCoin(null);
                }
            });
        }
        coinDialog.show();
        coinDialog.setResult(resultInfo);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * number is the SoundPool loop count: 0 plays once, 1 plays twice; nothing plays before
     * initSoundPool has run.
     */
    private void playSound(int sound, int number) {
        Log.d("app", "playSounds: sound:" + sound + "  number " + number);
        if (soundPool != null)
            soundPool.play(soundIds.get(sound), 0.8f, 0.8f, 0, number, 1);
    }

    private void initSoundPool() {
        // At most three streams at once, on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
        soundIds.put(1, soundPool.load(getContext(), R.raw.shake_sound_male, 1));
        soundIds.put(2, soundPool.load(getContext(), R.raw.shake_match, 1));
    }

    @Override
    public void startShake() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_yao_yi_yao_hand);
            // With fill enabled but fillAfter false, the hand returns to its start pose when the
            // animation ends.
            shakeAnimation.setFillEnabled(true);
            shakeAnimation.setFillAfter(false);
            shakeAnimation.setAnimationListener(this);
        }

        // A showing plain result dialog is closed on a new shake; the coin dialog is not touched
        // here.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        // While a round is open, a shake only does the dismissal above and starts nothing.
        if (!shaking) {
            StatUtils.addShakePrizeEvent();
            resultInfo = null;
            presenter.shake();
            mHandImage.startAnimation(shakeAnimation);
            shaking = true;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        if (presenter != null) {
            presenter.destroy();
        }
        // shakeSensor is created in initViews, so it is not null-checked here.
        shakeSensor.removeListener(this);
    }

    @Override
    public void onAdList(List<ShakeAdInfo> response) {
        // An empty first page still ends the loading view; a non-empty one goes straight to image
        // loading.
        if (response == null || response.isEmpty()) {
            mLoadingView.loadComplete();
            return;
        }
        loadAdList(response);
    }

    @Override
    public void onMoreAdList(List<ShakeAdInfo> response) {
        // An empty extra page is ignored.
        if (response == null || response.isEmpty()) {
            return;
        }
        loadAdList(response);
    }

    private void showNextImage() {
        Log.d("app", "showImageQueue() called with: response = [" + adQueue.size() + "]");
        // Null slots from loadAdList come out of the queue as null and are skipped.
        if (adQueue.isEmpty()) return;
        ShakeAdInfo bean = adQueue.poll();
        if (bean == null) {
            showNextImage();
            return;
        }
        Log.d("app", "showImages: " + bean);
        // Types 14 to 17 choose the target view and the drawable resource passed along with it;
        // any other type loads nothing, which also ends the chain.
        switch (bean.getType()) {
            case 14:
                loadImage(bean, mBg, R.drawable.bg_shake_bg);
                break;
            case 15:
                loadImage(bean, mImageShakeCircle, R.drawable.ic_shake_3);
                break;
            case 16:
                loadImage(bean, mHandImage, R.drawable.ic_shake_hande);
                break;
            case 17:
                loadImage(bean, mOverImage, R.drawable.ic_shake_over);
                break;
        }
    }

    private void loadImage(ShakeAdInfo bean, ImageView imageView, int holderId) {
        // Every load passes imageRequestListener, whose callbacks start the next queued image.
        Glide.b(getContext()).using(new ImageLoader.Builder(getContext()))
                .load(bean).l().a(holderId).c(holderId).d()
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .listener(imageRequestListener)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    private void loadAdList(List<ShakeAdInfo> response) {
        LogUtil.d("app", "loadShakeResFile() called with: response = [" + response + "]");
        if (response.isEmpty()) {
            return;
        }
        // Four fixed slots, one per image type, so the queue always has that load order.
        List<ShakeAdInfo> list = new ArrayList<>(4);
        // Drops images still pending from an earlier list before the new ones are queued.
        adQueue.clear();
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
        // Load order: background, overlay, circle, hand
        for (ShakeAdInfo bean : response) {
            // For response types [16, 14, 99] the slots become [bg, null, null, hand]: 99 is
            // ignored, and a later bean of a repeated type overwrites the earlier one.
            switch (bean.getType()) {
                case 14:
                    list.set(0, bean);
                    break;
                case 15:
                    list.set(2, bean);
                    break;
                case 16:
                    list.set(3, bean);
                    break;
                case 17:
                    list.set(1, bean);
                    break;
            }
        }
        adQueue.addAll(list);
        showNextImage();
    }

    @Override
    public void onAd(final ShakeAdInfo adInfo) {
        // A null ad hides the ad container.
        if (adInfo != null) {
            mAdContainer.setVisibility(View.VISIBLE);
            Glide.b(getContext()).load(adInfo.getImg()).b().d().priority(Priority.LOW).diskCacheStrategy(DiskCacheStrategy.ALL).into(mAdImage);
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdContainer.setVisibility(View.GONE);
                }
            });
            mAdContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(v.getContext(), adInfo.getUrl());
                }
            });
        } else {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShakeResult(ShakeResultInfo result) {
        if (result == null) {
            return;
        }
        resultInfo = result;
        // The result is shown now only if the animation has already ended; otherwise
        // onAnimationEnd shows it.
        if (shaking && shakeAnimation.hasEnded()) {
            showResult();
        }
    }

    @Override
    public void onError(int statusCode, String msg) {
        showToast(msg);
        // The failed round ends here, so the next shake starts a new one. A hand still moving is
        // stopped first; its onAnimationEnd goes to the front of the queue, so the reset is
        // posted behind it.
        mHandImage.clearAnimation();
        mHandImage.post(new Runnable() {
            @Override
            public void run() {
                shaking = false;
            }
        });
    }

    @Override
    public void onCoin(int coin) {
        // Shows the coin count as plain digits.
        mCoinText.setText(String.valueOf(coin));
    }

    @Override
    public void setPresenter(ShakeContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
