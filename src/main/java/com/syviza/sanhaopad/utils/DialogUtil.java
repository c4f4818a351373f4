/*
 * Builds a centred agreement dialog whose confirm button works only after the checkbox is ticked.
 * The checkbox listener recolours the confirm text grey or green to show this, and the confirm
 * handler checks the box again, showing a toast about both agreements if it is unticked. Both
 * buttons report through the optional callback with their view id and a fixed code before
 * dismissing. The dialog is returned without being shown.
 */
package com.syviza.sanhaopad.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.syviza.sanhaopad.R;

public class DialogUtil {
    public static Dialog agreementDialog(final Context context, String title,
                                         SpannableStringBuilder content, boolean isOutSizeCanCel,
                                         final IDialogSelectCallback listener) {
        final Dialog dialog = new Dialog(context, R.style.custom_alertDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.agreement_dialog, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView contentTv = view.findViewById(R.id.content);
        TextView cancelTv = view.findViewById(R.id.cancel);
        final TextView confirmTv = view.findViewById(R.id.confirm);
        // Grey at first; the checkbox listener turns it green when the box is ticked.
        confirmTv.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        final CheckBox checkBox = view.findViewById(R.id.selectBox);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    confirmTv.setTextColor(ContextCompat.getColor(context, R.color.green_text_to_regist));
                } else {
                    confirmTv.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                }
            }
        });

        titleTv.setText(title);
        contentTv.setText(content);
        // Needed so that clickable spans inside the content respond to taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Applies the centre gravity to the window through the dialog's own attribute-change hook.
        dialog.onWindowAttributesChanged(params);
        if (isOutSizeCanCel) {
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setContentView(view);
        // Back presses can always cancel, whatever isOutSizeCanCel says. Cancelling this way, or
        // by an outside touch, calls no callback.
        dialog.setCancelable(true);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel reports code 1 and confirm reports 2. The listener is told before the
                    // dialog closes.
                    listener.deal(R.id.cancel, 1);
                }
                dialog.dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick is tested here rather than relying on the colour, so tapping confirm
                // while unticked keeps the dialog open.
                if (checkBox.isChecked()) {
                    if (listener != null) {
                        listener.deal(R.id.confirm, 2);
                    }
                    dialog.dismiss();
                } else {
                    ToastUtils.showLong("请阅读并同意《服务协议》和《隐私协议》");
                }
            }
        });
        return dialog;
    }

    /**
     * Receives the clicked button's view id and 1 for cancel or 2 for confirm.
     */
    public interface IDialogSelectCallback {
        void deal(int resultId, int publishType);
    }
}
