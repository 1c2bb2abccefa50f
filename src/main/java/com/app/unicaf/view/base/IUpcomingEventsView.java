/*
 * Callbacks for upcoming events: the parsed UpcomingEventsDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.UpcomingEventsDAO;

public interface IUpcomingEventsView {

    void onGetUpcomingEventsCallSuccess(UpcomingEventsDAO response);

    void onCallFailure(String errorMessage);

}
