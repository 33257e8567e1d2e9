/*
 * Exercises the pet screens against the test backend and then checks what the server stored:
 * my-pets list, profile, add-pet, edit-pet, breed selection and care-record lists. The helpers
 * hide the Robolectric plumbing. pick and pickDate answer the latest list or date dialog,
 * pickPhoto answers the photo picker, returnTo hands a child activity's result back by hand, and
 * myPets and profile navigate from the home screen's My tab. setUp only logs in. Tests that need a
 * pet with a query get one from petWithQuery, which posts through the API and then syncs. Failure
 * paths call backend.failNext to make the next matching request fail with a chosen code and
 * message.
 */
package com.talrevex.petquest.Activity.Pet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrevex.petquest.Activity.Home.Home_;
import com.talrevex.petquest.Host;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.API;
import com.talrevex.petquest.backend.Backend;
import com.talrevex.petquest.domain.DewormRecord;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PetJobsTest {
    /**
     * Test backend from Host, used to read stored pets and to make requests fail.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        Host.logIn();
    }

    /** A pet of the tester's on the server, with one query about it; then the app's sync. */
    private Pet petWithQuery() {
        API api = Host.app().getApi();
        Pet pet = Host.addPet();
        Query query = new Query();
        query.setTitle("旺财总是咳嗽");
        query.setContent("最近两天夜里咳嗽");
        query.setPet(pet);
        QueryPrice price = new QueryPrice();
        // Only the price's id is filled in before the query is posted.
        price.setId(1);
        query.setPrice(price);
        api.postQuery(query);
        // Syncing after the post brings the pet and its query into the app's local data, where the
        // list and profile screens find them.
        Host.app().syncMyData();
        return pet;
    }

    /**
     * Clicks the item at this position in the latest alert dialog. On the type list, position 1 is
     * stored as Cat in the add-pet test; on the sex list, position 1 is stored as Female.
     */
    private static void pick(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        Host.settle();
    }

    /**
     * Month is zero-based as in DatePickerDialog: pickDate(2024, 2, 10) is shown as 2024年03月10日 in
     * the care-record test.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /** Picks this file in the photo picker that the screen's photo button opens. */
    private static void pickPhoto(Activity screen, int button, File photo) {
        screen.findViewById(button).performClick();
        // The photo button must have started an activity for a result; the picked path is returned
        // under SELECTED_PHOTOS, the key the screens read.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
    }

    /**
     * Polls the latest dialog, so callers use it only after an action that showed a progress
     * dialog.
     */
    private static boolean progressGone() {
        return Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Hands what a finished child activity set as its result back to the activity that asked. */
    private static void returnTo(Activity parent, Activity child) {
        // The child's own starting intent is passed back so that the parent's pending request
        // matches it, along with the result code and data the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.settle();
    }

    /** My tab -> my pets. */
    private static Activity myPets() {
        // Home is opened directly on its My fragment rather than by switching tabs.
        Activity home = Host.start(Home_.intent(Host.app()).startFragment("My").get());
        home.findViewById(R.id.home_my_pet).performClick();
        Activity list = Host.next();
        assertTrue(list instanceof MyPetList_);
        return list;
    }

    /** My tab -> my pets -> the first pet's profile. */
    private static Activity profile() {
        Activity list = myPets();
        assertTrue(Host.texts(list).contains("旺财"));
        ((RecyclerView) list.findViewById(R.id.petList)).getChildAt(0).performClick();
        Activity profile = Host.next();
        assertTrue(profile instanceof MyPetView_);
        return profile;
    }

    /**
     * Opens the breed list from this view, picks the row at the given position, and delivers the
     * choice back through returnTo.
     */
    private static void chooseBreed(Activity parent, int viewId, int item) {
        parent.findViewById(viewId).performClick();
        Activity breeds = Host.next();
        assertTrue(breeds instanceof BreedSelect_);
        ((ListView) breeds.findViewById(R.id.breedList)).performItemClick(null, item, item);
        returnTo(parent, breeds);
    }

    @Test
    public void myPetsListsThePetsAndOpensAProfileWithItsQueries() {
        petWithQuery();
        Activity profile = profile();
        // The profile's queries arrive after the screen opens, so the test waits for the title
        // before it reads the rest.
        assertTrue(Host.until(() -> Host.texts(profile).contains("旺财总是咳嗽")));
        assertTrue(Host.texts(profile).containsAll(Arrays.asList("旺财", "2岁的柴犬")));
    }

    @Test
    public void addPetSendsTheNameTypeBreedSexAgeAndPhoto() throws Exception {
        myPets().findViewById(R.id.addPet).performClick();
        Activity add = Host.next();
        assertTrue(add instanceof AddPet_);

        ((EditText) add.findViewById(R.id.petName)).setText("咪咪");
        add.findViewById(R.id.petType).performClick();
        pick(1);
        add.findViewById(R.id.petBreed).performClick();
        Activity breeds = Host.next();
        assertTrue(breeds instanceof BreedSelect_);
        ListView breedList = breeds.findViewById(R.id.breedList);
        // The cat type offers two breeds; typing "Rag" narrows the adapter to one, which the add
        // screen then shows as 布偶猫.
        assertEquals(2, breedList.getAdapter().getCount());
        ((EditText) breeds.findViewById(R.id.searchText)).setText("Rag");
        assertEquals(1, breedList.getAdapter().getCount());
        breedList.performItemClick(null, 0, 0);
        returnTo(add, breeds);
        assertTrue(Host.texts(add).contains("布偶猫"));

        add.findViewById(R.id.petSex).performClick();
        pick(1);
        add.findViewById(R.id.pureBreedToggle).performClick();
        ((antistatic.spinnerwheel.AbstractWheel) add.findViewById(R.id.year)).setCurrentItem(2);
        add.findViewById(R.id.desexToggle).performClick();
        ((antistatic.spinnerwheel.AbstractWheel) add.findViewById(R.id.desexYear)).setCurrentItem(1);
        ((antistatic.spinnerwheel.AbstractWheel) add.findViewById(R.id.desexMonth)).setCurrentItem(3);

        File photo = File.createTempFile("cat", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPhoto(add, R.id.addPetIcon, photo);
        // The photo is uploaded as soon as it is picked, before save is pressed.
        assertTrue(Host.until(() -> "上传宠物萌照成功啦~".equals(ShadowToast.getTextOfLatestToast())));

        add.findViewById(R.id.save).performClick();
        assertTrue(Host.until(add::isFinishing));
        // The saved pet is found by name in the local DAO to get the server id that the backend
        // snapshot is keyed by.
        Pet saved = Host.app().getPetDao().queryForEq("name", "咪咪").get(0);
        JsonNode pet = backend.snapshot("pets", saved.getId());
        assertEquals("咪咪", pet.path("name").asText());
        assertEquals("Cat", pet.path("type").path("name_en").asText());
        assertEquals(4, pet.path("breed").path("id").asInt());
        assertEquals("Female", pet.path("sex").asText());
        assertEquals("PureBred", pet.path("breedType").asText());
        assertTrue(pet.path("desexed").asBoolean());
        assertEquals(15, pet.path("desexAge").asInt());
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(pet.path("birthday").asLong());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2, born.get(Calendar.YEAR));
        assertTrue(pet.path("avatar").path("imgUrl").asText().startsWith("/upload/"));
    }

    @Test
    public void addPetChecksEachFieldInTurn() throws Exception {
        myPets().findViewById(R.id.addPet).performClick();
        Activity add = Host.next();
        add.findViewById(R.id.save).performClick();
        assertEquals("请输入宠物名字", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.petName)).setText("咪咪");
        add.findViewById(R.id.save).performClick();
        assertEquals("请选择宠物类型", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.petBreed).performClick();
        assertEquals("请先选择物种", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.petType).performClick();
        pick(1);
        add.findViewById(R.id.pureBreedToggle).performClick();
        // The purebred toggle is set before the breed is chosen.
        chooseBreed(add, R.id.petBreed, 0);
        add.findViewById(R.id.petSex).performClick();
        pick(0);
        add.findViewById(R.id.save).performClick();
        assertEquals("请填写宠物绝育情况", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.desexToggle).performClick();
        add.findViewById(R.id.save).performClick();
        // The toast for a zero-month desex age is read only after an extra settle.
        Host.settle();
        assertEquals("0个月就绝育了？不要骗我，我可是上过小学的！", ShadowToast.getTextOfLatestToast());

        ((antistatic.spinnerwheel.AbstractWheel) add.findViewById(R.id.desexMonth)).setCurrentItem(3);
        // With month 3 the form passes, so the save is sent and fails as a network error with code
        // -1. The progress dialog closes and nothing named 咪咪 is stored locally.
        backend.failNext("POST /pet/add", -1, "no reply");
        add.findViewById(R.id.save).performClick();
        assertTrue(progressGone());
        assertEquals("网络错误，请在网络良好时重试", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.app().getPetDao().queryForEq("name", "咪咪").isEmpty());
    }

    @Test
    public void aPhotoThatCannotBeReadEndsInTheUploadError() throws Exception {
        File photo = File.createTempFile("broken", ".jpg");
        Files.write(photo.toPath(), "not a picture".getBytes());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from such a file
        // Runs the same unreadable file through both add and edit screens, each with its own photo
        // button; each must end in the SweetAlert dialog titled 上传失败.
        Activity[] screens = {Host.start(AddPet_.intent(Host.app()).get()), Host.start(EditPet_.intent(Host.app()).get())};
        int[] buttons = {R.id.addPetIcon, R.id.petPhoto};
        for (int i = 0; i < screens.length; i++) {
            pickPhoto(screens[i], buttons[i], photo);
            assertTrue(Host.until(() -> "上传失败".contentEquals(((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText())));
        }
    }

    @Test
    public void editPetAddsAPetWithItsFirstCareRecords() throws Exception {
        // The edit screen is reached through the new-query pet chooser's new-pet button, not from
        // the profile.
        Activity chooser = Host.start(com.talrevex.petquest.Activity.NewQuery.NewQueryPetList_.intent(Host.app()).get());
        chooser.findViewById(R.id.newpet).performClick();
        Activity edit = Host.next();
        assertTrue(edit instanceof EditPet_);
        ((EditText) edit.findViewById(R.id.petName)).setText("大黄");
        edit.findViewById(R.id.petType).performClick();
        // Type item 0 with breed row 0 is stored as breed id 1, mixed becomes MixBreed, and desex
        // item 0 leaves the pet not desexed.
        pick(0);
        chooseBreed(edit, R.id.selectPetBreed, 0);
        edit.findViewById(R.id.mixed).performClick();
        edit.findViewById(R.id.petSexSelector).performClick();
        pick(0);
        edit.findViewById(R.id.birthday).performClick();
        pickDate(2020, 0, 15);
        edit.findViewById(R.id.desexTouch).performClick();
        pick(0);
        // Only the deworm and intestinal dates are set, so the server stores one record of each
        // kind and no heart record.
        edit.findViewById(R.id.setDeworm).performClick();
        pickDate(2024, 4, 1);
        edit.findViewById(R.id.setInst).performClick();
        pickDate(2024, 5, 2);

        edit.findViewById(R.id.save).performClick();
        assertTrue(Host.until(edit::isFinishing));
        JsonNode pet = backend.snapshot("pets", Host.app().getPetDao().queryForEq("name", "大黄").get(0).getId());
        assertEquals(1, pet.path("breed").path("id").asInt());
        assertEquals("MixBreed", pet.path("breedType").asText());
        assertFalse(pet.path("desexed").asBoolean());
        assertEquals(1, pet.path("deworms").size());
        assertEquals(1, pet.path("intestinals").size());
        assertEquals(0, pet.path("hearts").size());
    }

    @Test
    public void editPetShowsTheDesexAgeInYearsAndTheLatestDatedRecord() {
        Pet pet = Host.addPet();
        pet.getType().setName_en("Cat"); // a cat: with a dog's range the slider stand-in's setMax resets the age to 0
        pet.setDesexed(true);
        pet.setDesexAge(30);
        DewormRecord dated = new DewormRecord();
        Calendar day = Calendar.getInstance();
        day.set(2024, 2, 10);
        dated.setRecordTime(day.getTime());
        pet.setDeworms(Arrays.asList(new DewormRecord(), dated));
        Activity edit = Host.start(EditPet_.intent(Host.app()).pet(pet).get());
        // A desex age of 30 months is shown as 2岁, the whole years in it. Of the two deworm
        // records, the one with a date is the one shown, its zero-based month 2 printed as 03.
        assertEquals("2岁", ((TextView) edit.findViewById(R.id.desexAge)).getText().toString());
        assertEquals("2024年03月10日", ((TextView) edit.findViewById(R.id.deworm)).getText().toString());
    }

    @Test
    public void aProfileWhoseRefreshFailsKeepsItsPet() {
        petWithQuery();
        // The profile's refresh of the pet fails with code 53, yet the profile still lists the
        // query, and its edit screen still opens with the pet's name.
        backend.failNext("GET /pet/get", 53, "找不到资源");
        Activity profile = profile();
        assertTrue(Host.until(() -> Host.texts(profile).contains("旺财总是咳嗽")));
        profile.findViewById(R.id.edit).performClick();
        assertTrue(Host.texts(Host.next()).contains("旺财"));
    }

    @Test
    public void theProfilesEditButtonSavesTheChangedPet() {
        Pet pet = petWithQuery();
        Activity profile = profile();
        profile.findViewById(R.id.edit).performClick();
        Activity edit = Host.next();
        assertTrue(edit instanceof EditPet_);
        // The edit screen opens filled from the pet: its name, 男孩 for its sex and 未绝育 for not
        // desexed.
        assertTrue(Host.texts(edit).containsAll(Arrays.asList("编辑宠物资料", "旺财", "男孩", "未绝育")));
        ((EditText) edit.findViewById(R.id.petName)).setText("旺财二号");
        edit.findViewById(R.id.save).performClick();
        assertTrue(Host.until(edit::isFinishing));
        assertEquals("旺财二号", backend.snapshot("pets", pet.getId()).path("name").asText());
    }

    @Test
    public void eachKindOfCareRecordIsAddedAndDeleted() {
        Pet pet = petWithQuery();
        Activity profile = profile();
        int[] rows = {R.id.deworm, R.id.heart, R.id.vaci, R.id.inst};
        String[] kinds = {"deworms", "hearts", "vaccinations", "intestinals"};
        for (int i = 0; i < rows.length; i++) {
            profile.findViewById(rows[i]).performClick();
            Activity records = Host.next();
            assertTrue(records instanceof TimeRecord_);
            records.findViewById(R.id.timerecord_add).performClick();
            pickDate(2024, 2, 10 + i);
            String day = "2024年03月" + (10 + i) + "日";
            assertTrue(Host.until(() -> Host.texts(records).contains(day)));
            assertEquals(1, backend.snapshot("pets", pet.getId()).path(kinds[i]).size());

            ListView list = records.findViewById(R.id.timerecord_list);
            list.performItemClick(list.getChildAt(0), 0, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(Host.until(() -> !Host.texts(records).contains(day)));
            // The kind's name is the assertion message, so a failure says which list failed.
            assertEquals(kinds[i], 0, backend.snapshot("pets", pet.getId()).path(kinds[i]).size());
        }
    }

    @Test
    public void aCareRecordTheServerRefusesLeavesTheListUsable() {
        Activity records = Host.start(TimeRecord_.intent(Host.app()).pet(Host.addPet()).type("deworm").get());
        // The server refuses the add with code 53; its message becomes the toast, and the progress
        // dialog closes.
        backend.failNext("POST /pet/record/deworm/add", 53, "找不到该宠物");
        records.findViewById(R.id.timerecord_add).performClick();
        pickDate(2024, 2, 10);
        assertTrue(progressGone());
        assertEquals("找不到该宠物", ShadowToast.getTextOfLatestToast());
    }
}
