/*
 * Background loop for StatsReporter. It takes events from the front of the shared queue, sends
 * each through the matching StatsUrls report, and then waits on its own monitor until enqueue
 * notifies it. The outer loop runs while owner.running is true.
 */
package com.fendetra.sunshine.helper;

import com.fendetra.sunshine.dao.AerWallpaperBean;
import com.fendetra.sunshine.dao.WallpaperInfoBean;

class StatsWorker implements Runnable {

    final StatsReporter owner;

    StatsWorker(StatsReporter reporter) {
        owner = reporter;
    }

    @Override
    public void run() {
        while (owner.running) {
            while (owner.queue.size() > 0) {
                // The event is removed before reporting, so it is sent at most once. The same key
                // can then be queued again while the report is under way.
                StatsEvent event = (StatsEvent) owner.queue.remove(0);
                // Codes other than 0, 1 and 4 are dropped without a report.
                if (event.payload instanceof AerWallpaperBean) {
                    AerWallpaperBean awb = (AerWallpaperBean) event.payload;

                    // 0: show, 1: install, 4: download
                    switch (event.type) {
                        case 0:
                            StatsUrls.reportAerShow(event.userId, awb.getId(), awb.getType());
                            break;
                        case 1:
                            StatsUrls.reportAerInstall(event.userId, awb.getId(), awb.getType());
                            break;
                        case 4:
                            StatsUrls.reportAerDownload(event.userId, awb.getId(), awb.getType());
                            break;
                    }
                }

                // This is a separate if, not an else-if; a payload of neither type is discarded.
                if (event.payload instanceof WallpaperInfoBean) {
                    WallpaperInfoBean wib = (WallpaperInfoBean) event.payload;

                    // 1: install, 4: download
                    switch (event.type) {
                        // Picture events have no show report, so code 0 is ignored here.
                        case 1:
                            StatsUrls.reportPictureInstall(event.userId, wib.getId());
                            break;
                        case 4:
                            StatsUrls.reportPictureDownload(event.userId, wib.getId());
                            break;
                    }
                }
            }

            // Waits on this runnable, the same object the reporter notifies; the queue is checked
            // again under the lock, so an event queued during the drain is not left waiting.
            synchronized (this) {
                try {
                    if (owner.queue.size() == 0) {
                        wait();
                    }

                } catch (InterruptedException e) {
                    // An interrupt is printed and the outer loop runs again.
                    e.printStackTrace();
                }
            }

        }
    }
}
