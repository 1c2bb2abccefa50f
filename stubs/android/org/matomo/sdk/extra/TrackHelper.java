package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

/**
 * Stand-in for Matomo's TrackHelper builder: track().screen(path).title(t).with(tracker) and
 * track().download().with(tracker) queue one event on the tracker.
 */
public class TrackHelper {

    private String event;

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public TrackHelper screen(String path) {
        event = "screen " + path;
        return this;
    }

    public TrackHelper title(String title) {
        event = event + " \"" + title + "\"";
        return this;
    }

    public TrackHelper download() {
        event = "download";
        return this;
    }

    public void with(Tracker tracker) {
        tracker.track(event);
    }
}
