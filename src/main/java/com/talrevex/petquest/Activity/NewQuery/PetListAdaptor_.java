/*
 * Subclass that fills PetListAdaptor's injected fields by hand: the application comes from
 * PetQuestApplication_.getInstance() and the context from the constructor argument. getInstance_
 * creates a fresh adapter on each call and ignores rootFragment, and rebind swaps the context. It
 * never calls init, so callers still must.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Context;

import com.talrevex.petquest.System.PetQuestApplication_;

public final class PetListAdaptor_
    extends PetListAdaptor
{

    private Context context_;

    private PetListAdaptor_(Context context) {
        context_ = context;
        init_();
    }

    public static PetListAdaptor_ getInstance_(Context context) {
        return new PetListAdaptor_(context);
    }

    public static PetListAdaptor_ getInstance_(Context context, Object rootFragment) {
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
