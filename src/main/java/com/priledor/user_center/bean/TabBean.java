/*
 * Serializable holder for one user-center tab, filled by Gson from the server's tab JSON or built
 * by hand for the share tab.
 */
package com.priledor.user_center.bean;

import java.io.Serializable;

/**
 * 用户中心页面，Tab选项数据bean
 */
public class TabBean implements Serializable {

    private String image_name;
    /**
     * A default Gson, as used in HttpRequest, maps the JSON key show_point here, while the
     * accessors call it tab_point.
     */
    private int show_point;
    private String url;
    private String tab_event;
    private String tab_name;

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public int getTab_point() {
        return show_point;
    }

    public void setTab_point(int tab_point) {
        this.show_point = tab_point;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The accessor names differ from the JSON keys tab_event and tab_name, and Gson matches those
     * keys by field name.
     */
    public String getEvent() {
        return tab_event;
    }

    public void setEvent(String event) {
        this.tab_event = event;
    }

    public String getText() {
        return tab_name;
    }

    public void setText(String text) {
        this.tab_name = text;
    }

    @Override
    public String toString() {
        // Labels show_point as tab_point and puts quotes around it even though it is an int.
        return "TabBean{" +
                "image_name='" + image_name + '\'' +
                ", tab_point='" + show_point + '\'' +
                ", url='" + url + '\'' +
                ", event='" + tab_event + '\'' +
                ", text='" + tab_name + '\'' +
                '}';
    }
}
