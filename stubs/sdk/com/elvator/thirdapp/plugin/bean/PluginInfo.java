// Stand-in for the host app's plug-in SDK.
package com.elvator.thirdapp.plugin.bean;

public class PluginInfo {
}
