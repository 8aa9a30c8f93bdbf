/*
 * Dims the screen in eye-protection mode by animating the alpha of a background view's drawable. A
 * singleton holds the view, the activity and the mode flags. openWindowLight or touchWindow must
 * store the view first. touchWindow then lightens the view on each touch and posts a delayed
 * message, and VTHandler darkens the view only if no newer touch came within seven seconds.
 * switchDark and closeOpenEyeMode turn the mode on or off at once and save the choice through
 * SharedPreferencesUtils.
 */
package com.garsavel.yuwenxiezuo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

public class ProtectEyeModuleUtils {

    public static final String TAG = "ProtectEyeModuleUtils";
    /**
     * 屏幕调暗延时开启时间
     */
    private static final int WINDOW_DARK_INTERVAL = 7 * 1000;

    /**
     * Dark target as a fraction of full alpha; since getWindowBrightness returns 1, the target is
     * (int)(255 * 0.8) = 204.
     */
    private static final float WINDOW_DARK_SCALE = .8f;

    private static final int MESSAGE_WINDOW_DARK = 2;
    private static volatile ProtectEyeModuleUtils instance;
    /**
     * Shared by every fade; starting a new fade ends any running one first.
     */
    private static ValueAnimator valueAnimator;
    private View viewBg;
    private VTHandler vtHandler = new VTHandler();
    private Activity activity;
    private boolean openProtectEyeMode;
    /**
     * True from switchDark until its fade ends or is cancelled; while it is set, touchWindow does
     * nothing.
     */
    private boolean isDark;

    /**
     * switchDark sets this to 0, so any pending dark message passes the elapsed-time check when it
     * fires.
     */
    long lastTouchTime;

    private ProtectEyeModuleUtils() {
    }

    public static ProtectEyeModuleUtils getInstance() {

        if (instance == null) {
            synchronized (ProtectEyeModuleUtils.class) {
                if (instance == null)
                    instance = new ProtectEyeModuleUtils();
            }
        }
        return instance;
    }

    /**
     * Fades the view to the dark alpha over 2 s, only when the mode is on and a view is given.
     */
    private void windowDark(View viewBg) {//调暗
        Logger.getLogger().d(TAG + "windowDark:");
        if (viewBg == null) return;
        if (openProtectEyeMode == true) {
            Logger.getLogger().d(TAG + "windowDark:>>> openProtectEyeMode：true");
            if(activity!=null) {
                setViewBgAlpha(viewBg, WINDOW_DARK_SCALE * getWindowBrightness(activity.getWindow()), 2000, null);
            }else{
                setViewBgAlpha(viewBg, WINDOW_DARK_SCALE * getWindowBrightness(null), 2000, null);
            }
        }
    }

    /**
     * 立即调暗
     * @param activity
     */
    public void switchDark(Activity activity) {//调暗
        if (activity == null) return;
        SharedPreferencesUtils.getInstance(activity).setIsOpenEyeMode(true);
        lastTouchTime = 0;
        isDark = true;
        openProtectEyeMode = true;
        Logger.getLogger().d(TAG + "switchDark: true");
        // Fades the stored viewBg, not a parameter, so nothing moves until openWindowLight or
        // touchWindow has stored a view.
        setViewBgAlpha(viewBg, WINDOW_DARK_SCALE * getWindowBrightness(activity.getWindow()), 2000, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isDark = false;
                Logger.getLogger().d(TAG + "onAnimationCancel: ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isDark = false;
                Logger.getLogger().d(TAG + "onAnimationEnd: ");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    public void closeOpenEyeMode(Activity activity) {//调亮
        Logger.getLogger().d(TAG + "closeOpenEyeMode: ");
        // Returns without clearing the flag or saving the off state when no view has been stored.
        if (activity == null || viewBg == null) return;
        openProtectEyeMode = false;
        SharedPreferencesUtils.getInstance(activity).setIsOpenEyeMode(false);
        setViewBgAlpha(viewBg, 0, 500, null);
        Logger.getLogger().d(TAG + "closeOpenEyeMode: >> activity" + (activity == null ? false : true));

    }

    public void windowLight(View viewBg) {//调亮
        setViewBgAlpha(viewBg, 0, 500, null);
    }


    /**
     * Each accepted touch lightens the view, records the time and posts a dark message. Example:
     * touches at 0 and 3000 ms; the first message fires at 7000 with 7000 - 3000 = 4000 elapsed
     * and is skipped, and the second fires at 10000 and darkens.
     */
    public void touchWindow(Activity activity, View viewBg) {//进行休眠定义
        Logger.getLogger().d(TAG + "touchWindow: >>>>>>> openProtectEyeMode : " + openProtectEyeMode + "\tisDark：" + isDark);
        if (openProtectEyeMode == true && isDark == false) {
            if (viewBg != null)
                this.viewBg = viewBg;
            this.activity = activity;
            windowLight(viewBg);
            lastTouchTime = System.currentTimeMillis();
            Logger.getLogger().d(TAG + "touchWindow:  openProtectEyeMode>>>" + openProtectEyeMode + "\tisDark : " + isDark + "\tlastTouchTime：" + lastTouchTime);
            if (vtHandler != null)
                vtHandler.sendEmptyMessageDelayed(MESSAGE_WINDOW_DARK, WINDOW_DARK_INTERVAL);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first called getInstance.
     */
    public class VTHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WINDOW_DARK: {
                    Logger.getLogger().d(TAG + "handleMessage: openProtectEyeMode：" + openProtectEyeMode + "\tcurrentTime：" + System.currentTimeMillis() + "\tlastTouchTime：" + lastTouchTime);
                    // The check requires a full interval since the latest touch, so messages left
                    // over from older touches do nothing.
                    if (openProtectEyeMode && (System.currentTimeMillis() - lastTouchTime) >= WINDOW_DARK_INTERVAL)
                        windowDark(viewBg);
                }
                break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Stores the view and the activity, fades to transparent, then fades straight to dark when the
     * mode is on.
     */
    public void openWindowLight(Activity activity, View viewBg, boolean openProtectEyeMode) {//进行休眠定义
        this.viewBg = viewBg;
        this.activity = activity;
        windowLight(viewBg);
        setOpenProtectEyeMode(openProtectEyeMode);
        Logger.getLogger().d(TAG + "openWindowLight ：openProtectEyeMode >>>> " + openProtectEyeMode);
        if (this.openProtectEyeMode)
            windowDark(viewBg);
    }

    private void setOpenProtectEyeMode(boolean openProtectEyeMode) {
        this.openProtectEyeMode = openProtectEyeMode;
    }

    private void setViewBgAlpha(final View view, float alphaScale, long duration, AnimatorListenerAdapter animatorListenerAdapter) {
        if (view == null || view.getBackground() == null) return;
        // The alpha is read before any running fade is ended, so the new fade starts from the
        // value seen at this moment.
        int alpha = view.getBackground().getAlpha();
        if (valueAnimator != null && valueAnimator.isRunning())
            valueAnimator.end();
        valueAnimator = ValueAnimator.ofInt(alpha, (int) (255 * alphaScale));
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();//获取当前动画的透明度值
                view.getBackground().setAlpha(value);
            }
        });
        if (animatorListenerAdapter != null)
            valueAnimator.addListener(animatorListenerAdapter);
        valueAnimator.start();
    }

    /**
     * Returns 1 whatever window is passed, so the dark alpha depends only on WINDOW_DARK_SCALE.
     */
    private float getWindowBrightness(Window window) {
        return 1;
    }
}
