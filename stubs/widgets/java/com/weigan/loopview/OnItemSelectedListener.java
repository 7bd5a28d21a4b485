/*
 * Stand-in for the LoopView library's com.weigan.loopview.OnItemSelectedListener, which no registry
 * serves: what LoopView calls when a scroll settles on an item.
 */
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
