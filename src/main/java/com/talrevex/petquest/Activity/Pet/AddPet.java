/*
 * Runs a form for creating or editing a pet. The user picks species, breed, sex, pure-bred and
 * desexed flags, age on wheels and an avatar, and each choice is written into the shared pet
 * field. initViews creates a blank Pet when none is present; when the pet already has an id, it
 * fetches the record in the background and shows its type and avatar. save checks the fields in a
 * fixed order, then updateOrAdd calls editPet or addPet on a background thread, and the reply
 * returns to responseHandler on the UI thread. Photo upload follows the same background-then-UI
 * pattern, and one sweetAlertDialog field serves as the progress dialog for all of these steps.
 */
package com.talrevex.petquest.Activity.Pet;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.Components.GlideCircleTransform;
import com.talrevex.petquest.Enums.PetBreedType;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.System.SystemConstant;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.PetBreed;
import com.talrevex.petquest.domain.PetType;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UploadedImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.Base64Utils;

@EActivity(R.layout.add_pet)
public class AddPet extends UserInfoActivity {

    /**
     * Injected application object that supplies the API client, the local pet DAO and the cached
     * user.
     */
    @App
    PetQuestApplication application;
    /**
     * Shared dialog that each save, upload or load replaces with a new instance; the matching
     * handler then dismisses whichever instance is current or turns it into an error dialog.
     */
    SweetAlertDialog sweetAlertDialog;
    @ViewById
    ImageView addPetIcon;

    /**
     * Custom toggle layouts, each holding the pqToggleBg, pqToggleCircle and pqToggleBgOverlay
     * images and a text view that animate() drives.
     */
    @ViewById
    LinearLayout desexToggle,pureBreedToggle;

    @ViewById
    ImageView addPetBg;

    @ViewById
    RelativeLayout petType;

    @ViewById
    ImageView petSexIcon;

    @ViewById
    TextView petTypeText,title;

    /**
     * Age wheels. year and desexYear run from 0 to 50, and month and desexMonth from 0 to 11, as
     * set up in initViews; save reads their current items as years and months counted back from
     * now.
     */
    @ViewById
    AbstractWheel year,month,desexYear,desexMonth;

    @ViewById
    TextView petBreedText;

    /**
     * Hidden at start and shown only while the desexed flag is true.
     */
    @ViewById
    RelativeLayout desexAgeContainer;

    @ViewById
    EditText petName;

    @Click
    public void back() {
        // The on-screen back button behaves exactly like the system back key.
        this.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the newest intent so later getIntent() calls see it; no form state is reset here.
        this.setIntent(intent);
    }

    @Click
    public void selectPetBreed() {
        // Breed lists depend on the species, so breed selection is blocked until a type is chosen.
        // The picker's result arrives in getPetBreed under PETBREED_SELECT.
        if (pet.getType() == null) {
            showToast("请先选择物种", Toast.LENGTH_SHORT);
        } else {
            BreedSelect_.intent(this).petType(pet.getType()).startForResult(SystemConstant.PETBREED_SELECT);
        }
    }

