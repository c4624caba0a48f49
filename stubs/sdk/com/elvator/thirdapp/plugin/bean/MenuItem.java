// Stand-in for the host app's plug-in SDK.
package com.elvator.thirdapp.plugin.bean;

public class MenuItem {

    private final int id;
    private final String name;

    public MenuItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
