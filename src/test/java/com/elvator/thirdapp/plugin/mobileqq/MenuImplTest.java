/*
 * Robolectric tests that drive AppMenuImpl and ChatMenuImpl against ScreenSupport. ScreenSupport
 * builds a screen from JSON, given either as a file name under src/test/resources/screens or as an
 * inline string, and records each click, input, launch, speech and task result as a line in log.
 * Each test compares that log with the lines it expects. The AppFun select makes a fresh
 * ScreenSupport per call, carrying the given input data. The ChatFun select reuses the current
 * support and only clears its log, so a chat test must show a screen first.
 */
package com.elvator.thirdapp.plugin.mobileqq;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.elvator.thirdapp.host.ScreenSupport;
import com.elvator.thirdapp.plugin.IPlugin;
import com.elvator.thirdapp.plugin.bean.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuImplTest {

    /**
     * The launch line that ScreenSupport logs, as "launch: " plus the name and flattened
     * component, expected first whenever the app is launched.
     */
    private static final String LAUNCH = "launch: QQ com.tencent.mobileqq/com.tencent.mobileqq.activity.SplashActivity";
    /** A search screen whose result list holds a header row, then the rows given. */
    private static final String SEARCH = "{'package':'com.tencent.mobileqq','root':{'children':[{'desc':'搜索'},"
            + "{'className':'android.widget.EditText'},{'children':[{'className':'android.widget.AbsListView',"
            + "'children':[{'children':[{'text':'联系人'}]},%s]}]}]}}";

    /**
     * JUnit creates a new instance for each test method, so these menus start fresh in every test.
     * Within one test, the chat menu's browsing state carries over between calls.
     */
    private final AppMenuImpl appMenu = new AppMenuImpl();
    private final ChatMenuImpl chatMenu = new ChatMenuImpl();
    private ScreenSupport support;

    private boolean show(String screen, IPlugin plugin) throws Exception {
        // A string beginning with "{" is inline JSON; anything else is a resource file name. The
        // isMatch result is returned so tests can assert which menu claims the screen.
        support.show(screen.startsWith("{") ? screen : "src/test/resources/screens/" + screen + ".json");
        return plugin.isMatch(support);
    }

    private List<String> select(String screen, String data, AppFun appFun) throws Exception {
        support = new ScreenSupport(data);
        show(screen, appMenu);
        // Items are picked by ordinal, which assumes getMenuItems lists them in AppFun order.
        appMenu.onMenuSelected(support, appMenu.getMenuItems().get(appFun.ordinal()));
        return support.log;
    }

    private List<String> select(ChatFun chatFun) {
        support.log.clear();
        // Also relies on ChatFun order matching the order of getMenuItems, and speaks through
        // whatever screen was last shown.
        chatMenu.onMenuSelected(support, chatMenu.getMenuItems().get(chatFun.ordinal()));
        return support.log;
    }

    private boolean key(int action) {
        // Builds a back-key event with the given action and returns whether the chat menu consumed
        // it.
        return chatMenu.onKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void menusMatchTheirScreens() throws Exception {
        support = new ScreenSupport("");
        assertTrue(show("main", appMenu));
        assertFalse(show("{'package':'com.android.settings'}", appMenu));
        assertFalse(show("main", chatMenu));
        List<Integer> ids = new ArrayList<>();
        for (String screen : new String[] {"chat", "group"}) {
            assertTrue(show(screen, chatMenu));
            for (MenuItem item : chatMenu.getMenuItems()) {
                ids.add(chatMenu.isVisible(item) ? item.getId() : -1);
            }
        }
        // Thirteen entries per screen, with -1 where an item is hidden and ids equal to list
        // positions. The last item is hidden on the chat screen and shown on the group screen;
        // items 3 and 8 are the reverse.
        assertEquals(asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, -1, 0, 1, 2, -1, 4, 5, 6, 7, -1, 9, 10, 11, 12), ids);
    }

    @Test
    public void opensFirstUnreadConversation() throws Exception {
        assertEquals(asList(LAUNCH, "click: 同学群", "speak: 同学群，3条未读"), select("main", "", AppFun.CheckUnreadMsg));
        // The chat screen's list has no row with a count, so only the launch line and the "没有未读消息"
        // line are expected.
        assertEquals(asList(LAUNCH, "speak: 没有未读消息"), select("chat", "", AppFun.CheckUnreadMsg));
    }

    @Test
    public void sopItemsClickTheirControlsAndSearch() throws Exception {
        assertEquals(asList("click: 联系人", "click: 新朋友"), select("main", "", AppFun.NewFriend));
        // The search flow clicks search, types the input data, clicks the matching row, and the
        // plug-in task then names the new conversation.
        assertEquals(asList("click: 搜索", "input: 李四", "click: 李四", "result: success=true mission=与李四的会话!"),
                select("search", "李四", AppFun.SearchFriendOrGroup));
        // The result list holds only the header and a "群聊" row, so the search finds nothing and
        // reports a null mission.
        assertEquals(asList("click: 搜索", "input: 张三", "speak: 找不到相关好友或群聊", "result: success=true mission=null"),
                select(String.format(SEARCH, "{'children':[{'text':'群聊'}]}"), "张三", AppFun.SearchFriendOrGroup));
        // Two rows that both contain the input lead to a request to choose, logged third after the
        // click and the input.
        assertEquals("speak: 找到多个好友或群聊,请选择", select(String.format(SEARCH,
                "{'children':[{'children':[{'text':'张三'}]},{'children':[{'text':'张三丰'}]}]}"), "张三", AppFun.SearchFriendOrGroup).get(2));
    }

    @Test
    public void chatShortcutsClickInOrderAndNameAMissingControl() throws Exception {
        support = new ScreenSupport("");
        show("chat", chatMenu);
        assertEquals(asList("click: 更多功能", "click: 转账"), select(ChatFun.toTransferAccount));
        // The last row of the chat screen.
        assertEquals(asList("speak: 李四 晚上吃饭吗"), select(ChatFun.toLastMsg));
        show("group", chatMenu);
        assertEquals(asList("click: 群聊设置", "click: 群文件"), select(ChatFun.groupFile));
        show("chat-new", chatMenu);
        // chat-new has no "更多功能" control, so the chain stops at once and names it.
        assertEquals(asList("speak: 未找到更多功能"), select(ChatFun.videoCall));
    }

    @Test
    public void browsesNewMessagesUntilBackKeyOrGesture() throws Exception {
        support = new ScreenSupport("");
        show("chat", chatMenu);
        // Browsing starts on the chat screen, which speaks "李四 晚上吃饭吗" after the selected row. The
        // event on chat-new then adds "李四 七点老地方".
        select(ChatFun.browseNewMsg);
        show("chat-new", chatMenu);
        chatMenu.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
        // While browsing runs, both halves of the back key are consumed, and the release stops it
        // with "已停止朗读". Once stopped, the key passes through.
        assertTrue(key(KeyEvent.ACTION_DOWN));
        assertTrue(chatMenu.isRunning());
        assertTrue(key(KeyEvent.ACTION_UP));
        assertEquals(asList("speak: 李四 晚上吃饭吗", "speak: 李四 七点老地方", "speak: 已停止朗读"), support.log);
        assertFalse(chatMenu.isRunning());
        assertFalse(key(KeyEvent.ACTION_DOWN));

        show("chat", chatMenu);
        select(ChatFun.browseNewMsg);
        // Gesture 3 is consumed while browsing. After a fresh start, gesture 1 is not consumed,
        // yet browsing is expected to have ended.
        assertTrue(chatMenu.onGesture(3));
        select(ChatFun.browseNewMsg);
        assertFalse(chatMenu.onGesture(1));
        assertFalse(chatMenu.isRunning());
        show("group", chatMenu);
        // The group screen has no selected row, so browsing only asks for a selection and never
        // starts.
        assertEquals(asList("speak: 请先选中一条消息"), select(ChatFun.browseNewMsg));
        assertFalse(chatMenu.isRunning());
    }
}
