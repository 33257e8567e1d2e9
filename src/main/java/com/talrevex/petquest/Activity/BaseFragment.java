package com.talrevex.petquest.Activity;

import android.app.Fragment;

/**
 * Base of the app's framework fragments.
 */
public class BaseFragment extends Fragment {
}
