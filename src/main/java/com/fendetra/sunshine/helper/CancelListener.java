/*
 * Handles the cancel button of the install dialog: it stores false under "inslook" in the private
 * "setinfo" preferences, using commit() so the write finishes before returning, then dismisses the
 * dialog.
 */
package com.fendetra.sunshine.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class CancelListener implements View.OnClickListener {

    private final Context context;
    private final AlertDialog dialog;

    CancelListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sp = context.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("inslook", false);
        editor.commit();
        dialog.dismiss();
    }

}
