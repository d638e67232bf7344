/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves here. An item
 * that gives OptionsPickerView its own text; other items show their toString().
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
