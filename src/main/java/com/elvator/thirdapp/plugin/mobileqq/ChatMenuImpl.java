/*
 * Builds the chat-screen shortcut menu from ChatFun and runs the chosen function through a
 * QQChatUITask. isMatch looks for the chat settings node and uses its content description to
 * decide whether the chat is a group. It stores that in isGroupChat, which isVisible and
 * onMenuSelected then read. While the task is reading new messages aloud, any gesture and the back
 * or app-switch key cancel the reading; accessibility events are forwarded to the task.
 */
package com.elvator.thirdapp.plugin.mobileqq;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.elvator.thirdapp.plugin.IPlugin;
import com.elvator.thirdapp.plugin.ISupport;
import com.elvator.thirdapp.plugin.bean.AutomationTask;
import com.elvator.thirdapp.plugin.bean.ExeResult;
import com.elvator.thirdapp.plugin.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuImpl implements IPlugin {

    private final List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Replaced on each selection, so events, keys and gestures reach only the most recent task.
     */
    private QQChatUITask shortcutTask;

    /**
     * Only changed by isMatch when a settings node is found; false until then.
     */
    private boolean isGroupChat;

    public ChatMenuImpl() {
        ChatFun[] values = ChatFun.values();
        for (int i = 0; i < values.length; i++) {
            menuItems.add(new MenuItem(i, values[i].getDesc()));
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getName() {
        return "QQ会话快捷菜单";
    }

    @Override
    public boolean isMatch(ISupport iSupport) {
        AccessibilityNodeInfoCompat targetNode = QQUtil.getChatSettingNode(iSupport);
        if (targetNode != null) {
            // A description equal to "群聊设置" marks a group chat; any other description counts as a
            // one-to-one chat.
            isGroupChat = TextUtils.equals("群聊设置", targetNode.getContentDescription());
            iSupport.recycleNodes(targetNode);
            return true;
        }
        return false;
    }

    @Override
    public String getPackageName() {
        return QQUtil.PACKAGE_NAME;
    }

    @Override
    public int getVesionCode() {
        return QQUtil.VERSION;
    }

    @Override
    public String getMenuOrderKey() {
        return "mobileqq.chat.menu.v1";
    }

    @Override
    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    @Override
    public boolean isVisible(final MenuItem menuItem) {
        ChatFun chatFun = getChatFun(menuItem);
        if (isGroupChat) {
            // Group chats hide transfer and poke; one-to-one chats hide group file.
            return chatFun != ChatFun.toTransferAccount && chatFun != ChatFun.toPoke;
        } else {
            return chatFun != ChatFun.groupFile;
        }
    }

    @Override
    public void onMenuSelected(ISupport iSupport, final MenuItem menuItem) {
        ChatFun chatFun = getChatFun(menuItem);
        shortcutTask = new QQChatUITask(isGroupChat, chatFun);
        shortcutTask.execute(iSupport);
    }

    @Override
    public boolean isRunning() {
        return shortcutTask != null && shortcutTask.isProccessing();
    }

    @Override
    public boolean onGesture(final int gesture) {
        // Any gesture cancels new-message reading, but only gesture 3 is reported as handled.
        if (shortcutTask != null && shortcutTask.isNewMsgBrowsing()) {
            shortcutTask.cancelNewMsgBrowsing(true);
            return gesture == 3;
        }
        return false;
    }

    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) {
        if (shortcutTask != null) {
            shortcutTask.onAccessibilityEvent(event);
        }
    }

    @Override
    public boolean onKeyEvent(final KeyEvent event) {
        int keyCode = event.getKeyCode();
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_APP_SWITCH) &&
                shortcutTask != null && shortcutTask.isNewMsgBrowsing()) {

            // Both key down and key up return true, but cancelling runs only on ACTION_UP, so one
            // press cancels once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                shortcutTask.cancelNewMsgBrowsing(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public ExeResult executeTask(final AutomationTask task, final String data) {
        // Always returns null.
        return null;
    }

    private ChatFun getChatFun(final MenuItem menuItem) {
        int id = menuItem.getId();
        // Relies on the ids assigned by index in the constructor; an out-of-range id throws
        // ArrayIndexOutOfBoundsException.
        return ChatFun.values()[id];
    }
}
