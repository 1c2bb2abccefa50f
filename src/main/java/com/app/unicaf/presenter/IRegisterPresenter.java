/*
 * Contract for a registration presenter: one call taking the form's values, with ids as ints and
 * everything else as strings.
 */
package com.app.unicaf.presenter;

public interface IRegisterPresenter {
    void postRegister(int titleId, int nationalityId, String firstName, String lastName, String middleName, String dateOfBirth, String email, int genderId, String addressLine1, String addressLine2, String addressLine3, String city, String postCode,
                      String state, String telNumber, String mobileNumber, String password, String passwordConfirm, String referral);
}
