/*
 * Contract for starting a pages request; it takes no arguments.
 */
package com.app.unicaf.presenter;

public interface IPagesPresenter {
    void getPagesCall();
}
