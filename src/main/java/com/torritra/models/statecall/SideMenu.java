package com.torritra.models.statecall;

import java.util.List;

/**
 * A side-menu entry: the fields of its headers (children), plus its position and the headers.
 */
public class SideMenu extends SideMenuHeader {

    private String position;
    private List<SideMenuHeader> headers;

    public String getPosition() {
        return position;
    }

    public List<SideMenuHeader> getHeaders() {
        return headers;
    }
}
