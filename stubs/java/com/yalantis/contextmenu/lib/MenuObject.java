// Stand-in for the Yalantis context-menu library's MenuObject (not served here): one menu row, an icon
// and an optional text with its text appearance.
package com.yalantis.contextmenu.lib;

import java.io.Serializable;

public class MenuObject implements Serializable {

    final String title;
    int resource, textAppearanceStyle;

    public MenuObject() {
        this(null);
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setMenuTextAppearanceStyle(int textAppearanceStyle) {
        this.textAppearanceStyle = textAppearanceStyle;
    }
}
