/*
 * Shows a centred dialog with a custom layout that stays open on outside touches, and wires its
 * confirm and cancel buttons to ConfirmListener and CancelListener.
 */
package com.fendetra.sunshine.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;

import com.fendetra.xrfg20160722.R;

public class InstallDialog {

    public static void showInstallDialog(final Context mContext) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        dialog.show();
        // The layout is set after show() because AlertDialog installs its own content when first
        // shown, which would replace a view set earlier.
        window.setContentView(R.layout.instial_dialog);
        window.setGravity(Gravity.CENTER);
        Button confirm = (Button) window.findViewById(R.id.ins_dialog_confirm);
        confirm.setOnClickListener(new ConfirmListener(mContext, dialog));

        Button cancel = (Button) window.findViewById(R.id.ins_dialog_cancel);
        cancel.setOnClickListener(new CancelListener(mContext, dialog));
    }

}
