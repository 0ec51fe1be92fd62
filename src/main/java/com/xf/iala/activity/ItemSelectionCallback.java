/*
 * Callback receiving the selected policy items and a count whenever the selection changes.
 */
package com.xf.iala.activity;

import com.xf.iala.util.PolicyItem;

import java.util.List;

public interface ItemSelectionCallback {
    void onSelectionChanged(List<PolicyItem> items, int count);
}
