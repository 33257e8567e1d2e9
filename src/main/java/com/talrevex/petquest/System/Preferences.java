/*
 * Declares the typed entries of the application's default shared preferences; PetQuestApplication
 * reads and writes them through the Preferences_ wrapper, each method naming one key.
 */
package com.talrevex.petquest.System;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.APPLICATION_DEFAULT)
public interface Preferences {
    String username();
    String password();
    int currentVersion();
    String user();
    String cookie();
    int minVersion();
    String currentQuery();
    String SID();
    String blogPreference();
    boolean Dog();
    boolean Cat();
    boolean Rabbit();
    boolean Behavior();
    boolean Disease();
    boolean Nurtition();
    boolean Care();
    boolean Other();
    boolean Beginner();

}
