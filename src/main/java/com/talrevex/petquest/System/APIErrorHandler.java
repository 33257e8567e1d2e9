/*
 * Turns any REST client failure into a short toast instead of letting the exception reach the
 * caller; the exception itself is not inspected.
 */
package com.talrevex.petquest.System;

import android.content.Context;
import android.widget.Toast;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class APIErrorHandler implements RestErrorHandler {

    @RootContext
    Context context;


    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        makeToast();
    }

    @UiThread
    public void makeToast(){
        Commons.showToast(context, "网络错误，请稍后重试", Toast.LENGTH_SHORT);
    }
}
