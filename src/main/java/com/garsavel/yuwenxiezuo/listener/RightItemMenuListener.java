/*
 * Receives group titles or "childGroup_"-prefixed child names from SettingFragment clicks.
 */
package com.garsavel.yuwenxiezuo.listener;

//右侧菜单点击接口
public interface RightItemMenuListener {
    void onItemClick(String title);
}
