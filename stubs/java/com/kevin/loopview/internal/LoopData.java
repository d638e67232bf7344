/*
 * Stand-in for the loop banner library (com.kevin.loopview), which no registry serves here. The
 * banner's data: one ItemData per page; AdLoopView shows imgUrl.
 */
package com.kevin.loopview.internal;

import java.util.List;

public class LoopData {
    public List<ItemData> items;

    public class ItemData {
        public String id;
        public String imgUrl;
        public String descText;
        public String link;
        public String type;
    }
}
