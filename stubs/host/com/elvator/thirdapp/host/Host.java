// Stand-in for the host app: its part, as the README's start command runs it.
package com.elvator.thirdapp.host;

import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.elvator.thirdapp.plugin.IPlugin;
import com.elvator.thirdapp.plugin.bean.MenuItem;
import com.elvator.thirdapp.plugin.mobileqq.AppMenuImpl;
import com.elvator.thirdapp.plugin.mobileqq.ChatMenuImpl;
import com.elvator.thirdapp.plugin.mobileqq.QQUtil;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Host {

    @Test
    public void run() throws Exception {
        ScreenSupport support = new ScreenSupport(System.getProperty("data", ""));
        support.show(System.getProperty("screen"));
        support.print("package: " + QQUtil.getPPluginInfo().getPackageName());
        String menu = System.getProperty("menu");
        IPlugin selected = null;
        MenuItem selectedItem = null;
        for (IPlugin plugin : new IPlugin[] {new AppMenuImpl(), new ChatMenuImpl()}) {
            if (plugin.isMatch(support)) {
                support.print("plugin: " + plugin.getName());
                for (MenuItem item : plugin.getMenuItems()) {
                    if (plugin.isVisible(item)) {
                        support.print("menu: " + item.getId() + " " + item.getName());
                        if (selected == null && item.getName().equals(menu)) {
                            selected = plugin;
                            selectedItem = item;
                        }
                    }
                }
            }
        }
        if (menu == null) {
            return;
        }
        Assert.assertNotNull("no visible menu item " + menu, selected);
        selected.onMenuSelected(support, selectedItem);
        for (String next : System.getProperty("next", "").split(",")) {
            if (!next.isEmpty()) {
                support.show(next);
                selected.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
            }
        }
        Integer key = Integer.getInteger("key");
        if (key != null) {
            support.print("key " + key + ": consumed=" + selected.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            support.print("key " + key + ": consumed=" + selected.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
        }
        Integer gesture = Integer.getInteger("gesture");
        if (gesture != null) {
            support.print("gesture " + gesture + ": consumed=" + selected.onGesture(gesture));
        }
        support.print("running: " + selected.isRunning());
    }
}
