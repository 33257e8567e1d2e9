/*
 * Subclass that fills in the injected context and makes makeToast run on the main thread by
 * posting the parent's version there.
 */
package com.talrevex.petquest.System;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class APIErrorHandler_
        extends APIErrorHandler
{

    private Context context_;

    private APIErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call builds a fresh instance; none is cached or shared.
     */
    public static APIErrorHandler_ getInstance_(Context context) {
        return new APIErrorHandler_(context);
    }

    /**
     * rootFragment is ignored; only the context matters.
     */
    public static APIErrorHandler_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Replaces the context that later toasts use.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void makeToast() {
        // Posts the task with an empty id and zero delay, so this call returns at once and the
        // toast appears afterwards.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                APIErrorHandler_.super.makeToast();
            }

        }
                , 0L);
    }

}
