/*
 * Data holder for one side-menu entry. Every field is a String except the nested list of child
 * entries of the same type, which forms the two-level menu that NavigationDrawerAdapter flattens.
 * Flags and ids are strings too, so checks compare text such as "0", not numbers.
 */
package com.torritra.info;

import java.util.List;

public class NavDrawerItem {

    /**
     * Shown as the row's text.
     */
    private String title;
    private String is_in_app_browser;
    /**
     * A file name appended to Utility.IMAGE_PATH_SIDEBAR_ICON when the row is bound; null or empty
     * hides the row's icon.
     */
    private String icons;
    private String id;
    private String data_main_type_id;
    private String position;
    private String app_default_section_id;
    private String custom_section_type_id;
    private String custom_section_id;
    private String settings;
    private String app_widget_id;
    private String custom_weblink_type_id;
    /**
     * The adapter drops the entry only when this equals "0"; any other value, null included, keeps
     * it.
     */
    private String is_show;
    private String url;
    private String is_login;
    private String widget_type;
    private String widget_name;
    private String widget_desc;
    private String widget_icon_id;
    private String widget_icon_name;
    /**
     * Child entries shown under this one; null means none. Only this one level is flattened, so
     * entries nested deeper are not shown.
     */
    private List<NavDrawerItem> navDrawerItems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIs_in_app_browser(String is_in_app_browser) {
        this.is_in_app_browser = is_in_app_browser;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData_main_type_id() {
        return data_main_type_id;
    }

    public void setData_main_type_id(String data_main_type_id) {
        this.data_main_type_id = data_main_type_id;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setApp_default_section_id(String app_default_section_id) {
        this.app_default_section_id = app_default_section_id;
    }

    public void setCustom_section_type_id(String custom_section_type_id) {
        this.custom_section_type_id = custom_section_type_id;
    }

    public void setCustom_section_id(String custom_section_id) {
        this.custom_section_id = custom_section_id;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setApp_widget_id(String app_widget_id) {
        this.app_widget_id = app_widget_id;
    }

    public void setCustom_weblink_type_id(String custom_weblink_type_id) {
        this.custom_weblink_type_id = custom_weblink_type_id;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIs_login(String is_login) {
        this.is_login = is_login;
    }

    public void setWidget_type(String widget_type) {
        this.widget_type = widget_type;
    }

    public void setWidget_name(String widget_name) {
        this.widget_name = widget_name;
    }

    public void setWidget_desc(String widget_desc) {
        this.widget_desc = widget_desc;
    }

    public void setWidget_icon_id(String widget_icon_id) {
        this.widget_icon_id = widget_icon_id;
    }

    public void setWidget_icon_name(String widget_icon_name) {
        this.widget_icon_name = widget_icon_name;
    }

    public List<NavDrawerItem> getNavDrawerItems() {
        return navDrawerItems;
    }

    public void setNavDrawerItems(List<NavDrawerItem> navDrawerItems) {
        this.navDrawerItems = navDrawerItems;
    }
}
