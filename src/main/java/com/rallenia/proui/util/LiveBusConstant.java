/*
 * Holds two string event keys; each value differs from its constant's name.
 */
package com.rallenia.proui.util;

public interface LiveBusConstant {

    String ON_DICT_SELECTED = "res_selected";
    String ON_PERMISSION_UPDATE = "permission_update";
}
