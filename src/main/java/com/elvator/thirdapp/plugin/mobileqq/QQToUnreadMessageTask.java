/*
 * Launches the app through QQUtil, then walks the rows of the list found by QQUtil.LIST_NODE. It
 * opens the first row that has an unread count among its texts after the first, clicking the node
 * that textCmdNode builds from the row's first text and speaking that text with the count. If no
 * row has a count, it says there are no unread messages. The finally block recycles the list on
 * both the early-return path and the fall-through path.
 */
package com.elvator.thirdapp.plugin.mobileqq;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

import com.elvator.thirdapp.plugin.ISupport;
import com.elvator.thirdapp.plugin.ShortcutTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 查看未读消息: opens the first conversation of QQ's message list that has unread messages.
 *
 */
public class QQToUnreadMessageTask extends ShortcutTask {

    /**
     * matches() needs the whole text to fit, so "3" and "99+" pass while "3条" does not; "\\d+"
     * alone would reject "99+".
     */
    private static final Pattern UNREAD_COUNT = Pattern.compile("\\d+|99\\+");

    @Override
    protected void run(final ISupport iSupport) {
        QQUtil.launchQQ(iSupport);
        AccessibilityNodeInfoCompat list = iSupport.getAccessibilityNodeInfoCompatByCmdNode(QQUtil.LIST_NODE, true);
        try {
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                AccessibilityNodeInfoCompat row = list.getChild(i);
                // The first text is the conversation's name; the unread count is a later one.
                List<String> texts = QQUtil.getTexts(row, new ArrayList<String>());
                // The texts are plain strings, so they stay usable after the row node is recycled
                // here.
                iSupport.recycleNodes(row);
                // j starts at 1 so that a name made only of digits is never taken for a count.
                // With texts ["同学群", …, "3"], the click goes to "同学群" and "同学群，3条未读" is spoken.
                for (int j = 1; j < texts.size(); j++) {
                    if (UNREAD_COUNT.matcher(texts.get(j)).matches()) {
                        iSupport.clickCmdNode(QQUtil.textCmdNode(texts.get(0)), true, -1);
                        iSupport.speakNowToEnd(texts.get(0) + "，" + texts.get(j) + "条未读");
                        return;
                    }
                }
            }
            iSupport.speakNowToEnd("没有未读消息");
        } finally {
            iSupport.recycleNodes(list);
        }
    }
}
