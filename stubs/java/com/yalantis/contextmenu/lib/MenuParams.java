// Stand-in for the Yalantis context-menu library's MenuParams (not served here): the rows of the menu,
// the height of each row (the action bar's), how long each row takes to appear, and whether a touch
// outside closes the menu.
package com.yalantis.contextmenu.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuParams implements Serializable {

    int animationDuration, actionBarSize;
    ArrayList<MenuObject> menuObjects = new ArrayList<>();
    boolean closableOutside;

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = new ArrayList<>(menuObjects);
    }

    public void setClosableOutside(boolean closableOutside) {
        this.closableOutside = closableOutside;
    }
}
