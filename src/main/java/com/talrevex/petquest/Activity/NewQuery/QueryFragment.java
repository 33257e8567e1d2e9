package com.talrevex.petquest.Activity.NewQuery;

import android.app.Fragment;

import com.talrevex.petquest.System.PetQuestApplication;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;

/**
 * A step of the new-query flow hosted by NewQueryStart. Each step names its header title, the step
 * that follows it and whether it stays on the back stack when the flow moves on.
 */
@EFragment
public abstract class QueryFragment extends Fragment {

    @App
    PetQuestApplication application;

    public abstract Fragment next();

    public abstract String getTitle();

    public abstract boolean addToBackStack();
}
