package com.fendetra.sunshine.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton that queues stats events for a single background worker.
 */
public class StatsReporter {
    // 요청 처리 쓰레드.
    private Runnable worker;

    // 큐 처리 쓰레드가 가동중인가?
    boolean running;

    // 요청큐: 앞에서 부터 소비되며 뒤에서 부터 apppend된다.
    List queue;

    private static StatsReporter instance;

    private StatsReporter() {
        running = false;
        worker = new StatsWorker(this);
        queue = new ArrayList();

        // 이거 안해주면 종료 조건 변수 running이 false여서 쓰레드는 한번만
        // 돌고 끝이난다.
        running = true;
        (new Thread(worker)).start();
    }

    public static StatsReporter getInstance() {
        if (instance == null) {
            instance = new StatsReporter();
        }

        return instance;
    }

    public void enqueue(Object obj, int actionCode, String actionName, String userId) {
        StatsEvent event = new StatsEvent(this);
        event.payload = obj;
        event.type = actionCode;
        event.key = actionName;
        event.userId = userId;

        // Events with the same action name are treated as duplicates while still queued,
        // regardless of payload or type.
        if (!queue.contains(event)) {
            queue.add(event);
            // Must lock the worker object because the worker waits on itself.
            synchronized (worker) {
                worker.notify();
            }
        }
    }
}
