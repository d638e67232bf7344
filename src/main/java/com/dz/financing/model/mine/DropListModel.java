/*
 * Pairs a title with a visibility flag, both set by the constructor.
 */
package com.dz.financing.model.mine;

public class DropListModel {

    public String title;
    public boolean visible;

    public DropListModel (String title, boolean visible) {
        this.title = title;
        this.visible = visible;
    }
}
