/*
 * Immutable value. AppListAdapter shows name and the iconRes drawable, and activityClassName is
 * carried along for callers.
 */
package com.tortelix.appphoto.ldata;

/**
 * One launcher entry: the component's class name, its label and its icon.
 */
public class ChangeAppInfo {
    private final String activityClassName;
    private final String name;
    private final int iconRes;

    public ChangeAppInfo(String activityClassName, String name, int iconRes) {
        this.activityClassName = activityClassName;
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
