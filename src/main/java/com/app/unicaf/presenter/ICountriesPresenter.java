/*
 * Contract for starting a country-list request; it takes no arguments.
 */
package com.app.unicaf.presenter;

public interface ICountriesPresenter {
    void getCountriesCall();
}
