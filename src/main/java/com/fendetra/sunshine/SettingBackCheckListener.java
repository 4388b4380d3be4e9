/*
 * Saves the back switch state under the "isBack" key whenever it changes; commit writes
 * synchronously, so the value is stored before the callback returns.
 */
package com.fendetra.sunshine;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * 保存返回开关的状态
 */
class SettingBackCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingBackCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putBoolean("isBack", isChecked);
        editor.commit();
    }
}
