/*
 * Manages the menus of a design activity as a stack in menuStack, whose last entry is the menu in
 * front. pushMenuView hides the current top, shows the new menu in the container picked by
 * findMenuContainer and adds it to the stack. Pushing a type equal to the top's only shows the top
 * again. popMenuView hides and drops the top, clearAllMenus hides every entry and empties the
 * stack, and the two getters read the top without changing it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.Iterator;

public class CALMenuManager {
    /**
     * Pairs a menu view with an integer type. Pushes compare the type to detect a repeat of the
     * same menu.
     */
    public static class WDMenuInfo {
        public WDMenuViewBase menuView;
        public int menuType;
    }

    public interface IWDNavButtonListener {
    }

    /**
     * Raw list of WDMenuInfo entries. The last element is the front menu.
     */
    public final ArrayList menuStack;

    public CALMenuManager() {
        this.menuStack = new ArrayList();
    }

    /**
     * Only for CALDesignBaseActivity instances, otherwise returns null. It prefers the edit-page
     * menu container while that is visible and falls back to the view with id container.
     */
    public static ViewGroup findMenuContainer(Activity activity) {
        if (activity instanceof CALDesignBaseActivity) {
            ViewGroup menuContainer =
                    (ViewGroup) activity.findViewById(R.id.container_edit_page_menu);

            if (menuContainer != null && menuContainer.getVisibility() == View.VISIBLE) {
                return menuContainer;
            } else {
                return (ViewGroup) activity.findViewById(com.appsflyer.R.id.container);
            }
        }
        return null;
    }

    /**
     * Hides each menu with the animate flag set and no listener, then empties the stack.
     */
    public void clearAllMenus() {
        ArrayList m_list = this.menuStack;
        if (m_list == null) {
            Log.e("CALMenuManager", "clearAllMenuView--->m_list==null!");
            return;
        } else {
            Iterator it_menuInfo = m_list.iterator();
            WDMenuInfo menuInfo;
            while (it_menuInfo.hasNext()) {
                Object _item = it_menuInfo.next();
                menuInfo = (WDMenuInfo) _item;
                menuInfo.menuView.hideMenu(true, null);
            }
            m_list.clear();
        }
    }

    /**
     * Returns the top entry, or null when the stack is empty or the read fails.
     */
    public WDMenuInfo getCurMenuInfo() {
        ArrayList list = this.menuStack;
        if (list != null && list.size() > 0) {
            WDMenuInfo result = null;
            try {
                result = (WDMenuInfo) list.get(list.size() - 1);
            } catch (Exception ex) {
                LoggerUtil.logException("exception:", ex);
            }
            return result;
        } else {
            Log.e("CALMenuManager", "getCurMenuInfo--->m_list==null!");
            return null;
        }
    }

    /**
     * Returns -1 for an empty stack, 0 when the top entry is null, and otherwise the top's type.
     * For a stack [type 3, type 5] it returns 5.
     */
    public int getCurMenuType() {
        ArrayList stack = this.menuStack;
        WDMenuInfo curMenuInfo = null;
        if (stack != null && stack.size() > 0) {
            try {
                curMenuInfo = (WDMenuInfo) stack.get(stack.size() - 1);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (curMenuInfo != null) {
                return curMenuInfo.menuType;
            }
            return 0;
        }
        Log.e("CALMenuManager", "getCurMenuType--->m_list==null!");
        return -1;
    }

    /**
     * Hides the top menu, then removes it. The menu below is not shown again here, and any failure
     * is logged.
     */
    public void popMenuView() {
        ArrayList m_list = this.menuStack;
        WDMenuInfo menuInfo;
        if (m_list != null && m_list.size() > 0) {
            try { // 重叠关闭
                if (m_list.size() >= 1) {
                    menuInfo = null;
                    try {
                        menuInfo = (WDMenuInfo) m_list.get(m_list.size() - 1);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }

                    if (menuInfo != null) {
                        menuInfo.menuView.hideMenu(true, null);
                    }
                }
                m_list.remove(m_list.size() - 1);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            return;
        }
        Log.e("CALMenuManager", "popMenuView--->m_list==null!");
    }

    /**
     * 显示菜单
     */
    public void pushMenuView(
            Activity activity,
            WDMenuInfo menuInfo,
            WDMenuViewAnimateController.WDMenuViewAnimateListener callback) {
        if (activity == null) {
            Log.e("CALMenuManager", "pushMenuView---->activity == null");
            return;
        }
        ArrayList m_list = this.menuStack;
        if (m_list != null) {
            WDMenuInfo curInfo = null;
            // 得到当前菜单信息
            if (m_list.size() >= 1) try {
                curInfo = (WDMenuInfo) m_list.get(m_list.size() - 1);
            } catch (Exception ex) {
                LoggerUtil.logException("exception:", ex);
            }

            // 隐藏当前菜单
            if (curInfo != null) {
                // For an equal type the current menu is shown again with the new callback, and the
                // stack is unchanged. Pushing type 2 over type 2 leaves a single entry.
                if (curInfo.menuType == menuInfo.menuType) {
                    Log.e("CALMenuManager", "pushMenuView--->both type are equal!");
                    curInfo.menuView.showMenu(
                            activity, findMenuContainer(activity), true, callback);
                    return;
                } else {
                    // For a different type the current menu is hidden but stays on the stack below
                    // the new one. The same callback is passed to both the hide and the show.
                    curInfo.menuView.hideMenu(true, callback);
                }
            }

            menuInfo.menuView.showMenu(activity, findMenuContainer(activity), true, callback);
            m_list.add(menuInfo);

        } else {
            Log.e("CALMenuManager", "pushMenuView--->m_list==null!");
        }
    }
}
