/*
 * Serializable, read-only description of one menu entry: name, icon, ids tying it to a section,
 * widget or web link, a URL, and several flags. All nineteen fields are strings, flags included,
 * and each getter returns its field unchanged, so a missing value comes back as null. SideMenu
 * extends this class, so a top-level entry has these same fields plus its own position and a list
 * of child headers. The children are plain SideMenuHeader objects without headers of their own, so
 * the nesting stops after one level.
 */
package com.torritra.models.statecall;

import java.io.Serializable;

public class SideMenuHeader implements Serializable {

    private String name;
    private String isInAppBrowser;
    private String iconName;
    private String id;
    private String appMainTypeId;
    private String appDefaultSectionId;
    private String customSectionTypeId;
    private String customSectionId;
    /**
     * A single string rather than a nested object, so any structure inside it has to be parsed by
     * the caller.
     */
    private String settings;
    private String appWidgetId;
    private String customWeblinkTypeId;
    /**
     * isShow, isLogin and isInAppBrowser are text flags; each needs a null check before it is
     * compared.
     */
    private String isShow;
    private String url;
    private String isLogin;
    private String widgetType;
    private String widgetName;
    private String widgetDesc;
    private String widgetIconId;
    private String widgetIconName;

    public String getName() {
        return name;
    }

    public String getIsInAppBrowser() {
        return isInAppBrowser;
    }

    public String getIconName() {
        return iconName;
    }

    public String getId() {
        return id;
    }

    public String getAppMainTypeId() {
        return appMainTypeId;
    }

    public String getAppDefaultSectionId() {
        return appDefaultSectionId;
    }

    public String getCustomSectionTypeId() {
        return customSectionTypeId;
    }

    public String getCustomSectionId() {
        return customSectionId;
    }

    public String getSettings() {
        return settings;
    }

    public String getAppWidgetId() {
        return appWidgetId;
    }

    public String getCustomWeblinkTypeId() {
        return customWeblinkTypeId;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getUrl() {
        return url;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getWidgetDesc() {
        return widgetDesc;
    }

    public String getWidgetIconId() {
        return widgetIconId;
    }

    public String getWidgetIconName() {
        return widgetIconName;
    }
}
