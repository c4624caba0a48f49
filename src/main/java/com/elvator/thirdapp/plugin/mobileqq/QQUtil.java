package com.elvator.thirdapp.plugin.mobileqq;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.text.TextUtils;

import com.elvator.thirdapp.plugin.ISupport;
import com.elvator.thirdapp.plugin.bean.PPluginInfo;
import com.elvator.thirdapp.plugin.bean.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class QQUtil {
	public static final String PACKAGE_NAME = "com.tencent.mobileqq";

	public static final int VERSION = 10000;

	/** The list of QQ's message, chat and search screens. */
	static final String LIST_NODE = "{\"childCount\":-1,\"className\":\"android.widget.AbsListView\",\"index\":0,\"matcheWithEquals\":false,\"msTimeout\":0,\"needTryScroll\":false}";

	public static boolean isInApp(ISupport mISupport) {
		String pkgname = mISupport.getLastScreenPkgName();
		return TextUtils.equals(PACKAGE_NAME, pkgname);
	}

	/**
	 * The caller owns any node returned here and must recycle it.
	 */
	public static AccessibilityNodeInfoCompat getChatSettingNode(ISupport mISupport) {
		AccessibilityNodeInfoCompat chatSettingNode = null;
		String screenName = mISupport.getLastScreenName();
		// Returns null without searching the tree unless the last screen name is SplashActivity or
		// ChatActivity.
		if (isInChattingUI(screenName)) {
			String[] settingNodes = { 
					"{\"childCount\":0,\"className\":\"android.widget.ImageView\",\"desc\":\"聊天设置\",\"index\":0,\"matcheWithEquals\":false,\"msTimeout\":0,\"needTryScroll\":false}", 
					"{\"childCount\":0,\"className\":\"android.widget.ImageView\",\"desc\":\"群聊设置\",\"index\":4,\"matcheWithEquals\":false,\"msTimeout\":0,\"needTryScroll\":false}" };
			chatSettingNode = mISupport
					.getAccessibilityNodeInfoCompatByCmdNodes(settingNodes);
		}
		return chatSettingNode;
	}

	public static boolean isInChattingUI(ISupport mISupport) {
		boolean result = false;
		AccessibilityNodeInfoCompat nic = getChatSettingNode(mISupport);
		if (nic != null) {
			result = true;
			// Only presence matters here, so the node is recycled at once.
			mISupport.recycleNodes(nic);
		}
		return result;
	}

	public static boolean isInChattingUI(String screenName) {
		return "com.tencent.mobileqq.activity.SplashActivity".equals(screenName)
				|| "com.tencent.mobileqq.activity.ChatActivity".equals(screenName);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected static void launchQQ(ISupport mISupport) {
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setClassName(PACKAGE_NAME,
				"com.tencent.mobileqq.activity.SplashActivity");
		// FLAG_ACTIVITY_CLEAR_TASK needs API 11, hence the TargetApi annotation. It discards any
		// existing QQ task so the launch starts fresh at SplashActivity.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mISupport.launchActivityWithIntent(launchIntent, "QQ");
	}

	/**
	 * Targets a TextView whose text contains the given text.
	 */
	static String textCmdNode(String text) {
		// 文本需转义后才能放入JSON字符串
		String escaped = text.replace("\\", "\\\\").replace("\"", "\\\"");
		return "{\"childCount\":0,\"className\":\"android.widget.TextView\",\"index\":0,\"msTimeout\":0,\"needTryScroll\":false,\"text\":\"" + escaped + "\"}";
	}

	/**
	 * Adds the texts of the node and of its descendants, depth-first, to texts.
	 */
	static List<String> getTexts(AccessibilityNodeInfoCompat node, List<String> texts) {
		if (node.getText() != null) {
			texts.add(node.getText().toString());
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			AccessibilityNodeInfoCompat child = node.getChild(i);
			getTexts(child, texts);
			child.recycle();
		}
		return texts;
	}

	public static PPluginInfo getPPluginInfo() {
		// The list stays empty, so the returned info carries only the package name.
		List<PluginInfo> pluginInfos = new ArrayList<PluginInfo>();
		
		PPluginInfo pi = new PPluginInfo();
		pi.setPackageName(PACKAGE_NAME);
		pi.setPluginInfos(pluginInfos);
		return pi;
	}

}
