/*
 * Saves the sound switch state under the "isSound" key on each change; commit writes
 * synchronously, so the new value is stored before the callback returns.
 */
package com.fendetra.sunshine;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * 开启壁纸的声音
 */
class SettingSoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingSoundCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putBoolean("isSound", isChecked);
        editor.commit();
    }
}
