/*
 * A DrawerLayout that builds its own two children, a main content frame and a start-gravity drawer
 * frame, and lets callers fill them with views or fragments. Opening and closing the drawer go
 * through openLeft and closeLeft, which also switch drawer lock modes and report to an optional
 * OnPageChangeListener. The layout registers itself as its own DrawerListener. It also becomes the
 * listener of a SettingFragment placed in the drawer, and forwards eye-protection switches to
 * ProtectEyeModuleUtils with the context cast to an Activity.
 */
package com.garsavel.yuwenxiezuo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.garsavel.yuwenxiezuo.R;
import com.garsavel.yuwenxiezuo.fragment.SettingFragment;
import com.garsavel.yuwenxiezuo.listener.RightMenuListener;
import com.garsavel.yuwenxiezuo.util.Logger;
import com.garsavel.yuwenxiezuo.util.ProtectEyeModuleUtils;
import com.garsavel.yuwenxiezuo.util.ScreenUtil;

public class LDVTDrawLayout extends DrawerLayout implements RightMenuListener, DrawerLayout.DrawerListener {
    public static final String TAG = LDVTDrawLayout.class.getSimpleName();

    /**
     * Kept for building the child frames and for the Activity casts in the eye-protection
     * callbacks, so the layout must be created with an Activity context for those callbacks to
     * work.
     */
    private Context context;
    private FrameLayout mLeftView;
    private FrameLayout mMainView;

    public LDVTDrawLayout(@NonNull Context context) {
        this(context, null);
    }

    public LDVTDrawLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LDVTDrawLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        // The layout listens to its own drawer events; setListener can add more listeners
        // alongside it.
        addDrawerListener(this);
    }

    private OnPageChangeListener onPageChangeListener;
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener){
        this.onPageChangeListener = onPageChangeListener;
    }

    private void initView(){
        // The content frame is added first and has no gravity, which DrawerLayout treats as the
        // main content; the frame with START gravity, added next, becomes the drawer.
        mMainView = new FrameLayout(context);
        mMainView.setId(R.id.drawer_main);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (ScreenUtil.isLand(context)) {
            params.width = ScreenUtil.getScreenSize(context).widthPixels / 3 * 2;
        }
        // In portrait the width stays MATCH_PARENT (-1), so -1/3 is 0 and the margin is 100 px. On
        // a 1920 px landscape screen the width is 1280 and the margin is 426 + 100 = 526 px.
        params.leftMargin = params.width / 3 + 100;
        mMainView.setLayoutParams(params);
        addView(mMainView);

        mLeftView = new FrameLayout(context);
        mLeftView.setId(R.id.drawer_left);
        LayoutParams layoutLeftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutLeftParams.gravity = Gravity.START;
        if (ScreenUtil.isLand(context)) {
            // On that same 1920 px screen the drawer is 640 px wide, one third of the screen
            // width.
            layoutLeftParams.width = ScreenUtil.getScreenSize(context).widthPixels / 3;
        }
        mLeftView.setLayoutParams(layoutLeftParams);
        addView(mLeftView);
    }

    public void addMainView(View view){
        if (mMainView == null || view == null){
            return;
        }
        if (mMainView.getChildCount() > 0) {
            mMainView.removeAllViews();
        }
        mMainView.addView(view);
    }

    public void addMainFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if(fragmentManager == null || fragment == null  || mLeftView == null){
            return;
        }
        // A fragment not yet attached is added into the main frame under the tag; one already
        // added is only shown again, so repeated calls do not stack copies.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(mMainView.getId(), fragment, tag)
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .show(fragment)
                    .commit();
        }
    }

    public void addLeftView(View view){
        if (mLeftView == null || view == null){
            return;
        }
        if (mLeftView.getChildCount() > 0) {
            mLeftView.removeAllViews();
        }
        mLeftView.addView(view);
    }

    public void addLeftFragment(FragmentManager fragmentManager,Fragment fragment, String tag) {
        if(fragmentManager == null || fragment == null  || mLeftView == null){
            return;
        }
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(mLeftView.getId(), fragment, tag)
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .show(fragment)
                    .commit();
        }
        // A SettingFragment that has no listener gets this layout as its listener; an existing
        // listener is kept, not replaced.
        if (fragment instanceof SettingFragment) {
            SettingFragment settingFragment = (SettingFragment) fragment;
            if (settingFragment.getListener() == null){
                settingFragment.setListener(this);
            }
        }
    }


    public void closeAllMenu() {
        closeLeft();
    }

    public void openLeft() {
        if (mLeftView == null){
            return;
        }
        // Acts as a toggle: an open drawer is closed through closeLeft; otherwise the drawer opens
        // and the end-side drawer is locked closed.
        if (mLeftView != null&&isDrawerOpen(mLeftView)){
            closeLeft();
        }else{
            openDrawer(mLeftView);
            if (mLeftView != null)
                setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }
    }

    public void closeLeft() {
        if (mLeftView == null){
            return;
        }
        if (isDrawerOpen(mLeftView)){
            closeDrawer(mLeftView);
        }
        // Fires on every call, even if the drawer was already closed, and reports tag 1 through
        // onPageOpened; the unlock that follows clears the end-side lock set by openLeft.
        if (onPageChangeListener != null)
            onPageChangeListener.onPageOpened(1);
        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    public boolean isAllClose() {
        if (mLeftView == null){
            return true;
        }
        return !isDrawerOpen(mLeftView);
    }



    @Override
    public void closeProtectEyeMode() {
        ProtectEyeModuleUtils.getInstance().closeOpenEyeMode((Activity) context);
    }

    @Override
    public void openProtectEyeMode() {
        ProtectEyeModuleUtils.getInstance().switchDark((Activity) context);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        Logger.getLogger().d(TAG + "view=" + drawerView);
        // Only a drawer whose id is drawer_right triggers the callback, with tag -1; the drawer
        // built in initView has the id drawer_left, so its opening is only logged.
        if (onPageChangeListener != null && drawerView.getId() == R.id.drawer_right) {
            onPageChangeListener.onPageOpened(-1);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        Logger.getLogger().d(TAG + "view=" + drawerView);
        if (onPageChangeListener != null && drawerView.getId() == R.id.drawer_right) {
            onPageChangeListener.onPageClosed(-1);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public interface OnPageChangeListener{

        void onPageOpened(int pageTag);

        void onPageClosed(int pageTag);
    }



    /**
     * Adds a listener next to this layout, which stays registered from the constructor; it does
     * not replace it.
     */
    public void  setListener(DrawerListener listener){
        this.addDrawerListener(listener);
    }

}
