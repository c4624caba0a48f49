// Stand-in for the host app's plug-in SDK.
package com.elvator.thirdapp.plugin;

import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.elvator.thirdapp.plugin.bean.AutomationTask;
import com.elvator.thirdapp.plugin.bean.ExeResult;
import com.elvator.thirdapp.plugin.bean.MenuItem;

import java.util.List;

public interface IPlugin {

    int getType();

    String getName();

    boolean isMatch(ISupport iSupport);

    String getPackageName();

    int getVesionCode();

    String getMenuOrderKey();

    List<MenuItem> getMenuItems();

    boolean isVisible(MenuItem menuItem);

    void onAccessibilityEvent(AccessibilityEvent event);

    boolean onKeyEvent(KeyEvent event);

    void onMenuSelected(ISupport iSupport, MenuItem menuItem);

    boolean isRunning();

    boolean onGesture(int gesture);

    ExeResult executeTask(AutomationTask task, String data) throws Exception;
}
