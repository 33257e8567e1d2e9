/*
 * Concrete NewQueryContentImageAdapter made through getInstance_: each call builds a new instance
 * and sets the inherited application and context fields, and the two-argument form ignores its
 * rootFragment.
 */
package com.talrevex.petquest.Activity.NewQuery;

import android.content.Context;

import com.talrevex.petquest.System.PetQuestApplication_;

public final class NewQueryContentImageAdapter_
    extends NewQueryContentImageAdapter
{

    private Context context_;

    private NewQueryContentImageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NewQueryContentImageAdapter_ getInstance_(Context context) {
        return new NewQueryContentImageAdapter_(context);
    }

    public static NewQueryContentImageAdapter_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    private void init_() {
        petQuestApplication = PetQuestApplication_.getInstance();
        context = context_;
    }

    /**
     * Points the adapter at another context and refills both inherited fields.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
