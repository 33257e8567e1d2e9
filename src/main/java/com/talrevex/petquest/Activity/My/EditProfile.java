/*
 * Edits the cached user's profile and saves it through the application's API. On open, the form is
 * filled from the application's cached user. Saving checks the name on the UI thread and shows a
 * progress dialog the user cannot dismiss. saveProfile then runs in the background: it fetches the
 * profile from the server, overwrites the edited fields and sends it back. responseHandler runs on
 * the UI thread to close the dialog, cache the returned user and finish on success.
 */
package com.talrevex.petquest.Activity.My;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Edits the signed-in user's display name, sex and location (state and city).
 */
@EActivity(R.layout.edit_profile)
public class EditProfile extends UserInfoActivity {
    @App
    PetQuestApplication application;
    @ViewById
    TextView title;
    @ViewById
    EditText displayname, state, city;
    @ViewById
    RadioButton male, female;
    SweetAlertDialog sweetAlertDialog;

    @Click
    public void back() {
        onBackPressed();
    }

    @AfterViews
    public void initViews() {
        title.setText("编辑资料");
        User user = application.getCachedUser();
        // With no cached user the form stays blank.
        if (user != null) {
            displayname.setText(user.getDisplayname());
            // Each button is set from its own comparison, so a sex that is neither value leaves
            // both unchecked.
            male.setChecked(user.getSex() == Sex.Male);
            female.setChecked(user.getSex() == Sex.Female);
            state.setText(user.getState());
            city.setText(user.getCity());
        }
    }

    @Click
    public void save() {
        String name = displayname.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty and nothing is sent.
        if ("".equals(name)) {
            showToast("请输入昵称", Toast.LENGTH_SHORT);
            return;
        }
        // Neither button checked keeps the sex the server has.
        Sex sex = male.isChecked() ? Sex.Male : female.isChecked() ? Sex.Female : null;
        // The dialog is kept in a field so responseHandler can dismiss it. Making it
        // non-cancelable stops the user closing it while the request is running.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("保存中...");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.show();
        // The EditText values are read here on the UI thread and passed as arguments, because
        // saveProfile runs on a background thread.
        saveProfile(name, sex, state.getText().toString().trim(), city.getText().toString().trim());
    }

    /**
     * Fetches the current profile, changes only the edited fields and saves it back.
     */
    @Background
    public void saveProfile(String name, Sex sex, String state, String city) {
        // The profile is read fresh from the server, not from the cache, so fields this screen
        // does not edit keep their server values when the whole user is sent back.
        ResponseTemp<User> response = application.getApi().getProfile(application.getCachedUser().getId());
        // If the fetch fails, response is still the fetch reply (or null) and goes straight to
        // responseHandler, which shows its error.
        if (response != null && response.getStatus().getError() == 0 && response.getResult() != null) {
            User user = response.getResult();
            user.setDisplayname(name);
            if (sex != null) {
                user.setSex(sex);
            }
            user.setState(state);
            user.setCity(city);
            // response is replaced by the edit reply, so responseHandler sees only the result of
            // the save.
            response = application.getApi().editProfile(user);
        }
        responseHandler(response);
    }

    @UiThread
    public void responseHandler(ResponseTemp<User> responseTemp) {
        sweetAlertDialog.dismissWithAnimation();
        if (responseTemp == null) {
            showToast("网络错误，请稍后再试", Toast.LENGTH_SHORT);
        } else if (responseTemp.getStatus().getError() == 0 && responseTemp.getResult() != null) {
            // Success needs error code 0 and a result. The returned user replaces the
            // application's cached user, so later screens read the saved values.
            application.setUser(responseTemp.getResult());
            showToast("保存成功", Toast.LENGTH_SHORT);
            finish();
        } else {
            // Any other reply shows the server's message and keeps the activity open for another
            // try.
            showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
    }
}
