/*
 * Handles the confirm button of the install dialog: it opens HomeWallActivity through
 * WallpaperLauncher and then dismisses the dialog, leaving the "inslook" preference untouched,
 * unlike the cancel handler.
 */
package com.fendetra.sunshine.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.fendetra.sunshine.HomeWallActivity;

class ConfirmListener implements View.OnClickListener {

    private final Context mContext;
    private final AlertDialog dialog;

    ConfirmListener(Context mContext, AlertDialog dialog) {

        this.mContext = mContext;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        WallpaperLauncher.startActivityOf(mContext, HomeWallActivity.class);
        dialog.dismiss();
    }

}
