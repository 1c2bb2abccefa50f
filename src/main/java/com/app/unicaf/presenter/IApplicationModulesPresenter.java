/*
 * Contract for starting an application-modules request with an access token.
 */
package com.app.unicaf.presenter;

public interface IApplicationModulesPresenter {
    void getApplicationModulesCall(String token);
}
