/*
 * Declares an empty PopupWindow subclass that adds no behavior of its own.
 */
package cn.com.syrerel.modern.utils;

import android.widget.PopupWindow;

public class RegionPopupWindow extends PopupWindow {
}
