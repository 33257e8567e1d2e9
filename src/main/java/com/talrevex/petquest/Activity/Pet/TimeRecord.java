/*
 * Shows one kind of dated preventive-care record for a pet and lets the user add or delete
 * entries; the kind comes from the type extra ("heart", "deworm", "vaci" or "inst"). On start, and
 * after each successful add or delete, updateData fetches the pet on a background thread and
 * passes the response to updateUi, which loads the matching list into the adapter. Adding goes
 * from a date picker through addRecord to ResponseHandler. Deleting goes from an item confirmation
 * through deleteRecord to afterDelete. The progress dialog field is shared by these paths and
 * replaced on each date pick.
 */
package com.talrevex.petquest.Activity.Pet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Components.Adapters.TimeRecordAdapter;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.TimeRecordObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.time_record)
public class TimeRecord extends UserInfoActivity {
    @ViewById
    ListView timerecord_list;
    @ViewById
    TextView title;

    @App
    PetQuestApplication application;

    /**
     * Both extras are required; initViews leaves the screen when either is null.
     */
    @Extra
    Pet pet;
    @Extra
    String type;

    /**
     * Created in initViews only when a cached user exists, and again on each picked date;
     * updateUi(Pet) checks it for null before dismissing it.
     */
    SweetAlertDialog dialog;

    @Bean
    TimeRecordAdapter timeRecordAdapter;

    @Click
    public void back() {
        onBackPressed();
    }