    @OnActivityResult(SystemConstant.PETBREED_SELECT)
    public void getPetBreed(Intent data) {
        // A cancelled picker gives null data or no "petbreed" extra; in that case the current
        // breed and label stay unchanged.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                PetBreed petBreed = (PetBreed) bundle.getSerializable("petbreed");
                if (petBreed != null) {
                    pet.setBreed(petBreed);
                    petBreedText.setText(petBreed.getName());
                }
            }
        }
    }

    @Click
    public void petType() {
        // The species list is a fixed pair built here (Dog with id 9, Cat with id 8) rather than
        // loaded from the server.
        final List<PetType> petTypes = new ArrayList<>();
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
            // 将类型名称转换成对话框所需的数组
            CharSequence[] chars = new CharSequence[petTypes.size()];
            for (int i = 0; i < petTypes.size(); i++) {
                chars[i] = petTypes.get(i).getName();
            }
            // -1 means no row starts checked, and which is the index into petTypes. Choosing the
            // second row, for example, stores the Cat entry with id 8 and sets the label to 猫猫.
            new AlertDialog.Builder(this).setSingleChoiceItems(chars, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AddPet.this.pet.setType(petTypes.get(which));
                    if (AddPet.this.pet.getType() != null) {
                        // The English name, not the stored Chinese name, chooses the label, so the
                        // displayed text can differ from the type's own name.
                        switch (AddPet.this.pet.getType().getName_en()) {
                            case "Dog":
                                petTypeText.setText("狗狗");
                                break;
                            case "Cat":
                                petTypeText.setText("猫猫");
                                break;
                            default:
                                petTypeText.setText("");
                                break;
                        }
                    }
                    dialog.dismiss();
                }
            }).setTitle("请选择宠物类型").show();
        }
    }

    @Click
    public void save() {
        // The name is taken as typed. The dates come from the wheels, and then the checks run in
        // order; only the first failing check shows a toast, and the network call starts only when
        // every check passes.
        pet.setName(petName.getText().toString());
        //保存时，自动转换成生日输入
        Calendar calendar = Calendar.getInstance();
        // The birthday is now minus the wheel values. With year on 2 and month on 3, saving on 15
        // May gives 15 February two years earlier. This replaces any date chosen through the
        // birthday() dialog.
        calendar.add(Calendar.YEAR, -year.getCurrentItem());
        calendar.add(Calendar.MONTH, -month.getCurrentItem());
        Date birthday = calendar.getTime();
        pet.setBirthday(birthday);

        // Boolean.TRUE.equals avoids unboxing a null desexed flag, so the desex age is recomputed
        // only when the toggle is on.
        if (Boolean.TRUE.equals(pet.getDesexed())) {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -desexYear.getCurrentItem());
            calendar.add(Calendar.MONTH, -desexMonth.getCurrentItem());
            calendar.getTime();
            // desexAge counts months, as EditPet's slider does: both wheels feed it.
            pet.setDesexAge(desexYear.getCurrentItem() * 12 + desexMonth.getCurrentItem());
        }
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
        } else if (pet.getDesexed() == null || pet.getDesexed() && pet.getDesexAge() == -1) {
            showToast("请填写宠物绝育情况", Toast.LENGTH_SHORT);
        } else if (pet.getDesexAge() == 0 && pet.getDesexed()) {
            showToast("0个月就绝育了？不要骗我，我可是上过小学的！", Toast.LENGTH_SHORT);
        } else {
            // The dialog cannot be cancelled, so the user cannot leave the form mid-request;
            // responseHandler or noResponseHandler dismisses it.
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("保存中...");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.show();
            updateOrAdd();
        }
    }

    @Background
    public void updateOrAdd() {
        // The API calls block, which is why this runs off the UI thread. An existing id means the
        // server already knows this pet, so it is edited rather than added.
        if (pet.getId() != null) {
            //修改
            ResponseTemp<Pet> p = application.getApi().editPet(pet);
            // For edits, a null reply goes straight to responseHandler, which shows its own
            // network-error toast.
            responseHandler(p);
        } else {
            //添加
            ResponseTemp<Pet> p = application.getApi().addPet(pet);
            if (p == null) {
                noResponseHandler();
            } else {
                responseHandler(p);
            }
        }
    }

    @UiThread
    public void noResponseHandler() {
        // Closes the progress dialog and reports a network failure; only the add path calls this.
        sweetAlertDialog.dismissWithAnimation();
        showToast("网络错误，请在网络良好时重试", Toast.LENGTH_SHORT);
    }

    @UiThread
    public void responseHandler(ResponseTemp<Pet> responseTemp) {
        sweetAlertDialog.dismissWithAnimation();
        if (responseTemp == null) {
            showToast("网络错误，请稍后再试", Toast.LENGTH_SHORT);
        } else if (responseTemp.getStatus().getError() == 0) {
            try {
                application.getPetDao().createOrUpdate(responseTemp.getResult());
            } catch (SQLException e) {
                MobclickAgent.reportError(this,e);
            }
            showToast("操作成功", Toast.LENGTH_SHORT);
            this.finish();
        } else {
            showToast(responseTemp.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Click
    public void petBreed() {
        // The breed row forwards here so that both views share the species check.
        selectPetBreed();
    }
    @Click
    public void petSex() {
        // activity holds this activity for Glide inside the anonymous listener. Index 0 is male
        // and 1 is female, and the matching icon is loaded into petSexIcon.
        final AddPet activity=this;
        new AlertDialog.Builder(this).setTitle("请选择性别").setItems(new String[]{"男孩", "女孩"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    AddPet.this.pet.setSex(Sex.Male);
                    Glide.with(activity).load(R.drawable.newquery_male).dontAnimate().fitCenter().into(petSexIcon);
                    dialog.dismiss();
                } else if (which == 1) {
                    AddPet.this.pet.setSex(Sex.Female);
                    Glide.with(activity).load(R.drawable.newquery_female).dontAnimate().fitCenter().into(petSexIcon);
                    dialog.dismiss();
                }
            }
        }).show();
    }

    @Click
    public void pureBreedToggle() {
        // A null breed type is first treated as mixed, so the first tap switches to pure-bred. The
        // toggle direction comes from the state before the flip: "on" is passed while the pet is
        // currently mixed.
        if (pet.getBreedType() == null) {
            pet.setBreedType(PetBreedType.MixBreed);
        }
        boolean pureBreed = pet.getBreedType() != PetBreedType.MixBreed;
        animate(pureBreedToggle, !pureBreed);
        if (pureBreed) {
            pet.setBreedType(PetBreedType.MixBreed);
        } else {
            pet.setBreedType(PetBreedType.PureBred);
        }
    }

    final int PICKER = SystemConstant.NEW_PET_AVATAR;

    @Click
    public void addPetIcon() {
        // Allows one photo and offers camera capture; onPhotoPicked receives the result.
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setPhotoCount(1);
        intent.setShowCamera(true);
        startActivityForResult(intent, PICKER);
    }

    @OnActivityResult(PICKER)
    public void onPhotoPicked(Intent data) {
        if (data != null) {
            // Only the first path in the picker's SELECTED_PHOTOS list is used. path keeps the
            // plain filesystem form, which is what decodeFile in uploadPhoto reads.
            ArrayList<String> photos =
                    data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null) {
                if (photos.size() != 0) {
                    String uri = photos.get(0);
                    String path = new String(uri);
                    if (!uri.contains("file://")) {
                        uri = "file://" + uri;
                    }
                    // The progress dialog opens before the background upload starts; uploadHandler
                    // later dismisses it or turns it into an error dialog.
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

    /**
     * Sets up nothing unless application.getCachedUser() is non-null.
     */
    @AfterViews
    public void initViews() {
        ((TextView)pureBreedToggle.findViewById(R.id.text)).setText("否");
        if (application.getCachedUser() != null) {
            Glide.with(this).load(R.drawable.pet_avatar_bg).dontAnimate().fitCenter().into(addPetBg);
            Glide.with(this).load(R.drawable.add_avatar).dontAnimate().fitCenter().into(addPetIcon);
            //显示其它信息
            if (pet == null) {
                // A pet that was injected or restored from saved state is kept. Only a missing one
                // is replaced by a blank Pet, and that case selects the add title.
                pet = new Pet();
                title.setText("添加新宠物");
            } else {
                title.setText("编辑宠物资料");
            }
            // The species of a pet that already exists cannot be changed.
            if (pet.getId()!=null) {
                petType.setEnabled(false);
            } else {
                petType.setEnabled(true);
            }

            // An existing pet's record loads in the background; getPetInfoHandler later dismisses
            // this dialog or turns it into an error.
            if (pet.getId() != null) {
                sweetAlertDialog=new SweetAlertDialog(this);
                sweetAlertDialog.setTitleText("正在读取宠物资料");
                sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();
                getPetInfo(pet.getId());
            }

            // The desex-age block starts hidden; desexToggle reveals it.
            desexAgeContainer.setVisibility(View.GONE);

            //初始化滚轮
            NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 0, 50);
            // Every wheel renders wheel_item rows, with the number placed in the row's text view.
            yearAdapter.setItemResource(R.layout.wheel_item);
            yearAdapter.setItemTextResource(R.id.text);

            NumericWheelAdapter desexYearAdapter = new NumericWheelAdapter(this, 0, 50);
            desexYearAdapter.setItemResource(R.layout.wheel_item);
            desexYearAdapter.setItemTextResource(R.id.text);

            NumericWheelAdapter desexMonthAdapter = new NumericWheelAdapter(this, 0, 11);
            desexMonthAdapter.setItemResource(R.layout.wheel_item);
            desexMonthAdapter.setItemTextResource(R.id.text);

            // Year and month are non-cyclic, so scrolling stops at 0 and at the maximum instead of
            // wrapping.
            year.setViewAdapter(yearAdapter);
            year.setCyclic(false);


            NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 0, 11);
            monthAdapter.setItemResource(R.layout.wheel_item);
            monthAdapter.setItemTextResource(R.id.text);

            desexMonth.setViewAdapter(desexMonthAdapter);
            desexYear.setViewAdapter(desexYearAdapter);
            month.setViewAdapter(monthAdapter);
            month.setCyclic(false);
            //绝育按钮
            ((TextView) desexToggle.findViewById(R.id.text)).setText("否");

            // Both age wheels start at 0. Left there, save turns them into a birthday of the
            // current moment.
            year.setCurrentItem(0);
            month.setCurrentItem(0);
            // Hides the soft keyboard if some view, such as the name field, took focus while the
            // form was built.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    @Click
    public void desexToggle() {
        // A null desexed flag counts as false, so the first tap turns it on. animate receives the
        // new state, the negation of the current one, before that state is stored.
        if (pet.getDesexed() == null) {
            pet.setDesexed(false);
        }
        animate(desexToggle, !pet.getDesexed());
        pet.setDesexed(!pet.getDesexed());
        // Showing fades the block in while it slides down from one container height above its
        // resting place.
        if (pet.getDesexed()) {
            desexAgeContainer.setVisibility(View.VISIBLE);
            Animator alpha = ObjectAnimator.ofFloat(desexAgeContainer, "alpha", 0f, 1f);
            Animator translationY = ObjectAnimator.ofInt(desexAgeContainer, "translationY", -desexAgeContainer.getLayoutParams().height, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alpha, translationY);
            animatorSet.start();
        } else {
            // Hiding keeps the block visible while it slides up and fades out; only onAnimationEnd
            // sets GONE, so the exit can be seen.
            desexAgeContainer.setVisibility(View.VISIBLE);
            Animator alpha = ObjectAnimator.ofFloat(desexAgeContainer, "alpha", 1f, 0f);
            Animator translationY = ObjectAnimator.ofInt(desexAgeContainer, "translationY", 0, -desexAgeContainer.getLayoutParams().height);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    desexAgeContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.playTogether(alpha, translationY);
            animatorSet.start();
        }
    }

    @Background
    public void uploadPhoto(String uri) {

        // The image is shrunk, JPEG-encoded and sent as a base64 data URL under imgUrl. Every
        // outcome reaches uploadHandler, with null for a decode or stream failure.
        BitmapFactory.Options options=new BitmapFactory.Options();
        // This first pass reads only the dimensions, without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);

        int width=options.outWidth;
        int height=options.outHeight;

        float scale=0.0F;
        // Images above 640,000 pixels get the longer side divided by 800, truncated, as their
        // sample size: 3000x2000 gives 3.75, so a sample size of 3 is requested. Smaller images
        // keep scale 0, and any factor below 2 is ignored, so those decode at full size.
        if(width*height>640*1000) {

            if(width>height) {
                scale = width / 800.0F;
            }
            else {
                //宽小于高
                scale = height / 800.0F;
            }
        }
        int finalSampleRate=(int)scale;
        BitmapFactory.Options decodeOptions=new BitmapFactory.Options();
        if (finalSampleRate >= 2) {
            decodeOptions.inSampleSize = finalSampleRate;
            decodeOptions.inScaled = true;
        }
        // RGB_565 uses two bytes per pixel and drops alpha, which JPEG cannot store anyway.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        //根据路径获得Bitmap图片
        Bitmap temp = BitmapFactory.decodeFile(uri, decodeOptions);
        // decodeFile returns null when the file is unreadable or not an image.
        if (temp == null) {
            uploadHandler(null);
            return;
        }
        //压缩
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        // JPEG at quality 85; the bitmap is recycled right after, because only the bytes are
        // needed from here on.
        temp.compress(Bitmap.CompressFormat.JPEG,85,byteArrayOutputStream);
        temp.recycle();
        String dataurl = "data:image/jpg;base64,"+Base64Utils.encodeToString(byteArrayOutputStream.toByteArray());
        try {
            byteArrayOutputStream.close();
            Map map=new HashMap<>();
            map.put("imgUrl",dataurl);
            // Blocking network call, which is safe here on the background thread.
            ResponseTemp<UploadedImage> uploadedImageResponseTemp = application.getApi().uploadImage(map);
            map.remove("imgUrl");
            uploadHandler(uploadedImageResponseTemp);
        }catch (IOException e) {
            uploadHandler(null);
        }
    }

    @UiThread
    public void uploadHandler(ResponseTemp<UploadedImage> u) {
        // null stands for a decode, stream or network failure and turns the progress dialog into
        // an error dialog the user must confirm. A non-zero status shows the server's message.
        // Success shows a circular avatar and stores the UploadedImage on pet, so the next save
        // sends it.
        if (u == null) {
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("上传失败");
            sweetAlertDialog.setContentText("上传照片失败，请稍后重试");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } else if (u.getStatus().getError()!=0) {
            sweetAlertDialog.dismissWithAnimation();
            showToast(u.getStatus().getMessage(),Toast.LENGTH_SHORT);
        } else {
            sweetAlertDialog.dismissWithAnimation();
            showToast("上传宠物萌照成功啦~", Toast.LENGTH_SHORT);
            Glide.with(this).load(Commons.getUrl(u.getResult())).fitCenter().
                    dontAnimate().transform(new GlideCircleTransform(this)).into(addPetIcon);
            pet.setAvatar(u.getResult());
        }
    }

    /**
     * Plays a 400 ms switch animation. Turning on fades the overlay out and the background in,
     * slides the circle 25.5 dp right and the label 23 dp left; turning off runs each step in
     * reverse. Meanwhile the label shrinks to 0.3 scale and back.
     */
    private void animate(View toggle, boolean on) {
        final ImageView bg = (ImageView) toggle.findViewById(R.id.pqToggleBg);
        final ImageView circle = (ImageView) toggle.findViewById(R.id.pqToggleCircle);
        final ImageView bgOverlay = (ImageView) toggle.findViewById(R.id.pqToggleBgOverlay);
        final TextView text = (TextView) toggle.findViewById(R.id.text);
        ObjectAnimator a, b, c, t;
        if (on) {
            a = ObjectAnimator.ofFloat(bgOverlay, "alpha", 1f, 0.8f, 0f);
            b = ObjectAnimator.ofFloat(bg, "alpha", 0f, 0.8f, 1f);
            c = ObjectAnimator.ofFloat(circle, "translationX", 0f, Commons.dp2px(this, 25.5f));
            t = ObjectAnimator.ofFloat(text, "translationX", 0f, -Commons.dp2px(this, 23f));
        } else {
            a = ObjectAnimator.ofFloat(bgOverlay, "alpha", 0f, 0.8f, 1f);
            b = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0.8f, 0f);
            c = ObjectAnimator.ofFloat(circle, "translationX", Commons.dp2px(this, 25.5f), 0f);
            t = ObjectAnimator.ofFloat(text, "translationX", -Commons.dp2px(this, 23f), 0f);
        }
        // Swaps the label between 是 and 否 once 40% of the run has passed, near its smallest scale.
        // It then removes the listener, so the swap happens once per run.
        t.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= 0.4f) {
                    text.setText((text.getText().toString().equals("是")) ? "否" : "是");
                    animation.removeAllUpdateListeners();
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(a, b, c, t,
                ObjectAnimator.ofFloat(text, "scaleX", 1f, 0.9f, 0.3f, 0.9f, 1f),
                ObjectAnimator.ofFloat(text, "scaleY", 1f, 0.9f, 0.3f, 0.9f, 1f)
        );
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    @Click
    public void birthday() {
        // The date picker opens on today's date, with the pet's name in its title. The chosen date
        // is stored with hour, minute and second zeroed.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //当用户选择后就会有值
                Calendar bir = Calendar.getInstance();
                bir.set(Calendar.YEAR, year);
                bir.set(Calendar.MONTH, monthOfYear);
                bir.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                bir.set(Calendar.HOUR_OF_DAY, 0);
                bir.set(Calendar.MINUTE, 0);
                bir.set(Calendar.SECOND, 0);

                AddPet.this.pet.setBirthday(bir.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        //在显示前设置标题
        datePickerDialog.setTitle(String.format("%s生日是", (pet.getName() == null) ? "您的宠物" : pet.getName() + "的"));
        datePickerDialog.show();
    }

    @Background
    public void getPetInfo(Integer petId) {
        // Fetches the stored record for an existing pet and hands the reply to getPetInfoHandler
        // on the UI thread.
        ResponseTemp<Pet> responseTemp=application.getApi().getPet(petId);
        getPetInfoHandler(responseTemp);
    }

    @UiThread
    public void getPetInfoHandler(ResponseTemp<Pet> responseTemp) {
        // A null reply and a non-zero status both turn the loading dialog into an error the user
        // confirms, and the form stays open. On success the fetched Pet is only passed to
        // updateUi.
        if (responseTemp==null) {
            sweetAlertDialog.setTitleText("出错了");
            sweetAlertDialog.setContentText("网络错误，请稍后重试");
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setConfirmText("好的");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } else if (responseTemp.getStatus().getError()!=0) {
            sweetAlertDialog.setTitleText("出错了");
            sweetAlertDialog.setContentText(responseTemp.getStatus().getMessage());
            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setConfirmText("好的");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        } else {
            sweetAlertDialog.dismissWithAnimation();
            Pet pet=responseTemp.getResult();
            updateUi(pet);
        }
    }

    @UiThread
    public void updateUi(Pet pet) {
        //设置宠物信息
        this.petType.setEnabled(false);
        if (pet.getType() != null) {
            switch (pet.getType().getName_en()) {
                case "Dog":
                    petTypeText.setText("狗狗");
                    break;
                case "Cat":
                    petTypeText.setText("猫猫");
                    break;
                default:
                    petTypeText.setText("");
                    break;
            }
        }

        if (pet.getAvatar()!=null&&pet.getAvatar().getImgUrl()!=null) {
            Glide.with(this).load(Commons.getUrl(pet.getAvatar())).fitCenter().
                    dontAnimate().transform(new GlideCircleTransform(this)).into(addPetIcon);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // Brings back the pet saved by onSaveInstanceState, so choices made before the activity
        // was recreated survive. The key is absent when pet was null at save time.
        super.onRestoreInstanceState(inState);
        if (inState.containsKey("pet")) {
            pet = (Pet) inState.getSerializable("pet");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pet being edited under "pet" so onRestoreInstanceState can restore it.
        super.onSaveInstanceState(outState);
        if (pet != null) {
            outState.putSerializable("pet", pet);
        }
    }

    /**
     * The one model object the form edits and save submits. It may be set before initViews runs,
     * which replaces it only when it is null.
     */
    Pet pet;
}
