/*
 * Subclass of PetListAdaptor that fills its injected fields: the context comes from the
 * constructor and the application from PetQuestApplication_.getInstance(). Each getInstance_ call
 * builds a new adaptor and ignores any rootFragment, and rebind swaps the context by re-running
 * init_.
 */
package com.talrevex.petquest.Components.Adapters;

import android.content.Context;

import com.talrevex.petquest.System.PetQuestApplication_;

public final class PetListAdaptor_ extends PetListAdaptor {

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
