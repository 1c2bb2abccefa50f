/*
 * Contract for sending a filled scholarship form as string pairs, with a token and an offline
 * flag.
 */
package com.app.unicaf.presenter.scholarship;

import java.util.Map;

public interface ISendApplicationScholarship {
    void sendApplicationScholarshipForm(String token, Map<String, String> form, boolean createdOffline);
}
