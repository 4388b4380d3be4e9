package com.fendetra.sunshine;

import android.os.Handler;
import android.os.Message;

//主页面的消息处理
class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // Message 5 is sent by the status check once the icon size is recorded.
            case 5:
                activity.showMainContent();
                break;
        }
    }
}
