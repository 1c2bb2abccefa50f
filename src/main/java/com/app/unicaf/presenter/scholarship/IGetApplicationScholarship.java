/*
 * Contract for starting the scholarship form request with a token.
 */
package com.app.unicaf.presenter.scholarship;

public interface IGetApplicationScholarship {
    void getApplicationScholarship(String token);
}
