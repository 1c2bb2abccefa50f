/*
 * Asks for the country list and passes the reply to the view. The request takes no arguments. The
 * answer comes back as a GetCountriesResponseEvent on the app's Otto bus, which the constructor
 * subscribes to before it stores the view.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetCountriesResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.ICountriesView;
import com.squareup.otto.Subscribe;

public class CountriesPresenter implements ICountriesPresenter {
    private ICountriesView view;

    public CountriesPresenter(ICountriesView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getCountriesCall() {
        WebServiceCalls.getCountries();
    }

    @Subscribe
    public void getCountries(GetCountriesResponseEvent event) {
        // Only a non-null event with no network error counts as success.
        if (event != null && event.getNetworkError() == null) {
            view.onGetCountriesCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }

}
