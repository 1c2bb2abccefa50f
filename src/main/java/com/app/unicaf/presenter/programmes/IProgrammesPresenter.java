/*
 * Contract for requesting a student's programmes with a token.
 */
package com.app.unicaf.presenter.programmes;

public interface IProgrammesPresenter {
    void getProgrammesCall(String token);
}
