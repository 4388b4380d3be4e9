/*
 * Queued statistics event. Equality compares only key, so StatsReporter drops an event whose key
 * is already queued.
 */
package com.fendetra.sunshine.helper;

class StatsEvent {

    String key;
    Object payload;
    int type;
    String userId;
    final StatsReporter owner;

    StatsEvent(StatsReporter reporter) {
        owner = reporter;
    }

    @Override
    public boolean equals(Object o) {
        StatsEvent event = (StatsEvent) o;
        return event.key.equals(key);
    }
}
