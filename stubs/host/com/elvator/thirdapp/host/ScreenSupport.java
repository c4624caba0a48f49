// Stand-in for the host app: an ISupport over a screen written as JSON, run under Robolectric.
// Each action prints one line, also kept in log.
package com.elvator.thirdapp.host;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.accessibility.AccessibilityNodeInfo;

import com.elvator.thirdapp.plugin.IPlugin;
import com.elvator.thirdapp.plugin.ISupport;
import com.elvator.thirdapp.plugin.bean.AutomationTask;
import com.elvator.thirdapp.plugin.bean.ExeResult;
import com.elvator.thirdapp.plugin.bean.MenuItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class ScreenSupport implements ISupport {

    public final List<String> log = new ArrayList<>();

    private final Context context = RuntimeEnvironment.getApplication();
    /** The user's input, handed to SOP tasks. */
    private final String data;
    private JSONObject screen;
    private AccessibilityNodeInfo root;

    /** Installs the plug-in's SOP files, as the host does. */
    public ScreenSupport(String data) throws Exception {
        this.data = data;
        File dir = new File(context.getFilesDir(), "plugin/com.tencent.mobileqq");
        dir.mkdirs();
        for (File sop : new File(getClass().getResource("/plugin/com.tencent.mobileqq").toURI()).listFiles()) {
            Files.copy(sop.toPath(), new File(dir, sop.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Shows a screen, given as JSON or as a JSON file's path. */
    public void show(String screen) throws Exception {
        this.screen = new JSONObject(screen.startsWith("{") ? screen : Files.readString(Path.of(screen)));
        root = build(this.screen.optJSONObject("root"));
    }

    private AccessibilityNodeInfo build(JSONObject json) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        if (json == null) {
            return node;
        }
        node.setClassName(json.optString("className", null));
        node.setText(json.optString("text", null));
        node.setContentDescription(json.optString("desc", null));
        node.setSelected(json.optBoolean("selected"));
        JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            Shadows.shadowOf(node).addChild(build(children.optJSONObject(i)));
        }
        return node;
    }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    @Override
    public String getLastScreenPkgName() {
        return screen.optString("package", null);
    }

    @Override
    public String getLastScreenName() {
        return screen.optString("activity", null);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public AccessibilityNodeInfoCompat getAccessibilityNodeInfoCompatByCmdNode(String cmdNode, boolean refresh) {
        try {
            AccessibilityNodeInfo node = find(AccessibilityNodeInfo.obtain(root), 0, new JSONObject(cmdNode));
            return node == null ? null : new AccessibilityNodeInfoCompat(node);
        } catch (Exception e) {
            throw new IllegalArgumentException(cmdNode, e);
        }
    }

    /** Walks the tree depth-first, parent before children, for the first node that cmd matches. */
    private AccessibilityNodeInfo find(AccessibilityNodeInfo node, int index, JSONObject cmd) {
        boolean equals = cmd.optBoolean("matcheWithEquals");
        int childCount = cmd.optInt("childCount", -1);
        if (matches(node.getClassName(), cmd.optString("className", null), true)
                && matches(node.getContentDescription(), cmd.optString("desc", null), equals)
                && matches(node.getText(), cmd.optString("text", null), equals)
                && (childCount == -1 || childCount == node.getChildCount())
                && cmd.optInt("index", index) == index) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), i, cmd);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean matches(CharSequence value, String wanted, boolean equals) {
        return wanted == null || value != null && (equals ? wanted.contentEquals(value) : value.toString().contains(wanted));
    }

    @Override
    public AccessibilityNodeInfoCompat getAccessibilityNodeInfoCompatByCmdNodes(String[] cmdNodes) {
        AccessibilityNodeInfoCompat node = null;
        for (int i = 0; node == null && i < cmdNodes.length; i++) {
            node = getAccessibilityNodeInfoCompatByCmdNode(cmdNodes[i], true);
        }
        return node;
    }

    @Override
    public boolean clickCmdNode(String cmdNode, boolean refresh, int timeout) {
        AccessibilityNodeInfoCompat node = getAccessibilityNodeInfoCompatByCmdNode(cmdNode, refresh);
        if (node == null) {
            return false;
        }
        print("click: " + (node.getText() != null ? node.getText() : node.getContentDescription()));
        return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Override
    public boolean doSetTextAction(AccessibilityNodeInfoCompat node, String text) {
        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        print("input: " + text);
        return ((AccessibilityNodeInfo) node.getInfo()).performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args);
    }

    @Override
    public void recycleNodes(AccessibilityNodeInfoCompat... nodes) {
        for (AccessibilityNodeInfoCompat node : nodes) {
            if (node != null) {
                node.recycle();
            }
        }
    }

    @Override
    public void speakNowToEnd(String text) {
        print("speak: " + text);
    }

    @Override
    public void launchActivityWithIntent(Intent intent, String name) {
        print("launch: " + name + " " + intent.getComponent().flattenToString());
        context.startActivity(intent);
    }

    /** Does "click" tasks itself, until one finds nothing, and hands the others to the plug-in. */
    @Override
    public void executeSOP(IPlugin plugin, MenuItem menuItem, File file) {
        if (!file.exists()) {
            speakNowToEnd("找不到" + file.getName());
            return;
        }
        try {
            JSONArray tasks = new JSONArray(Files.readString(file.toPath()));
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject task = tasks.getJSONObject(i);
                String action = task.getString("action");
                if (action.equals("click")) {
                    if (!clickCmdNode(task.getString("params"), true, -1)) {
                        return;
                    }
                } else {
                    ExeResult result = plugin.executeTask(new AutomationTask(action, task.getString("params"), task.optInt("timeout")), data);
                    print("result: success=" + result.isSuccess() + " mission=" + result.getNewMissionName());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
