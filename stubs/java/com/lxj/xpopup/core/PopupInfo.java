/* Stand-in for the XPopup library (com.lxj.xpopup): the options a Builder gives a popup (stubs/). */
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    /** The view an attach popup is placed under. */
    public View atView;
    public Boolean isDismissOnTouchOutside = true;
}
