/*
 * Drives a form that creates or edits one pet. The Pet passed as an extra, or a blank Pet when
 * none is passed, is the single model that every click handler, date picker and text callback
 * writes into. initViews fills the widgets from that pet. save checks its fields in a fixed order
 * and hands off to updateOrAdd on a background thread, whose server response returns to
 * responseHandler on the UI thread to store the result locally and close the screen. The photo
 * path runs the same way: petPhoto opens a picker, uploadPhoto shrinks and base64-encodes the
 * image off the UI thread, and uploadHandler attaches the uploaded image as the pet's avatar.
 */
package com.talrevex.petquest.Activity.Pet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Enums.PetBreedType;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.DewormRecord;
import com.talrevex.petquest.domain.HeartRecord;
import com.talrevex.petquest.domain.IntestinalRecord;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.PetBreed;
import com.talrevex.petquest.domain.PetType;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.TimeRecord;
import com.talrevex.petquest.domain.UploadedImage;
import com.talrevex.petquest.domain.VaciRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.springframework.util.Base64Utils;

@EActivity(R.layout.addpet)
public class EditPet extends UserInfoActivity {

    @Click
    public void back() {
        // Leaves through the same path as the system back key; nothing is sent to the server from
        // here.
        onBackPressed();
    }

    @Extra
    Pet pet;
    @App
    PetQuestApplication application;
    @ViewById
    LinearLayout selectPetBreed;
    @ViewById
    EditText petName;
    @ViewById
    TextView title;
    @ViewById
    TextView petSex;
    @ViewById
    TextView petTypeString;
    @ViewById
    TextView desexAge;
    @ViewById
    TextView birthday;
    @ViewById
    TextView desexed;
    @ViewById
    TextView deworm;
    @ViewById
    TextView vaci;
    @ViewById
    TextView inst;
    @ViewById
    TextView heart;
    @ViewById
    DiscreteSeekBar desexAgeSeekBar;
    @ViewById
    ImageView mix_check;
    @ViewById
    ImageView pure_check;
    @ViewById
    RelativeLayout petType;
    @ViewById
    ImageView petBreedPhoto;
    @ViewById
    ImageView petPhoto;
    @SystemService
    LayoutInflater layoutInflater;
    @ViewById
    LinearLayout dewormContainer;
    @ColorRes(R.color.selector_red)
    int red;
    @ColorRes(R.color.text_gray)
    int gray;

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent() calls see the newest one; views and pet
        // are not initialised again here.
        setIntent(intent);
    }

    @Click
    public void pure() {
        // Shows only the pure-bred check mark. initViews also calls this to restore a saved breed
        // type, so the bounce animation plays on load as well.
        mix_check.setVisibility(View.INVISIBLE);
        pure_check.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn).duration(800).playOn(pure_check);
        pet.setBreedType(PetBreedType.PureBred);
    }

    @Click
    public void selectPetBreed() {
        // The breed list depends on the pet type, so breed picking is blocked until a type is
        // chosen.
        if (pet.getType() == null) {
            showToast("请先选择宠物类别", Toast.LENGTH_SHORT);
        } else {
            // BreedSelect_ gets the chosen type and returns its pick under the PETBREED_SELECT
            // request code, which getPetBreed is bound to.
            BreedSelect_.intent(this).petType(pet.getType()).startForResult(SystemConstant.PETBREED_SELECT);
        }
    }

    @OnActivityResult(SystemConstant.PETBREED_SELECT)
    public void getPetBreed(Intent data) {
        // Each level is null-checked because the picker can return without an intent, extras or a
        // breed; in any of those cases the current breed stays unchanged.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                PetBreed petBreed = (PetBreed) bundle.getSerializable("petbreed");
                if (petBreed != null) {
                    // The breed image URL is built by Commons.getUrl from the breed's img field;
                    // the breed is stored on pet right after the load is queued.
                    Glide.with(this)
                            .load(Commons.getUrl(petBreed.getImg()))
                            .dontAnimate()
                            .fitCenter()
                            .into(petBreedPhoto);
                    pet.setBreed(petBreed);
                }
            }
        }
    }

    @Click
    public void petType() {
        // The choices are built here rather than fetched: two types, dog with id 9 then cat with
        // id 8, so row 0 is dog and row 1 is cat.
        List<PetType> petTypes = new ArrayList<>();
        PetType dog = new PetType();
        dog.setId(9);
        dog.setName("狗");
        dog.setName_en("Dog");
        PetType cat = new PetType();
        cat.setName_en("Cat");
        cat.setName("猫");
        cat.setId(8);
        petTypes.add(dog);
        petTypes.add(cat);
        if (petTypes != null) {
            CharSequence[] charSequences = new CharSequence[petTypes.size()];
            for (int c = 0; c < petTypes.size(); c++) {
                charSequences[c] = petTypes.get(c).getName();
            }
            // A checked index of -1 means no row starts selected.
            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(charSequences, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes petTypes directly, so the order the list was filled in
                            // decides what each row sets.
                            pet.setType(petTypes.get(which));
                            if (pet.getType() == null) {
                                // Do nothing
                            } else {
                                // The English name picks the label shown and caps the desexing-age
                                // bar in months. Example: choosing Dog sets the max to 70, so the
                                // bar reaches 5 years 10 months; choosing Cat sets it to 25.
                                switch (pet.getType().getName_en()) {
                                    case "Dog": {
                                        petTypeString.setText("狗狗");
                                        desexAgeSeekBar.setMax(70);
                                        break;
                                    }
                                    case "Rabbit": {
                                        petTypeString.setText("兔子");
                                        desexAgeSeekBar.setMax(20);
                                        break;
                                    }
                                    case "Guinea pig": {
                                        petTypeString.setText("豚鼠");
                                        desexAgeSeekBar.setMax(5);
                                        break;
                                    }
                                    case "Cat": {
                                        petTypeString.setText("猫猫");
                                        desexAgeSeekBar.setMax(25);
                                        break;
                                    }
                                    case "Hamster": {
                                        petTypeString.setText("仓鼠");
                                        break;
                                    }
                                    case "Chinchilla": {
                                        petTypeString.setText("龙猫");
                                        desexAgeSeekBar.setMax(4);
                                        break;
                                    }
                                    case "Other": {
                                        petTypeString.setText("其他");
                                        desexAgeSeekBar.setMax(100);
                                        break;
                                    }
                                    default: {
                                        petTypeString.setText("");
                                        break;
                                    }
                                }
                            }
                            dialog.dismiss();
                        }
                    })
                    .setTitle("请选择宠物类型")
                    .show();
        }
    }

    @Click
    public void save() {
        // Checks stop at the first failure and show one toast each, in this order: name (a name
        // that is blank after trimming counts as missing), type, birthday, breed type, breed, sex.
        if (pet.getName() == null || "".equals(pet.getName().trim())) {
            showToast("请输入宠物名字", Toast.LENGTH_SHORT);
        } else if (pet.getType() == null) {
            showToast("请选择宠物类型", Toast.LENGTH_SHORT);
        } else if (pet.getBirthday() == null) {
            showToast("请填写宠物生日", Toast.LENGTH_SHORT);
        } else if (pet.getBreedType() == null) {
            showToast("宠物是纯种还是混血呢？", Toast.LENGTH_SHORT);
        } else if (pet.getBreed() == null) {
            showToast("请填写宠物品种", Toast.LENGTH_SHORT);
        } else if (pet.getSex() == null) {
            showToast("请填写宠物性别", Toast.LENGTH_SHORT);
        } else if (pet.getSex() == null) {
            showToast("请填写宠物性别", Toast.LENGTH_SHORT);
        } else if (pet.getDesexed() != null && (!pet.getDesexed() || pet.getDesexAge() != -1)) {
            // An age of 0 months together with desexed true is rejected with a toast instead of
            // saving.
            if (pet.getDesexAge() == 0 && pet.getDesexed()) {
                showToast("0个月就绝育了？不要骗我，我可是上过小学的！", Toast.LENGTH_SHORT);
            } else {
                // The progress dialog goes into the shared field before updateOrAdd starts,
                // because responseHandler and noResponseHandler dismiss it. It cannot be
                // cancelled, so the user waits for the response.
                sweetAlertDialog = new SweetAlertDialog(this);
                sweetAlertDialog.setTitleText("保存中...");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                sweetAlertDialog.show();
                // Runs on a background thread through @Background, so save returns at once and the
                // dialog stays up.
                updateOrAdd();
            }
        } else {
            showToast("请填写宠物绝育情况", Toast.LENGTH_SHORT);
        }

    }

    @Background
    public void updateOrAdd() {
        // A pet that already has an id is edited, otherwise added. The api calls block this
        // background thread; results reach the UI only through the @UiThread handlers.
        if (pet.getId() != null) {
            ResponseTemp<Pet> response = application.getApi().editPet(pet);
            // responseHandler deals with a null response itself, so the edit path needs no
            // separate null check.
            responseHandler(response);
        } else {
            ResponseTemp<Pet> response = application.getApi().addPet(pet);
            if (response == null) {
                // A null add response goes to noResponseHandler, which shows its own network-error
                // toast.
                noResponseHandler();
            } else {
                if (response.getStatus().getError() == 0) {
                    // Only after a successful add: each care date picked on this screen becomes a
                    // TimeRecord linked to the pet the server returned, so the record carries the
                    // new pet's id. The four requests run one after another, and responseHandler
                    // runs only after all of them return.
                    if (dewormDate != null) {
                        TimeRecord timeRecord = new TimeRecord();
                        timeRecord.setRecordTime(dewormDate);
                        timeRecord.setPet(response.getResult());
                        application.getApi().addDewormRecord(timeRecord);
                    }
                    if (vaciDate != null) {
                        TimeRecord timeRecord = new TimeRecord();
                        timeRecord.setRecordTime(vaciDate);
                        timeRecord.setPet(response.getResult());
                        application.getApi().addVaciRecord(timeRecord);
                    }
                    if (instDate != null) {
                        TimeRecord timeRecord = new TimeRecord();
                        timeRecord.setRecordTime(instDate);
                        timeRecord.setPet(response.getResult());
                        application.getApi().addIntestinalRecord(timeRecord);
                    }
                    if (heartDate != null) {
                        TimeRecord timeRecord = new TimeRecord();
                        timeRecord.setRecordTime(heartDate);
                        timeRecord.setPet(response.getResult());
                        application.getApi().addHeartRecord(timeRecord);
                    }
                }
                responseHandler(response);
            }
        }
    }

    @UiThread
    public void noResponseHandler() {
        // Relies on save having created sweetAlertDialog before updateOrAdd was started.
        sweetAlertDialog.dismissWithAnimation();
        showToast("网络错误，请在网络良好时重试", Toast.LENGTH_SHORT);
    }

    @UiThread
    public void responseHandler(ResponseTemp<Pet> responseTemp) {
        // Dismissing first closes the progress dialog on every outcome, including a null response.
        sweetAlertDialog.dismissWithAnimation();
        if (responseTemp == null) {
            showToast("网络错误，请稍后再试", Toast.LENGTH_SHORT);
        } else {
            if (responseTemp.getStatus().getError() == 0) {
                showToast("操作成功", Toast.LENGTH_SHORT);
                try {
                    // The server's copy, not the local pet, is written to the local database, so
                    // it holds whatever id and fields the server returned.
                    application.getPetDao().createOrUpdate(responseTemp.getResult());
                } catch (SQLException e) {
                    // A database failure is reported to analytics but does not block the success
                    // path; the screen still finishes.
                    MobclickAgent.reportError(this, e);
                }
                finish();
            } else {
                // On a non-zero error code the server's message is shown and the screen stays
                // open, so the user can correct the form and save again.
                showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Click
    public void petSexSelector() {
        new AlertDialog.Builder(this)
                .setTitle("请选择性别")
                .setItems(new String[]{"男孩", "女孩"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 maps to Male and row 1 to Female, matching the order of the array
                        // above.
                        if (which == 0) {
                            pet.setSex(Sex.Male);
                            petSex.setText("男孩");
                            dialog.dismiss();
                        } else if (which == 1) {
                            pet.setSex(Sex.Female);
                            petSex.setText("女孩");
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Click
    public void desexTouch() {
        new AlertDialog.Builder(this)
                .setTitle("是否绝育？")
                .setItems(new String[]{"未绝育", "已绝育"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Not desexed: the age label is disabled and shows the not-desexed text,
                        // the bar goes back to 0 and turns gray. save accepts a pet that is not
                        // desexed whatever its age.
                        if (which == 0) {
                            pet.setDesexed(false);
                            desexAge.setEnabled(false);
                            desexAge.setText("未绝育");
                            desexed.setText("未绝育");
                            desexAgeSeekBar.setProgress(0);
                            desexAgeSeekBar.setEnabled(false);
                            desexAgeSeekBar.setThumbColor(gray, gray);
                            desexAgeSeekBar.setTrackColor(gray);
                            desexAgeSeekBar.setScrubberColor(gray);
                            dialog.dismiss();
                        } else if (which == 1) {
                            // Desexed: the bar is enabled again in red and the label starts at 0
                            // years, but pet's age changes only when the bar moves; save refuses
                            // an age of 0 or -1 for a desexed pet.
                            pet.setDesexed(true);
                            desexAge.setEnabled(true);
                            desexAge.setText("0岁");
                            desexed.setText("已绝育");
                            desexAgeSeekBar.setEnabled(true);
                            desexAgeSeekBar.setTrackColor(red);
                            desexAgeSeekBar.setThumbColor(red, red);
                            desexAgeSeekBar.setScrubberColor(red);
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Click
    public void mixed() {
        // Mirror of pure(): shows only the mixed-breed check mark and records MixBreed on pet;
        // initViews calls it to restore a saved value.
        mix_check.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn).duration(800).playOn(mix_check);
        pure_check.setVisibility(View.INVISIBLE);
        pet.setBreedType(PetBreedType.MixBreed);
    }

    /**
     * Exactly one photo, camera allowed. The request code must match onPhotoPicked().
     */
    @Click
    public void petPhoto() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setPhotoCount(1);
        intent.setShowCamera(true);
        startActivityForResult(intent, SystemConstant.NEW_PET_AVATAR);
    }

    @OnActivityResult(SystemConstant.NEW_PET_AVATAR)
    public void onPhotoPicked(Intent data) {
        // Clears Glide's memory cache and asks for garbage collection before uploadPhoto decodes a
        // possibly large bitmap.
        Glide.get(getApplicationContext()).clearMemory();
        System.gc();
        if (data != null) {
            // The picker returns file paths under the SELECTED_PHOTOS extra; only the first is
            // used, matching the photo count of 1 set in petPhoto.
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null) {
                if (photos.size() != 0) {
                    String uri = photos.get(0);
                    String path = new String(uri);
                    if (!uri.contains("file://")) {
                        uri = "file://" + uri;
                    }
                    // The dialog is stored in the shared field so uploadHandler can turn it into
                    // an error dialog or dismiss it.
                    sweetAlertDialog = new SweetAlertDialog(this);
                    sweetAlertDialog.setTitleText("宠物萌照上传中...");
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();
                    uploadPhoto(path);
                }
            }
        }
    }

    @Background
    public void uploadPhoto(String uri) {
        // The first decode reads only the image size (inJustDecodeBounds) and allocates no pixels;
        // the size is used to choose a sample factor.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int scale;
        // Images over 640000 pixels are scaled by their longer side divided by 800. Example:
        // 4000x3000 is 12,000,000 pixels, width is longer, so scale = 4000/800 = 5. 1000x700 is
        // 700,000 pixels and gives scale 1. 800x800 is exactly 640000, not over, so scale is 0.
        if ((width * height) > 640000) {
            if (width > height) {
                scale = width / 800;
            } else {
                scale = height / 800;
            }
        } else {
            scale = 0;
        }
        options = new BitmapFactory.Options();
        // A scale below 2 (0 or 1) decodes at full size. Otherwise inSampleSize subsamples, and
        // the decoder can round it down to a power of two: scale 5 on 4000x3000 then decodes at
        // 1000x750.
        if (scale >= 2) {
            options.inSampleSize = scale;
            options.inScaled = true;
        }
        // RGB_565 stores two bytes per pixel instead of four, halving the bitmap's memory; the
        // JPEG output has no alpha channel to lose.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap temp = BitmapFactory.decodeFile(uri, options);
        // A null bitmap, from a missing or unreadable file, goes straight to the failure dialog.
        if (temp == null) {
            uploadHandler(null);
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 85; the bitmap is recycled afterwards because only the
        // bytes are needed from here on.
        temp.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
        temp.recycle();
        // Sent as a data URL: the JPEG bytes base64-encoded behind an image/jpg data prefix.
        String dataurl = "data:image/jpg;base64," + Base64Utils.encodeToString(byteArrayOutputStream.toByteArray());
        try {
            byteArrayOutputStream.close();
            Map map = new HashMap<>();
            map.put("imgUrl", dataurl);
            // The server receives the data URL under the imgUrl key; its response, null or not, is
            // passed to uploadHandler.
            ResponseTemp<UploadedImage> uploadedImageResponseTemp = application.getApi().uploadImage(map);
            map.remove("imgUrl");
            uploadHandler(uploadedImageResponseTemp);
        } catch (IOException e) {
            // An IOException is shown as the same upload failure as a null response.
            uploadHandler(null);
        }
    }

    @UiThread
    public void uploadHandler(final ResponseTemp<UploadedImage> uploadResponse) {
        // Null means decoding or the request failed; the progress dialog becomes an error dialog
        // that closes when the user confirms it.
        if (uploadResponse == null) {
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("上传失败");
            sweetAlertDialog.setContentText("上传照片失败，请稍后重试");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } else {
            // A non-zero error code closes the dialog, shows the server's message and clears the
            // photo view with Glide.clear.
            if (uploadResponse.getStatus().getError() != 0) {
                sweetAlertDialog.dismissWithAnimation();
                showToast(uploadResponse.getStatus().getMessage(), Toast.LENGTH_SHORT);
                Glide.clear(petPhoto);
            } else {
                sweetAlertDialog.dismissWithAnimation();
                showToast("上传宠物萌照成功啦~", Toast.LENGTH_SHORT);
                Glide.with(this)
                        .load(Commons.getUrl(uploadResponse.getResult()))
                        .dontAnimate()
                        .fitCenter()
                        .into(petPhoto);
                // The uploaded image is attached to pet only here; it reaches the server as part
                // of the pet on the next save.
                pet.setAvatar(uploadResponse.getResult());
            }
        }
    }

    /**
     * Chosen in setDeworm and sent only after a new pet is added, in updateOrAdd; the edit path
     * does not send it. The same holds for heartDate, vaciDate and instDate.
     */
    Date dewormDate;

    @Click
    public void setDeworm() {
        // The picker opens on today's date.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A new Calendar carries the current time until its fields are set to zero, so the
                // stored date is the picked day at 00:00:00 local time.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                dewormDate = calendar.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                // Shown as yyyy.MM.dd, while initViews shows dates loaded from records in
                // year-month-day form with Chinese unit characters.
                deworm.setText(simpleDateFormat.format(dewormDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("请填写时间");
        datePickerDialog.show();
    }

    /**
     * Heartworm-type date picked in setHeart; handled like dewormDate.
     */
    Date heartDate;

    @Click
    public void setHeart() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                heartDate = calendar.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                heart.setText(simpleDateFormat.format(heartDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("请填写时间");
        datePickerDialog.show();
    }

    /**
     * Vaccination date picked in setVaci; handled like dewormDate.
     */
    Date vaciDate;

    @Click
    public void setVaci() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                vaciDate = calendar.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                vaci.setText(simpleDateFormat.format(vaciDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("请填写时间");
        datePickerDialog.show();
    }

    /**
     * Intestinal record date picked in setInst; handled like dewormDate.
     */
    Date instDate;

    @Click
    public void setInst() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                instDate = calendar.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                inst.setText(simpleDateFormat.format(instDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("请填写时间");
        datePickerDialog.show();
    }

    /**
     * Shared by the save flow and the photo-upload flow. Each flow puts a new dialog here before
     * starting its background call, and the handlers act on whichever dialog is current.
     */
    SweetAlertDialog sweetAlertDialog;

    /**
     * Runs once the views are bound. Everything past the two placeholder images runs only when
     * application.getCachedUser() is non-null, so without it even pet stays null.
     */
    @AfterViews
    public void initViews() {
        // Placeholder images load first, so the breed and photo slots show something when the pet
        // has neither.
        Glide.with(this)
                .load(R.drawable.newpet_newpet)
                .dontAnimate()
                .fitCenter()
                .into(petBreedPhoto);
        Glide.with(this)
                .load(R.drawable.newpet_newphoto)
                .dontAnimate()
                .fitCenter()
                .into(petPhoto);

        if (application.getCachedUser() != null) {
            // A null pet extra means adding: a blank Pet is created and the care-date section
            // becomes visible; otherwise only the title changes.
            if (pet == null) {
                pet = new Pet();
                dewormContainer.setVisibility(View.VISIBLE);
                title.setText("添加新宠物");
            } else {
                title.setText("编辑宠物资料");
            }
            // Bar values are months. Bubble text: 0 or 1 shows an ellipsis, 2 to 11 show months,
            // 12 and up show whole years; for example 30 shows 2 years (30/12).
            desexAgeSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                @Override
                public int transform(int i) {
                    return i;
                }

                @Override
                public String transformToString(int value) {
                    String s;
                    if (value <= 1) {
                        s = " ... ";
                    } else if (value < 12) {
                        s = String.valueOf(value) + "个月";
                    } else if (value >= 12) {
                        s = "  " + String.valueOf(value / 12) + "岁  ";
                    } else {
                        s = " ... ";
                    }
                    return s;
                }

                @Override
                public boolean useStringTransform() {
                    return true;
                }
            });
            desexAgeSeekBar.setScrubberColor(red);
            desexAgeSeekBar.setTrackColor(red);
            desexAgeSeekBar.setThumbColor(red, red);
            // Defaults to 0 to 240 months. Below, Dog, Rabbit, Guinea pig, Chinchilla and Other
            // lower the max, while Cat, Hamster and unknown types keep 240 here.
            desexAgeSeekBar.setMin(0);
            desexAgeSeekBar.setMax(240);
            // Once the pet has an id its type row is disabled, so the type of an existing pet
            // cannot be changed on this screen.
            if (pet.getId() != null) {
                petType.setEnabled(false);
            } else {
                petType.setEnabled(true);
            }
            // Each progress change stores the month count in pet.desexAge and relabels it: 11
            // stays 11 months, 30 becomes 2 years.
            desexAgeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                    if (i < 12) {
                        desexAge.setText(String.valueOf(i) + "个月");
                    } else {
                        desexAge.setText(String.valueOf(i / 12) + "岁");
                    }
                    pet.setDesexAge(i);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                }
            });
            if (pet.getType() != null) {
                // Same label and bar-max mapping as the type dialog, applied to a type that was
                // already saved.
                switch (pet.getType().getName_en()) {
                    case "Dog": {
                        petTypeString.setText("狗狗");
                        desexAgeSeekBar.setMax(70);
                        break;
                    }
                    case "Rabbit": {
                        petTypeString.setText("兔子");
                        desexAgeSeekBar.setMax(20);
                        break;
                    }
                    case "Guinea pig": {
                        petTypeString.setText("豚鼠");
                        desexAgeSeekBar.setMax(5);
                        break;
                    }
                    case "Cat": {
                        petTypeString.setText("猫猫");
                        break;
                    }
                    case "Hamster": {
                        petTypeString.setText("仓鼠");
                        break;
                    }
                    case "Chinchilla": {
                        petTypeString.setText("龙猫");
                        desexAgeSeekBar.setMax(4);
                        break;
                    }
                    case "Other": {
                        petTypeString.setText("其他");
                        desexAgeSeekBar.setMax(100);
                        break;
                    }
                    default: {
                        petTypeString.setText("");
                        break;
                    }
                }
            }
            // A saved breed or avatar is shown through setImageURI with the URL from
            // Commons.getUrl, replacing the placeholders; the avatar also needs a non-null imgUrl.
            if (pet.getBreed() != null) {
                petBreedPhoto.setImageURI(Commons.getUrl(pet.getBreed().getImg()));
            }
            if (pet.getAvatar() != null && pet.getAvatar().getImgUrl() != null) {
                petPhoto.setImageURI(Commons.getUrl(pet.getAvatar()));
            }
            // Calling mixed() or pure() restores the check marks and writes the same breed type
            // back into pet.
            if (pet.getBreedType() != null) {
                if (pet.getBreedType() == PetBreedType.MixBreed) {
                    mixed();
                }
                if (pet.getBreedType() == PetBreedType.PureBred) {
                    pure();
                }
            }
            if (pet.getSex() == Sex.Female) {
                petSex.setText("女孩");
            }
            if (pet.getSex() == Sex.Male) {
                petSex.setText("男孩");
            }
            if (pet.getName() != null) {
                petName.setText(pet.getName());
            }
            if (pet.getBirthday() != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                birthday.setText(simpleDateFormat.format(pet.getBirthday()));
            }
            // With no desexing flag the prompt text stays; otherwise the label, the bar and the
            // age text follow the flag.
            if (pet.getDesexed() == null) {
                desexed.setText("是否绝育");
            } else {
                desexed.setText(pet.getDesexed() ? "已绝育" : "未绝育");

                if (!pet.getDesexed()) {
                    desexAgeSeekBar.setEnabled(false);
                } else {
                    desexAgeSeekBar.setEnabled(true);
                }

                if (!pet.getDesexed()) {
                    desexAge.setEnabled(false);
                } else {
                    desexAge.setEnabled(true);
                }

                if (!pet.getDesexed()) {
                    desexAge.setText("未绝育");
                } else {
                    desexAge.setText(pet.getDesexAge() < 12 ? pet.getDesexAge() + "个月" : pet.getDesexAge() / 12 + "岁");
                    desexAgeSeekBar.setProgress(pet.getDesexAge());
                }
            }
            // A stored age other than -1 is shown again and placed on the bar only when below the
            // bar's max; an age at or above it is reset to -1. Example: a Dog (max 70) with age 80
            // months shows 6 years, but pet.desexAge becomes -1, so save then asks for desexing
            // status if the pet is desexed.
            if (pet.getDesexAge() != -1) {
                desexAge.setText(pet.getDesexAge() < 12 ? pet.getDesexAge() + "个月" : pet.getDesexAge() / 12 + "岁");
                if (pet.getDesexAge() < desexAgeSeekBar.getMax()) {
                    desexAgeSeekBar.setProgress(pet.getDesexAge());
                } else {
                    pet.setDesexAge(-1);
                }
            }

            // Each record block below shows the latest non-null date in its list, leaves the text
            // as is for a null or empty list, and shows a not-filled text when every date is null.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            /**
             * 注射信息
             */
            if (pet.getVaccinations() != null) {
                if (pet.getVaccinations().size() != 0) {
                    // Starting from the first record's time, which may be null, is why the loop
                    // accepts any non-null time while lastEvent is null. Example: times [null, d2,
                    // d1] with d2 after d1 start at null, take d2, then skip d1.
                    Date lastEvent = pet.getVaccinations().get(0).getRecordTime();
                    for (VaciRecord record : pet.getVaccinations()) {
                        if (record.getRecordTime() != null) {
                            if (lastEvent == null || record.getRecordTime().after(lastEvent)) {
                                lastEvent = record.getRecordTime();
                            }
                        }
                    }
                    if (lastEvent != null) {
                        vaci.setText(dateFormat.format(lastEvent));
                    } else {
                        vaci.setText("未填写");
                    }
                }
            }
            /**
             * 驱虫信息
             */
            if (pet.getDeworms() != null) {
                if (pet.getDeworms().size() != 0) {
                    // Same latest-date scan as above, over deworming records.
                    Date lastEvent = pet.getDeworms().get(0).getRecordTime();
                    for (DewormRecord record : pet.getDeworms()) {
                        if (record.getRecordTime() != null) {
                            if (lastEvent == null || record.getRecordTime().after(lastEvent)) {
                                lastEvent = record.getRecordTime();
                            }
                        }
                    }
                    if (lastEvent != null) {
                        deworm.setText(dateFormat.format(lastEvent));
                    } else {
                        deworm.setText("未填写");
                    }
                }
            }
            /**
             * 肠道记录信息
             */
            if (pet.getIntestinals() != null) {
                if (pet.getIntestinals().size() != 0) {
                    // Same latest-date scan as above, over intestinal records.
                    Date lastEvent = pet.getIntestinals().get(0).getRecordTime();
                    for (IntestinalRecord record : pet.getIntestinals()) {
                        if (record.getRecordTime() != null) {
                            if (lastEvent == null || record.getRecordTime().after(lastEvent)) {
                                lastEvent = record.getRecordTime();
                            }
                        }
                    }
                    if (lastEvent != null) {
                        inst.setText(dateFormat.format(lastEvent));
                    } else {
                        inst.setText("未填写");
                    }
                }
            }
            /**
             * 心脏记录信息
             */
            if (pet.getHearts() != null) {
                if (pet.getHearts().size() != 0) {
                    // Same latest-date scan as above, over heart records.
                    Date lastEvent = pet.getHearts().get(0).getRecordTime();
                    for (HeartRecord record : pet.getHearts()) {
                        if (record.getRecordTime() != null) {
                            if (lastEvent == null || record.getRecordTime().after(lastEvent)) {
                                lastEvent = record.getRecordTime();
                            }
                        }
                    }
                    if (lastEvent != null) {
                        heart.setText(dateFormat.format(lastEvent));
                    } else {
                        heart.setText("未填写");
                    }
                }
            }
        }
    }

    @Click
    public void birthday() {
        // The picker opens on today rather than on a birthday already saved.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // The birthday is stored at midnight of the picked day, like the care dates.
                pet.setBirthday(calendar.getTime());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                birthday.setText(simpleDateFormat.format(pet.getBirthday()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The title uses a generic phrase when the name is null, otherwise the pet's name followed
        // by the possessive particle.
        datePickerDialog.setTitle(String.format("%s生日是", (pet.getName() == null) ? "您的宠物" : pet.getName() + "的"));
        datePickerDialog.show();
    }

    @AfterTextChange
    public void petName(TextView petName, Editable text) {
        // Copies the text field into pet.name after each edit; the equality check skips the write
        // when nothing changed, for example when initViews fills the field with the same name.
        if (!text.toString().equals(pet.getName())) {
            pet.setName(text.toString());
        }
    }
}
