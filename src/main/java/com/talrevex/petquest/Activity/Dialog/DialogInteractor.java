/*
 * Declares two no-argument callbacks, closeDialog and requireUpdateData, for an implementing host
 * to provide.
 */
package com.talrevex.petquest.Activity.Dialog;

public interface DialogInteractor {

    void closeDialog();

    void requireUpdateData();
}
