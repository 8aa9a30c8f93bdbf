/*
 * Callback taking a list of type strings and an openView number.
 */
package com.garsavel.yuwenxiezuo.listener;

import java.util.List;

public interface DrawerLayouyListener {
    void openSettingMenu(List<String> types, int openView);

}
