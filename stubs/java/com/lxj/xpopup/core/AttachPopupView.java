/* Stand-in for the XPopup library (com.lxj.xpopup): a popup placed under the Builder's atView (stubs/). */
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }
}
