/*
 * Contract for starting a request for promoted universities and programmes; it takes no arguments.
 */
package com.app.unicaf.presenter;

public interface IPromotedUniversitiesProgrammesPresenter {
    void getPromotedUniversitiesProgrammesCall();
}
