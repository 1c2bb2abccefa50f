package org.matomo.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matomo's analytics Tracker (an analytics service no registry serves here): it
 * queues what is tracked and empties the queue on dispatch, as nothing can be sent.
 */
public class Tracker {

    private final List<String> queue = new ArrayList<>();

    public synchronized void track(String event) {
        queue.add(event);
    }

    public synchronized void dispatch() {
        queue.clear();
    }
}
