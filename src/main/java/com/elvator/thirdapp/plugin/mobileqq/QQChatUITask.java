/*
 * Runs one chat-screen shortcut, chosen by chatFun, against the current screen through ISupport.
 * Most entries click a chain of controls found by exact content description and speak the name of
 * the first one that is missing. toLastMsg speaks the last row of the message list. browseNewMsg
 * speaks the rows after the selected one and leaves newMsgBrowsing set, so later
 * onAccessibilityEvent calls speak the rows added after lastMsg until cancelNewMsgBrowsing clears
 * the flag. run stores the ISupport that the event and cancel methods speak through, so it must be
 * called before them.
 */
package com.elvator.thirdapp.plugin.mobileqq;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.elvator.thirdapp.plugin.ISupport;
import com.elvator.thirdapp.plugin.ShortcutTask;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ会话界面任务
 *
 */
public class QQChatUITask extends ShortcutTask {

    /**
     * Used only by groupFile, to pick "群聊设置" in a group chat and "聊天设置" otherwise.
     */
    private final boolean isGroupChat;
    /**
     * Fixed at construction, so each instance performs a single function.
     */
    private final ChatFun chatFun;

    /**
     * Kept from the latest run call, because onAccessibilityEvent and cancelNewMsgBrowsing have no
     * ISupport argument of their own.
     */
    private ISupport iSupport;
    /**
     * Volatile so that a clear from another thread is seen by the speaking loop, which checks the
     * flag before each message.
     */
    private volatile boolean newMsgBrowsing;
    /** The last message spoken while browsing. */
    private String lastMsg;

    public QQChatUITask(final boolean isGroupChat, final ChatFun chatFun) {
        this.isGroupChat = isGroupChat;
        this.chatFun = chatFun;
    }

    @Override
    protected void run(final ISupport iSupport) {
        this.iSupport = iSupport;
        // An arrow switch statement with no default, so any ChatFun not listed here does nothing;
        // in a two-step chain the second control is clicked only if the first was found.
        switch (chatFun) {
            case browseNewMsg -> browseNewMsg();
            case toLastMsg -> speakLastMsg();
            case toRedPacket -> click("红包");
            case toTransferAccount -> click("更多功能", "转账");
            case toVoiceTalkback -> click("语音", "对讲");
            case toVoiceChange -> click("语音", "变声");
            case toVoiceRecord -> click("语音", "录音");
            case shortVideo -> click("相机");
            case toPoke -> click("更多功能", "戳一戳");
            case voiceCall -> click("更多功能", "语音通话");
            case videoCall -> click("更多功能", "视频通话");
            case sendFile -> click("更多功能", "文件");
            case groupFile -> click(isGroupChat ? "群聊设置" : "聊天设置", "群文件");
        }
    }

    private void browseNewMsg() {
        // Starts at -1 so the method can tell when no row is selected; this includes a missing
        // list, for which readMsgs returns an empty list and leaves -1 in place.
        int[] selected = {-1};
        List<String> msgs = readMsgs(selected);
        if (selected[0] < 0) {
            iSupport.speakNowToEnd("请先选中一条消息");
            return;
        }
        // The anchor is set to the selected row before any speaking, so a cancel that comes at
        // once still makes later events resume after this row. For rows [A, B(selected), C], this
        // speaks C and leaves lastMsg at C.
        lastMsg = msgs.get(selected[0]);
        // Must be set before speakMsgsAfter, whose loop runs only while the flag is true.
        newMsgBrowsing = true;
        speakMsgsAfter(msgs, selected[0]);
    }

    private void speakLastMsg() {
        // The selection is not needed, so a throwaway array is passed; an empty list speaks
        // nothing.
        List<String> msgs = readMsgs(new int[1]);
        if (!msgs.isEmpty()) {
            iSupport.speakNowToEnd(msgs.get(msgs.size() - 1));
        }
    }

    @Override
    public boolean isProccessing() {
        // Stays true while browsing continues, even after run itself has returned.
        return super.isProccessing() || newMsgBrowsing;
    }

    public boolean isNewMsgBrowsing() {
        return newMsgBrowsing;
    }

    public void cancelNewMsgBrowsing(final boolean speak) {
        // Clearing the flag stops both the loop in speakMsgsAfter at its next message and any
        // later event handling; pass speak=false to stop without an announcement.
        newMsgBrowsing = false;
        if (speak) {
            iSupport.speakNowToEnd("已停止朗读");
        }
    }

    public void onAccessibilityEvent(final AccessibilityEvent event) {
        if (newMsgBrowsing) {
            // Ignores the event's type and content and rereads the whole list on each event.
            // lastIndexOf anchors on the latest copy of a repeated text; for example, with lastMsg
            // B and rows [A, B, C, D], it speaks C and D and moves lastMsg to D.
            List<String> msgs = readMsgs(new int[1]);
            // When the last message spoken has scrolled away, all are new.
            speakMsgsAfter(msgs, msgs.lastIndexOf(lastMsg));
        }
    }

    private void speakMsgsAfter(final List<String> msgs, final int index) {
        // Starts at index+1, so an index of -1 speaks every row.
        for (int i = index + 1; i < msgs.size() && newMsgBrowsing; i++) {
            // lastMsg moves with each message before it is spoken, so a stop partway leaves the
            // anchor at the last message begun.
            lastMsg = msgs.get(i);
            iSupport.speakNowToEnd(lastMsg);
        }
    }

    /** Returns the texts of the message list's rows; selected[0] gets the selected row's index. */
    private List<String> readMsgs(final int[] selected) {
        List<String> msgs = new ArrayList<>();
        AccessibilityNodeInfoCompat list = iSupport.getAccessibilityNodeInfoCompatByCmdNode(QQUtil.LIST_NODE, true);
        // A null list yields an empty result and leaves selected untouched.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            AccessibilityNodeInfoCompat row = list.getChild(i);
            // When several rows are selected, the last one wins because later matches overwrite
            // the index.
            if (row.isSelected()) {
                selected[0] = i;
            }
            // The row's texts are joined with one space; ["李四", "晚上吃饭吗"] becomes "李四 晚上吃饭吗".
            msgs.add(TextUtils.join(" ", QQUtil.getTexts(row, new ArrayList<String>())));
            // Each row is recycled once its text has been copied out, and the list is recycled
            // after the loop, so no node is used after this method returns.
            iSupport.recycleNodes(row);
        }
        iSupport.recycleNodes(list);
        return msgs;
    }

    /** Clicks the controls with these descriptions in order; names the first one not found. */
    private void click(final String... descs) {
        for (String desc : descs) {
            // matcheWithEquals true requires an exact description match; the loop stops at the
            // first miss, so no later control is clicked and only the missing one is spoken.
            if (!iSupport.clickCmdNode("{\"desc\":\"" + desc + "\",\"matcheWithEquals\":true}", true, -1)) {
                iSupport.speakNowToEnd("未找到" + desc);
                return;
            }
        }
    }
}
