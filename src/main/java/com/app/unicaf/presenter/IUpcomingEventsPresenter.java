/*
 * Contract for starting an upcoming-events request; it takes no arguments.
 */
package com.app.unicaf.presenter;

public interface IUpcomingEventsPresenter {
    void getUpcomingEventsCall();
}
