/*
 * A QR-code scanning screen. When the fragment becomes visible it checks or requests the camera
 * permission. It then inflates a SurfaceView once and opens the camera when the surface exists,
 * either at once or from surfaceCreated. A CaptureActivityHandler delivers decodes to
 * handleDecode, which beeps and routes web links to a web page, app links to an internal page, and
 * any other text to a dialog. Hiding the fragment stops the handler and closes the camera driver.
 */
package com.dalvetor.project.news.tv;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.ui.SecondaryFragment;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.widget.qrcode.QrCodeUserInterface;
import com.dalvetor.project.widget.qrcode.camera.CameraManager;
import com.dalvetor.project.widget.qrcode.decode.CaptureActivityHandler;
import com.dalvetor.project.widget.qrcode.decode.DecodeManager;
import com.dalvetor.project.widget.qrcode.decode.InactivityTimer;
import com.dalvetor.project.widget.qrcode.view.QrCodeFinderView;

import java.io.IOException;

/**
 * 扫一扫界面
 */
public class ScanFragment extends SecondaryFragment implements SurfaceHolder.Callback,
    View.OnClickListener, QrCodeUserInterface {

  private static final String TAG = "ScanFragment";

  /**
   * 权限请求码
   */
  private static final int REQUEST_PERMISSIONS = 1;
  public static final String INTENT_OUT_STRING_SCAN_RESULT = "scan_result";
  private static final String INTENT_IN_INT_SUPPORT_TYPE = "support_type";

  /**
   * --- View ---
   */
  private View mLlFlashLight;
  private ImageView mIvFlashLight;
  private TextView mTvFlashLightText;
  private QrCodeFinderView mQrCodeFinderView;
  private ViewStub mSurfaceViewStub;
  private SurfaceView mSurfaceView;

  /**
   * 初始状态为打开闪光灯
   */
  private boolean mNeedFlashLightOpen = true;

  /**
   * surface 是否已创建
   */
  private boolean mHasSurface;

  /**
   * Told of each decode through onActivity and shut down in onDestroyView.
   */
  private InactivityTimer mInactivityTimer;

  /**
   * A pool of one stream holding the beep; it is nulled on view destruction, so later decodes play
   * no sound.
   */
  private SoundPool mPool;
  private int soundId;
  /**
   * The latest visibility, read by the delayed camera start so that a hide within 100 ms cancels
   * it.
   */
  private boolean mVisible;
  /**
   * 扫描到成功的handler
   */
  private CaptureActivityHandler mCaptureActivityHandler;

  /**
   * 处理二维码的工具
   */
  private DecodeManager mDecodeManager = new DecodeManager();

  @Override protected View getContentView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.frag_tv_scan, container, false);
  }

  @Override protected void initViews(View contentView) {
    mIvFlashLight = contentView.findViewById(R.id.qr_code_iv_flash_light);
    mTvFlashLightText = contentView.findViewById(R.id.qr_code_tv_flash_light);

    mQrCodeFinderView = contentView.findViewById(R.id.qr_code_view_finder);
    mLlFlashLight = contentView.findViewById(R.id.qr_code_ll_flash_light);

    mSurfaceViewStub = contentView.findViewById(R.id.qr_code_view_stub);
    // Reset for each new content view, since the surface of an earlier view does not carry over.
    mHasSurface = false;
  }

  @Override protected void initListeners() {
    mIvFlashLight.setOnClickListener(this);
  }

  @Override protected void initDatas() {
    CameraManager.init();
    mInactivityTimer = new InactivityTimer(getActivity());
    // The arguments are at most one concurrent stream, music stream type and quality 0; load
    // returns the id that handleDecode plays.
    mPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    soundId = mPool.load(getContext(), R.raw.beep, 1);
  }

  @Override protected void onVisibleChange(boolean isVisible) {
    Log.d(TAG, "onVisibleChange() called with: visible = [" + isVisible + "]");
    mVisible = isVisible;
    if (isVisible) {
      if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
          == PackageManager.PERMISSION_GRANTED) {
        // The camera opens 100 ms after becoming visible, and only if the fragment is still
        // visible then.
        Dispatcher.delayRunOnUiThread(new Runnable() {
          @Override public void run() {
            if (mVisible) initCamera();
          }
        }, 100);
      } else {
        // 请求权限
        requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_PERMISSIONS);
      }
    } else {
      // Hiding always goes through closedCamera, which does nothing if no capture handler was
      // created.
      closedCamera();
    }
  }

  private void closedCamera() {
    if (mCaptureActivityHandler != null) {
      try {
        // The handler is stopped before the surface callback is removed and the driver closed. Any
        // exception in these steps finishes the host activity.
        mCaptureActivityHandler.quitSynchronously();
        mCaptureActivityHandler = null;
        if (mSurfaceView != null) mSurfaceView.getHolder().removeCallback(this);
        CameraManager.get().closeDriver();
      } catch (Exception e) {
        getActivity().finish();
      }
    }
  }


  @Override public void onResume() {
    super.onResume();
  }

  private void initCamera() {
    // A ViewStub can be inflated only once, so the surface is inflated only while mSurfaceView is
    // null and is reused after that.
    if (mSurfaceView == null) {
      //获取预览界面
      mSurfaceViewStub.setLayoutResource(R.layout.layout_surface_view);
      mSurfaceView = (SurfaceView) mSurfaceViewStub.inflate();
    }
    SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
    // If the surface already exists the camera opens directly. Otherwise the callback is
    // registered, and surfaceCreated opens the camera when the surface arrives.
    if (mHasSurface) {
      initCamera(surfaceHolder);
    } else {
      //开启回调
      surfaceHolder.addCallback(this);
      //设置SurfaceHolder的类型
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
  }

  private void showPermissionDeniedDialog() {
    // Shows the background that covers the preview and hides the finder frame before the dialog
    // appears.
    contentView.findViewById(R.id.qr_code_view_background).setVisibility(View.VISIBLE);
    mQrCodeFinderView.setVisibility(View.GONE);
    mDecodeManager.showPermissionDeniedDialog(getContext());
  }

  @Override public void onDestroyView() {
    if (mInactivityTimer != null) mInactivityTimer.shutdown();
    if (mPool != null) mPool.release();
    // Nulling mSurfaceView makes initCamera inflate again instead of reusing the surface of the
    // destroyed view.
    mPool = null;
    mSurfaceView = null;
    super.onDestroyView();
  }

  // -- 回调的相关方法
  @Override public void handleDecode(Result rawResult) {
    mInactivityTimer.onActivity();
    // A null result offers a dialog whose refresh restarts preview and decoding.
    if (rawResult == null) {
      mDecodeManager.showCouldNotReadQrCodeFromScanner(getContext(),
          new DecodeManager.OnRefreshCameraListener() {
            @Override public void refresh() {
              restartPreview();
            }
          });
    } else {
      // The volumes are 1 and 1, the priority 0, with no loop and a rate of 1.
      if (mPool != null) mPool.play(soundId, 1, 1, 0, 0, 1);
      handleResult(rawResult.getText());
    }
  }

  /**
   * If openDriver returns false or throws a RuntimeException, the permission-denied background is
   * shown. An IOException also shows it.
   */
  private void initCamera(SurfaceHolder surfaceHolder) {
    try {
      if (!CameraManager.get().openDriver(surfaceHolder)) {
        showPermissionDeniedDialog();
        return;
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
      showPermissionDeniedDialog();
      return;
    } catch (RuntimeException e) {
      e.printStackTrace();
      showPermissionDeniedDialog();
      return;
    }

    mQrCodeFinderView.setVisibility(View.VISIBLE);
    mLlFlashLight.setVisibility(View.VISIBLE);
    // On success the finder and flash controls are shown and the background is hidden, the reverse
    // of showPermissionDeniedDialog.
    contentView.findViewById(R.id.qr_code_view_background).setVisibility(View.GONE);
    //默认为关闭闪光灯
    turnFlashLightOff();

    // An existing handler is kept, so reopening after a surface loss does not create a second one.
    if (mCaptureActivityHandler == null) {
      mCaptureActivityHandler = new CaptureActivityHandler(this);
    }
  }

  /**
   * restart the preview
   */
  private void restartPreview() {
    // This does nothing when no handler exists, for example after closedCamera has run; failures
    // are only printed.
    if (mCaptureActivityHandler != null) {
      try {
        mCaptureActivityHandler.restartPreviewAndDecode();
      } catch (Exception de) {
        de.printStackTrace();
      }
    }
  }

  @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    Log.d(TAG, "surfaceChanged() called with: "
        + "holder = ["
        + holder
        + "], format = ["
        + format
        + "], width = ["
        + width
        + "], height = ["
        + height
        + "]");
  }

  @Override public void surfaceCreated(SurfaceHolder holder) {
    Log.d(TAG, "surfaceCreated() called with: holder = [" + holder + "]");
    // The guard keeps a repeated surfaceCreated from opening the camera twice; surfaceDestroyed
    // clears it.
    if (!mHasSurface) {
      mHasSurface = true;
      initCamera(holder);
    }
  }

  @Override public void surfaceDestroyed(SurfaceHolder holder) {
    Log.d(TAG, "surfaceDestroyed() called with: holder = [" + holder + "]");
    mHasSurface = false;
  }

  @Override public Handler getCaptureActivityHandler() {
    return mCaptureActivityHandler;
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.qr_code_iv_flash_light) {
      // mNeedFlashLightOpen means the next tap turns the light on. Starting at true, the first tap
      // calls turnFlashlightOn.
      if (mNeedFlashLightOpen) {
        turnFlashlightOn();
      } else {
        turnFlashLightOff();
      }
    }
  }

  private void turnFlashlightOn() {
    try {
      CameraManager.get().setFlashLight(true);
      // The flag and label change only after setFlashLight succeeds; if it throws, the flag, label
      // and icon stay unchanged.
      mNeedFlashLightOpen = false;
      mTvFlashLightText.setText(getString(R.string.qr_code_close_flash_light));
      mIvFlashLight.setBackgroundResource(R.drawable.flashlight_turn_off);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void turnFlashLightOff() {
    try {
      CameraManager.get().setFlashLight(false);
      // Sets the flag back to true, so after a camera start the first tap turns the light on.
      mNeedFlashLightOpen = true;
      mTvFlashLightText.setText(getString(R.string.qr_code_open_flash_light));
      mIvFlashLight.setBackgroundResource(R.drawable.flashlight_turn_on);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first grant result is read and the request code is not compared; an empty array
    // leaves the screen unchanged.
    if (grantResults.length != 0){
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
        // 动态请求权限需要在权限回调方法中处理获取到权限之后的操作
        initCamera();
      }else {
        //这里是拒绝给APP相机权限
        showPermissionDeniedDialog();
      }
    }
  }


  private void handleResult(String result) {
    if (TextUtils.isEmpty(result)) {
      mDecodeManager.showCouldNotReadQrCodeFromScanner(getContext(),
          new DecodeManager.OnRefreshCameraListener() {
            @Override public void refresh() {
              restartPreview();
            }
          });
      /*
      1、如果二维码里面包含url跳入相应页面
      2、如果包含v2gogo://可以跳入应用
       */
    } else if (result.startsWith("http://") || result.startsWith("https://")) {
      // Decoding is not restarted here or in the internal-link branch.
      WebViewActivity.startActivity(getContext(), result);
    } else if (result.startsWith("dalvetor://")) {
      InternalLinksTool.gotoLink(getContext(), result);
    } else {
      mDecodeManager.showResultDialog(getActivity(), result,
          new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              restartPreview();
            }
          });
    }
  }
}
