/*
 * Subclass that fills the adapter's context and application fields from a given Context. Each
 * getInstance_ call builds a new adapter. rebind swaps in a new context and repeats the same field
 * setup.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.content.Context;

import com.talrevex.petquest.System.PetQuestApplication_;

public final class MyQueryAdapter_
    extends MyQueryAdapter
{

    private Context context_;

    private MyQueryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MyQueryAdapter_ getInstance_(Context context) {
        return new MyQueryAdapter_(context);
    }

    public static MyQueryAdapter_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    private void init_() {
        petQuestApplication = PetQuestApplication_.getInstance();
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
