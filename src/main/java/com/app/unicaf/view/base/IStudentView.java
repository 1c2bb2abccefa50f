/*
 * Callbacks for student data: success delivers it as string-to-string map, failure an error
 * message.
 */
package com.app.unicaf.view.base;

import java.util.Map;

public interface IStudentView {

    void onGetStudentCallSuccess(Map<String, String> student);

    void onCallFailure(String errorMessage);

}
