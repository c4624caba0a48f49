// Stand-in for the host app's plug-in SDK.
package com.elvator.thirdapp.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

import com.elvator.thirdapp.plugin.bean.MenuItem;

import java.io.File;

public interface ISupport {

    String getLastScreenPkgName();

    String getLastScreenName();

    Context getContext();

    AccessibilityNodeInfoCompat getAccessibilityNodeInfoCompatByCmdNode(String cmdNode, boolean refresh);

    AccessibilityNodeInfoCompat getAccessibilityNodeInfoCompatByCmdNodes(String[] cmdNodes);

    boolean clickCmdNode(String cmdNode, boolean refresh, int timeout);

    boolean doSetTextAction(AccessibilityNodeInfoCompat node, String text);

    void recycleNodes(AccessibilityNodeInfoCompat... nodes);

    void speakNowToEnd(String text);

    void launchActivityWithIntent(Intent intent, String name);

    void executeSOP(IPlugin plugin, MenuItem menuItem, File file);
}
