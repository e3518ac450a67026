/*
 * A PopupWindow subclass with no members of its own, so it behaves exactly like PopupWindow.
 */
package com.renberia.android.utils;

import android.widget.PopupWindow;

public class TaxesPopupWindow extends PopupWindow {
}
