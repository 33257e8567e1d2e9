/*
 * Defines typed access to the app's default SharedPreferences through AndroidAnnotations helpers.
 * Preferences_ reads values: each accessor names one key and the default returned when that key is
 * missing. edit() returns a PreferencesEditor_ over the same store, whose accessors name the same
 * keys and return the editor again, so writes can be chained and then applied together. Reader and
 * editor only agree while their key strings match, so a key renamed on one side only stops the two
 * from seeing the same value.
 */
package com.talrevex.petquest.System;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Final class; every reader method builds a new field object over the shared store on each call
 * and keeps no state of its own.
 */
public final class Preferences_
    extends SharedPreferencesHelper
{


  /**
   * Wraps the context's default preferences, so every Preferences_ built from any context of the
   * same app reads one store.
   */
  public Preferences_(Context context) {
    super(PreferenceManager.getDefaultSharedPreferences(context));
  }

  /**
   * Each call creates a fresh editor over the current store; writes from it are not visible
   * through the reader fields until that editor's changes are applied.
   */
  public PreferencesEditor_ edit() {
    return new PreferencesEditor_(getSharedPreferences());
  }

  /**
   * Missing string keys read as the empty string, so callers cannot tell an unset value from one
   * saved as empty.
   */
  public StringPrefField cookie() {
    return stringField("cookie", "");
  }

  public StringPrefField username() {
    return stringField("username", "");
  }

  public StringPrefField password() {
    return stringField("password", "");
  }

  public StringPrefField SID() {
    return stringField("SID", "");
  }

  public StringPrefField blogPreference() {
    return stringField("blogPreference", "");
  }

  /**
   * Boolean keys read as false when never written, so an unset flag and an explicit false look the
   * same.
   */
  public BooleanPrefField Dog() {
    return booleanField("Dog", false);
  }

  public BooleanPrefField Cat() {
    return booleanField("Cat", false);
  }

  public BooleanPrefField Rabbit() {
    return booleanField("Rabbit", false);
  }

  public BooleanPrefField Other() {
    return booleanField("Other", false);
  }

  public BooleanPrefField Beginner() {
    return booleanField("Beginner", false);
  }

  public BooleanPrefField Nurtition() {
    return booleanField("Nurtition", false);
  }

  public BooleanPrefField Care() {
    return booleanField("Care", false);
  }

  public BooleanPrefField Behavior() {
    return booleanField("Behavior", false);
  }

  public BooleanPrefField Disease() {
    return booleanField("Disease", false);
  }

  /**
   * Integer keys read as 0 when absent, so a stored 0 and no value at all are indistinguishable.
   */
  public IntPrefField minVersion() {
    return intField("minVersion", 0);
  }

  public IntPrefField currentVersion() {
    return intField("currentVersion", 0);
  }

  public StringPrefField user() {
    return stringField("user", "");
  }

  public StringPrefField currentQuery() {
    return stringField("currentQuery", "");
  }

  /**
   * Editor side of the same keys; its type parameter makes each field's setter return this editor,
   * which allows chaining several puts before apply.
   */
  public static final class PreferencesEditor_
      extends EditorHelper<PreferencesEditor_>
  {


    /**
     * Package-private, so callers get an editor only through edit() on the reader.
     */
    PreferencesEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    /**
     * Editor fields carry no default, because a default only matters when reading.
     */
    public StringPrefEditorField<Preferences_.PreferencesEditor_> cookie() {
      return stringField("cookie");
    }

    public StringPrefEditorField<Preferences_.PreferencesEditor_> username() {
      return stringField("username");
    }

    public StringPrefEditorField<Preferences_.PreferencesEditor_> password() {
      return stringField("password");
    }

    public StringPrefEditorField<Preferences_.PreferencesEditor_> SID() {
      return stringField("SID");
    }

    public StringPrefEditorField<Preferences_.PreferencesEditor_> blogPreference() {
      return stringField("blogPreference");
    }

    public BooleanPrefEditorField<Preferences_.PreferencesEditor_> Dog() {
      return booleanField("Dog");
    }

    public BooleanPrefEditorField<Preferences_.PreferencesEditor_> Cat() {
      return booleanField("Cat");
    }

    public BooleanPrefEditorField<Preferences_.PreferencesEditor_> Rabbit() {
      return booleanField("Rabbit");
    }

    public BooleanPrefEditorField<Preferences_.PreferencesEditor_> Other() {
      return booleanField("Other");
    }

    public BooleanPrefEditorField<Preferences_.PreferencesEditor_> Beginner() {
      return booleanField("Beginner");
    }

    public BooleanPrefEditorField<Preferences_.PreferencesEditor_> Nurtition() {
      return booleanField("Nurtition");
    }

    public BooleanPrefEditorField<Preferences_.PreferencesEditor_> Care() {
      return booleanField("Care");
    }

    public BooleanPrefEditorField<Preferences_.PreferencesEditor_> Behavior() {
      return booleanField("Behavior");
    }

    public BooleanPrefEditorField<Preferences_.PreferencesEditor_> Disease() {
      return booleanField("Disease");
    }

    public IntPrefEditorField<Preferences_.PreferencesEditor_> minVersion() {
      return intField("minVersion");
    }

    public IntPrefEditorField<Preferences_.PreferencesEditor_> currentVersion() {
      return intField("currentVersion");
    }

    public StringPrefEditorField<Preferences_.PreferencesEditor_> user() {
      return stringField("user");
    }

    public StringPrefEditorField<Preferences_.PreferencesEditor_> currentQuery() {
      return stringField("currentQuery");
    }

  }

}
