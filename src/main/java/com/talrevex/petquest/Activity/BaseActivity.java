package com.talrevex.petquest.Activity;

import android.app.Activity;

import com.talrevex.petquest.System.Commons;

/**
 * Base of the app's activities. showToast may be called from any thread; the toast is always shown
 * on the UI thread.
 */
public class BaseActivity extends Activity {

    public void showToast(final String text, final int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Commons.showToast(BaseActivity.this, text, length);
            }
        });
    }

    public void showToast(int text, int length) {
        showToast(getString(text), length);
    }
}
