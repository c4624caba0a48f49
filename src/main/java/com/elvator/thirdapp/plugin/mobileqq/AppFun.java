/*
 * Lists the app-level shortcut functions with their menu labels; AppMenuImpl uses each constant's
 * ordinal as its menu item id, so the order of constants matters.
 */
package com.elvator.thirdapp.plugin.mobileqq;

/**
 * QQ应用级功能
 *
 */
public enum AppFun {

    CreateGroupChat("创建群聊"),
    AddFriendOrGroup("加好友/群"),
    BaseScanUI("扫一扫"),
    WalletOfflineCoinPurseUI("收付款"),
    NewFriend("新朋友"),
    SearchFriendOrGroup("搜索好友/群聊"),
    MallWalletUI("QQ钱包"),
    CheckUnreadMsg("查看未读消息"),
    SnsTimeLineUI("好友动态"),
    MyFile("我的文件");

    private final String desc;

    AppFun(final String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

}