    @Click
    public void timerecord_add() {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        // Inside the anonymous listener `this` is the listener, so the activity is kept here for
        // the dialog constructor.
        final TimeRecord record = this;
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The record time is the picked day at 00:00:00 local time; monthOfYear is
                // zero-based like Calendar.MONTH, so month 0 and day 5 give January 5.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                final Date date = calendar.getTime();
                dialog = new SweetAlertDialog(record);
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setTitleText("正在添加...");
                dialog.setCancelable(false);
                dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.mz_blue));
                dialog.show();
                // After a saved record the progress dialog stays up until updateData() ends in
                // updateUi(Pet), which dismisses it; a failed save dismisses it at once.
                addRecord(date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only stores the new intent for later getIntent calls; no views are rebuilt and no fetch
        // starts.
        this.setIntent(intent);
    }

    @ItemClick
    public void timerecord_list(final TimeRecordObject _record) {
        // Asks for confirmation first; the negative button only closes the dialog.
        new AlertDialog.Builder(this).setTitle("请确认").setMessage("要删除这条记录吗？").setNegativeButton("按错了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete API calls take the domain TimeRecord type, so the list item's pet, id
                // and time are copied into one.
                com.talrevex.petquest.domain.TimeRecord timeRecord = new com.talrevex.petquest.domain.TimeRecord();
                timeRecord.setPet(_record.getPet());
                timeRecord.setId(_record.getId());
                timeRecord.setRecordTime(_record.getRecordTime());
                deleteRecord(timeRecord);
            }
        }).show();
    }

    @Background
    public void deleteRecord(com.talrevex.petquest.domain.TimeRecord record) {
        // Stays null when type matches none of the four kinds; afterDelete treats that like a call
        // that returned nothing.
        ResponseTemp<TimeRecordObject> responseTemp = null;
        if (type.equals("heart")) {
            responseTemp = application.getApi().deleteHeartRecord(record);
        } else if (type.equals("deworm")) {
            responseTemp = application.getApi().deleteDewormRecord(record);
        } else if (type.equals("vaci")) {
            responseTemp = application.getApi().deleteVaccinationRecord(record);
        } else if (type.equals("inst")) {
            responseTemp = application.getApi().deleteIntestinalRecord(record);
        }
        afterDelete(responseTemp);
    }

    @UiThread
    public void afterDelete(ResponseTemp<TimeRecordObject> responseTemp) {
        // Error code 0 means success; the list is then refetched from the server instead of the
        // item being removed locally.
        if (responseTemp == null) {
            showToast("删除失败，请稍后重试", Toast.LENGTH_SHORT);
        } else if (responseTemp.getStatus().getError() == 0) {
            showToast("删除成功", Toast.LENGTH_SHORT);
            updateData();
        } else {
            showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Background
    public void addRecord(Date date) {
        // Sends a pet that carries only the id, not the whole injected pet.
        Pet pet = new Pet();
        pet.setId(this.pet.getId());
        // The four branches differ only in which add call is made.
        if (type.equals("heart")) {
            com.talrevex.petquest.domain.TimeRecord record = new com.talrevex.petquest.domain.TimeRecord();
            record.setPet(pet);
            record.setRecordTime(date);
            ResponseTemp<Object> responseTemp = application.getApi().addHeartRecord(record);
            ResponseHandler(responseTemp);
        } else if (type.equals("deworm")) {
            com.talrevex.petquest.domain.TimeRecord record = new com.talrevex.petquest.domain.TimeRecord();
            record.setPet(pet);
            record.setRecordTime(date);
            ResponseTemp<Object> responseTemp = application.getApi().addDewormRecord(record);
            ResponseHandler(responseTemp);
        } else if (type.equals("vaci")) {
            com.talrevex.petquest.domain.TimeRecord record = new com.talrevex.petquest.domain.TimeRecord();
            record.setPet(pet);
            record.setRecordTime(date);
            ResponseTemp<Object> responseTemp = application.getApi().addVaciRecord(record);
            ResponseHandler(responseTemp);
        } else if (type.equals("inst")) {
            com.talrevex.petquest.domain.TimeRecord record = new com.talrevex.petquest.domain.TimeRecord();
            record.setPet(pet);
            record.setRecordTime(date);
            ResponseTemp<Object> responseTemp = application.getApi().addIntestinalRecord(record);
            ResponseHandler(responseTemp);
        }
    }

    @UiThread
    public void ResponseHandler(ResponseTemp<Object> responseTemp) {
        // A null response is reported as a network error, and the dialog is closed.
        if (responseTemp == null) {
            dialog.dismissWithAnimation();
            showToast("网络错误，请稍后重试", Toast.LENGTH_SHORT);
        } else if (responseTemp.getStatus().getError() == 0) {
            // Keeps the progress dialog open under a new title until the refetch reaches
            // updateUi(Pet).
            dialog.setTitleText("添加成功\n正在更新宠物资料");
            updateData();
        } else {
            dialog.dismissWithAnimation();
            showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @AfterViews
    public void initViews() {
        // The return keeps the code below from reading the missing extras.
        if (type == null || pet == null) {
            onBackPressed();
            return;
        }

        // Without a cached user, nothing is loaded and dialog stays null.
        if (application.getCachedUser() != null) {
            dialog = new SweetAlertDialog(this);
            dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            dialog.setTitleText("正在更新宠物资料");
            // Fills the list from the passed-in pet at once; updateData then replaces it with the
            // copy fetched from the API.
            updateUi(pet);
            dialog.show();
            updateData();
        }
    }

    @UiThread
    public void updateUi(final ResponseTemp<Pet> responseTemp) {
        // A null response and a non-zero error code both turn the dialog into an error whose OK
        // button finishes the owning activity.
        if (responseTemp == null) {
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("");
            dialog.setContentText("更新失败，请稍后再试");
            dialog.setConfirmText("OK");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.getOwnerActivity().finish();
                }
            });
        } else if (responseTemp.getStatus().getError() != 0) {
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("");
            dialog.setContentText(responseTemp.getStatus().getMessage());
            dialog.setConfirmText("OK");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.getOwnerActivity().finish();
                }
            });
        } else {
            // The result may still be null; the Pet overload handles that case.
            Pet p = responseTemp.getResult();
            updateUi(p);
        }
    }

    @UiThread
    public void updateUi(final Pet p) {
        if (p == null) {
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("");
            dialog.setContentText("更新失败，请稍后再试");
            dialog.setConfirmText("OK");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.getOwnerActivity().finish();
                }
            });
        } else {
            if (dialog != null) {
                dialog.dismissWithAnimation();
            }
            // Starts empty, so a kind whose list on the pet is null shows no rows.
            String _title = "";
            List<TimeRecordObject> timeRecordObjectList = new ArrayList<>();
            switch (type) {
                case "heart":
                    _title = "心丝虫";
                    if (p.getHearts() != null) {
                        // The adapter gets its own copy of the pet's collection.
                        timeRecordObjectList = new ArrayList<>(p.getHearts());
                    }
                    break;
                case "deworm":
                    _title = "跳蚤";
                    if (p.getDeworms() != null) {
                        timeRecordObjectList = new ArrayList<>(p.getDeworms());
                    }
                    break;
                case "inst":
                    _title = "肠道寄生虫";
                    if (p.getIntestinals() != null) {
                        timeRecordObjectList = new ArrayList<>(p.getIntestinals());
                    }
                    break;
                case "vaci":
                    _title = "免疫";
                    if (p.getVaccinations() != null) {
                        timeRecordObjectList = new ArrayList<>(p.getVaccinations());
                    }
                    break;
                default:
                    _title = "";
                    // An unknown type gives an empty list and a title with no category prefix.
                    timeRecordObjectList = new ArrayList<TimeRecordObject>();
                    break;
            }
            // The title is the category label followed by a fixed suffix.
            title.setText(String.format("%s预防记录", _title));
            timeRecordAdapter.setRecordList(timeRecordObjectList);
            // The adapter is set again on each update and then notified, so the list redraws with
            // the new records.
            timerecord_list.setAdapter(timeRecordAdapter);
            timeRecordAdapter.notifyDataSetChanged();
        }
    }

    @Background
    public void updateData() {
        // Runs off the UI thread; the response, which may be null, goes to updateUi(ResponseTemp).
        ResponseTemp<Pet> responseTemp = application.getApi().getPet(pet.getId());
        updateUi(responseTemp);
    }

}
