/*
 * Callback pair for switching eye-protection mode on or off.
 */
package com.garsavel.yuwenxiezuo.listener;

//右侧菜单护眼模式接口
public interface RightMenuListener {
    void openProtectEyeMode();

    void closeProtectEyeMode();
}
