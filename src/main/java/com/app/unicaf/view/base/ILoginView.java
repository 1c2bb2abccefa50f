/*
 * Callbacks for login and logout: login success also gets a returnHome flag, logout success the
 * raw ResponseBody, a login failure a structured ErrorDAO, and other failures a plain message.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.ErrorDAO;
import com.app.unicaf.model.dao.PostLoginDAO;

import okhttp3.ResponseBody;

public interface ILoginView {

    void onPostLoginCallSuccess(boolean returnHome, PostLoginDAO response);

    void onPostLogoutCallSuccess(ResponseBody response);

    void onPostLoginCallFailure(ErrorDAO error);

    void onCallFailure(String errorMessage);
}
