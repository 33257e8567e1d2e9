/*
 * Shows a month calendar of the user's daily sign-ins, puts a purple event on days that still lack
 * one, and lets the user sign in by tapping today's date. At start the full sign-in history is
 * fetched in the background, stored in the provider and scanned for today; that sets hasSigned
 * and, when today is missing, prefetches today's question. Paging or swiping detaches the
 * provider, shifts mCalendar, rewrites the header, cancels queued "refreshDaily" tasks and
 * schedules a delayed fetch for the new date. Tapping today opens the sign-in dialog once a
 * question is loaded, fetching it first when needed, and the dialog can ask for the history to be
 * reloaded.
 */
package com.talrevex.petquest.Activity.etc.Daily;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.p_v.flexiblecalendar.FlexibleCalendarView;
import com.p_v.flexiblecalendar.entity.Event;
import com.p_v.flexiblecalendar.view.BaseCellView;
import com.talrevex.petquest.Activity.Dialog.DailySign;
import com.talrevex.petquest.Activity.Dialog.DailySign_;
import com.talrevex.petquest.Activity.Dialog.DialogInteractor;
import com.talrevex.petquest.Activity.UserInfoActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.DailySignIn;
import com.talrevex.petquest.domain.Questions;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

/**
 * 签到
 * 1. 点击“签到”进入之后判断当天是否有签到记录
 * 2. 如果没有记录，如果点中当天日期，提示可以签到，点击确定签到
 *    如果点中其他日期，提示只有点到当天日期才能签到
 *
 */
@EActivity(R.layout.daily_login)
public class DailyLogin extends UserInfoActivity{
    @ViewById FlexibleCalendarView calendar;
    /**
     * Header texts, all rewritten together by updateDateUi from one Date: year, day of month, and
     * the Chinese and English month and weekday names.
     */
    @ViewById TextView year;
    @ViewById TextView month;
    @ViewById TextView day;
    @ViewById TextView title;
    @ViewById TextView dayOfWeek;
    @ViewById TextView dayOfWeekEn;
    @ViewById TextView monthEn;

    /**
     * Supplies the calendar's per-day events from its sign-in list; a null list marks every day,
     * which is how the calendar looks while a month is reloading.
     */
    DailyEventProvider provider;

    /**
     * Today's sign-in state: 0 until a history has been scanned, 'Y' when a record falls on today,
     * 'N' otherwise; onDateClick treats 0 the same as a question not yet loaded.
     */
    char hasSigned = 0;

    /**
     * First question of the day, written from a background thread and read by onDateClick and
     * dailySignin; null until a fetch succeeds.
     */
    Questions todayQuestion;
    @App PetQuestApplication application;

    Calendar mCalendar;

    @Click public void back(){
        onBackPressed();
    }

    /**
     * The provider is detached before moving, so the new month is drawn without the previous
     * month's marks; the header then follows mCalendar, and queued refreshes are dropped before a
     * new delayed fetch is scheduled.
     */
    @Click public void prev(){
        calendar.setEventDataProvider(null);
        calendar.moveToPreviousMonth();
        // update ui
        mCalendar.add(Calendar.MONTH,-1);
        updateDateUi(mCalendar.getTime());
        // The true flag also interrupts a running task, and since both updateData methods use the
        // id "refreshDaily", a pending history load is cancelled as well.
        BackgroundExecutor.cancelAll("refreshDaily",true);
        updateData(mCalendar.getTime().getTime());

    }

    /**
     * Same steps as prev, one month forward.
     */
    @Click public void next(){
        calendar.setEventDataProvider(null);
        calendar.moveToNextMonth();
        // update ui
        mCalendar.add(Calendar.MONTH,1);
        updateDateUi(mCalendar.getTime());
        BackgroundExecutor.cancelAll("refreshDaily",true);
        updateData(mCalendar.getTime().getTime());
    }

    /**
     * Reads the deprecated java.util.Date getters: getYear counts from 1900, getMonth is 0-based
     * and getDay is 0 for Sunday; e.g. 15 May 2024 gives "2024", "15，", weekday index 3
     * (Wednesday) and month index 4 (May).
     */
    public void updateDateUi(
            Date date){

        year.setText(String.valueOf(date.getYear()+1900));
        day.setText(String.valueOf(date.getDate())+"，");

        switch (date.getDay()){
            case 1:
                dayOfWeek.setText("星期一");
                dayOfWeekEn.setText("MONDAY");
                break;
            case 2:
                dayOfWeek.setText("星期二");
                dayOfWeekEn.setText("TUESDAY");
                break;
            case 3:
                dayOfWeek.setText("星期三");
                dayOfWeekEn.setText("WEDNESDAY");
                break;
            case 4:
                dayOfWeek.setText("星期四");
                dayOfWeekEn.setText("THURSDAY");
                break;
            case 5:
                dayOfWeek.setText("星期五");
                dayOfWeekEn.setText("FRIDAY");
                break;
            case 6:
                dayOfWeek.setText("星期六");
                dayOfWeekEn.setText("SATURDAY");
                break;
            case 0:
                dayOfWeek.setText("星期日");
                dayOfWeekEn.setText("SUNDAY");
                break;
            default:break;
        }

        switch (date.getMonth()){
            case 0:
                month.setText("一月");
                monthEn.setText("JANUARY");
                break;
            case 1:
                month.setText("二月");
                monthEn.setText("FEBRUARY");
                break;
            case 2:
                month.setText("三月");
                monthEn.setText("MARCH");
                break;
            case 3:
                month.setText("四月");
                monthEn.setText("APRIL");
                break;
            case 4:
                month.setText("五月");
                monthEn.setText("MAY");
                break;
            case 5:
                month.setText("六月");
                monthEn.setText("JUNE");
                break;
            case 6:
                month.setText("七月");
                monthEn.setText("JULY");
                break;
            case 7:
                month.setText("八月");
                monthEn.setText("AUGUST");
                break;
            case 8:
                month.setText("九月");
                monthEn.setText("SEPTEMBER");
                break;
            case 9:
                month.setText("十月");
                monthEn.setText("OCTOBER");
                break;
            case 10:
                month.setText("十一月");
                monthEn.setText("NOVEMBER");
                break;
            case 11:
                month.setText("十二月");
                monthEn.setText("DECEMBER");
                break;
            default:break;
        }
    }

    @AfterViews public void initViews(){

        // Starts at now, so its day of month is today's and is carried through paging (the last
        // day of a shorter month stands in for it).
        mCalendar = Calendar.getInstance();

        provider = new DailyEventProvider();

        title.setText("每日签到");
        // The provider starts with a null list, so every day is marked until the history arrives.
        calendar.setEventDataProvider(provider);
        // set current month
        calendar.goToCurrentMonth();

        // The header starts on today, matching mCalendar.
        Date date = new Date();

        // update ui
        updateDateUi(date);

        // 自定义样式
        calendar.setWeekViewBackgroundResource(R.color.transparent);
        calendar.setMonthViewHorizontalSpacing((int) Commons.dp2px(this,11));
        calendar.setMonthViewVerticalSpacing((int) Commons.dp2px(this,13));

        calendar.setOnMonthChangeListener(new FlexibleCalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month, int direction) {

                // 这里同时要停掉后台的刷新，自动刷新和手动翻页不能冲突掉
                provider.setList(null);
                calendar.refresh();

                // The listener's month is 0-based, as onDateClick's; adding the difference keeps
                // a day past the new month's end from rolling into the month after.
                mCalendar.add(Calendar.MONTH,(year-mCalendar.get(Calendar.YEAR))*12+month-mCalendar.get(Calendar.MONTH));
                updateDateUi(mCalendar.getTime());
                BackgroundExecutor.cancelAll("refreshDaily",true);
                updateData(mCalendar.getTime().getTime());
            }
        });
        calendar.setOnDateClickListener(new FlexibleCalendarView.OnDateClickListener() {
            @Override
            public void onDateClick(int year, int month, int day) {

                // This local Calendar shadows the calendar view field; it first holds the tapped
                // date for the header, then is reset to now for the today check.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year,month,day);

                updateDateUi(calendar.getTime());

                calendar.setTime(new Date());

                // The tapped month is 0-based like Calendar.MONTH, so all three fields compare
                // directly.
                if(calendar.get(Calendar.YEAR)==year &&
                        month == calendar.get(Calendar.MONTH) &&
                        calendar.get(Calendar.DAY_OF_MONTH)==day){
                    if(hasSigned == 'Y'){
                        // if has signed today,show a message
                        Toast.makeText(DailyLogin.this, R.string.daily_has_signed, Toast.LENGTH_SHORT).show();
                    }else if(hasSigned == 'N' && todayQuestion != null){
                        // else show signin dialog if question has been loaded
                        dailySignin();
                    }else{
                        // Reached while hasSigned is still 0 or no question has loaded;
                        // getTodayQuestionAndSign opens the dialog itself on success without
                        // checking hasSigned.
                        Toast.makeText(DailyLogin.this, "正在获取问题", Toast.LENGTH_SHORT).show();
                        // try get today's question
                        getTodayQuestionAndSign();
                    }
                }else{
                    // you can only signin today
                    Toast.makeText(DailyLogin.this, "请点击今天的日期完成签到", Toast.LENGTH_SHORT).show();
                }
                // call when user clicks on a date of calendar
            }
        });
        calendar.setCalendarView(new FlexibleCalendarView.CalendarView() {
            @Override
            public BaseCellView getCellView(int position, View convertView, ViewGroup parent, int cellType) {
                BaseCellView cellView = (BaseCellView) convertView;
                if (cellView == null) {
                    LayoutInflater inflater = LayoutInflater.from(DailyLogin.this);
                    cellView = (BaseCellView) inflater.inflate(R.layout.daily_cell, null);
                }
                // Type 0 cells are always inflated anew and coloured blue, even when convertView
                // was given; other types reuse convertView as it is.
                if(cellType==0){
                    // 类型为0的日期显示为蓝色日期
                    LayoutInflater inflater = LayoutInflater.from(DailyLogin.this);
                    cellView = (BaseCellView) inflater.inflate(R.layout.daily_cell, null);
                    cellView.setTextColor(getResources().getColor(R.color.mz_blue));
                }

                return cellView;
            }

            @Override
            public BaseCellView getWeekdayCellView(int position, View convertView, ViewGroup parent) {
                // Styling is applied only when a weekday cell is newly inflated; a reused
                // convertView keeps what it already has.
                BaseCellView cellView = (BaseCellView) convertView;
                if (cellView == null) {
                    LayoutInflater inflater = LayoutInflater.from(DailyLogin.this);
                    cellView = (BaseCellView) inflater.inflate(R.layout.weekly_cell_view, null);
                    cellView.setBackgroundColor(DailyLogin.this.getResources().getColor(R.color.transparent));
                    cellView.setTextColor(getResources().getColor(R.color.mz_blue));
                    cellView.setTextSize(18);      // sp
                }
                return cellView;
            }

            @Override
            public String getDayOfWeekDisplayValue(int dayOfWeek, String defaultValue) {
                // One letter per Calendar day constant, so Tuesday and Thursday both show T and
                // Saturday and Sunday S; any other value shows "?".
                String value = "?";
                switch (dayOfWeek) {
                    case Calendar.SUNDAY: value = "S"; break;
                    case Calendar.MONDAY: value = "M"; break;
                    case Calendar.TUESDAY: value = "T"; break;
                    case Calendar.WEDNESDAY: value = "W"; break;
                    case Calendar.THURSDAY: value = "T"; break;
                    case Calendar.FRIDAY: value = "F"; break;
                    case Calendar.SATURDAY: value = "S"; break;
                }
                return value;
            }
        });

        // Both updateData methods read getCachedUser().getId(), so without a user nothing loads and
        // hasSigned stays 0.
        if(application.getCachedUser()!=null){
            updateData();
        }
    }


    /**
     * Posted to the UI thread, so getTodayQuestionAndSign can call it from its background thread;
     * todayQuestion must already be set.
     */
    @UiThread
    public void dailySignin(){
        // DailySign_ is the AndroidAnnotations subclass of DailySign; the view receives today's
        // question both as data and to fill its UI.
        DailySign view = DailySign_.build(this);
        view.setQuestions(todayQuestion);
        view.updateUi(todayQuestion);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // The dialog view calls back through this: closeDialog dismisses it, and requireUpdateData
        // reloads the whole history, which rescans it and resets hasSigned.
        DialogInteractor interactor = new DialogInteractor() {
            @Override
            public void closeDialog() {
                dialog.dismiss();
            }

            @Override
            public void requireUpdateData() {
                DailyLogin.this.updateData();
            }
        };
        view.setInteractor(interactor);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog's size comes from dimension resources rather than from the content view.
        int height = (int) getResources().getDimension(R.dimen.dailysign_dialog_height);
        int width = (int) getResources().getDimension(R.dimen.dailysign_dialog_width);
        dialog.getWindow().setLayout(width,height);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Runs 2 s after being scheduled, under id "refreshDaily", so another page turn within that
     * time cancels it; the date argument is in epoch milliseconds.
     */
    @Background(delay = 2000,id="refreshDaily")
    public void updateData(Long date){
        // 延迟两秒才发请求刷新数据，用户大约两秒内可以取消一次
        calendar.setEventDataProvider(null);

        ResponseTemp<List<DailySignIn>> response;

        // Without a user (the login screen is over this one) there is nothing to load.
        if(application.getCachedUser()==null){
            return;
        }
        response = application.getApi().getDailySign
                (application.getCachedUser().getId(),date);

        // Status error 0 marks success; only then is the list stored and the provider put back via
        // reDrawCalendar, otherwise nothing more happens here.
        if(response!=null&&response.getStatus().getError()==0){
            provider.setList(response.getResult());
            reDrawCalendar();
        }
    }

    /**
     * Paging and updateData(Long) take the provider off the calendar; it is put back here.
     */
    @UiThread
    public void reDrawCalendar(){
        calendar.setEventDataProvider(provider);
        calendar.refresh();
    }

    /**
     * Loads the whole history at once under the shared id; a cached user must exist, since getId
     * is read without a null check.
     */
    @Background(id="refreshDaily")
    public void updateData(){
       ResponseTemp<List<DailySignIn>> response = application.getApi().getDailySign(application.getCachedUser().getId());

        if (response!=null&&response.getStatus().getError() == 0) {
            // resolve response
            updateRecord(response.getResult());
        }
    }

    @UiThread
    public void updateRecord(List<DailySignIn> list){

        // The full history replaces any per-month list the provider held.
        provider.setList(list);

        calendar.refresh();
        Date date = new Date();
        // Compares year, month and day with now; e.g. today 2024-05-15 with records on May 3 and
        // May 15: May 3 sets 'Y' and the loop goes on, May 15 sets 'Y' and returns. A 'Y' from a
        // non-today record is overwritten below, so only a today record leaves 'Y'; an empty list
        // goes straight to 'N'.
        for(DailySignIn record : list){
            Date signDate = record.getDate();
            if(signDate.getYear()==date.getYear() && signDate.getMonth()==date.getMonth()
                            && signDate.getDate() == date.getDate()){
                // if the list has contains this day, the signin date is today
                hasSigned = 'Y';
                return;
            }else{
                hasSigned = 'Y';
            }
        }
        // else the signin date is not signed
        getTodayQuestion();
        hasSigned = 'N';
    }

    /**
     * Prefetches the question for a later tap on today; an empty result shows a toast, while a
     * failed or null response is ignored.
     */
    @Background
    public void getTodayQuestion(){
        ResponseTemp<List<Questions>> response = application.getApi().getTodayQuestion();

        if(response!=null&&response.getStatus().getError()==0){
            try {
                // get(0) on an empty result throws IndexOutOfBoundsException, which is treated as
                // there being no question today.
                todayQuestion = response.getResult().get(0);
            }catch(IndexOutOfBoundsException e){
                noQuestion();
            }
        }
    }

    @Background
    public void getTodayQuestionAndSign(){
        // Same fetch as getTodayQuestion, but success opens the dialog at once and failure is
        // reported through fail.
        ResponseTemp<List<Questions>> response = application.getApi().getTodayQuestion();

        if(response!=null&&response.getStatus().getError()==0){
            try {
                todayQuestion = response.getResult().get(0);
                dailySignin();
            }catch(IndexOutOfBoundsException e){
                noQuestion();
            }
        }else{
            fail(response);
        }
    }


    @UiThread
    public void noQuestion(){
        showToast("今日暂时还没有问题哦~",Toast.LENGTH_SHORT);
    }


    @UiThread
    public void fail(ResponseTemp<List<Questions>> response){
        // Shows the server's status message when a response came back, and a fixed message when
        // the response is null.
        if(response!=null) {
            showToast(response.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }else{
            showToast("无法获取今日问题，可能是因为哪里有点坑，请稍后重试",Toast.LENGTH_SHORT);
        }
    }

    class DailyEventProvider implements FlexibleCalendarView.EventDataProvider{

        List<DailySignIn> list;

        public List<DailySignIn> getList() {
            return list;
        }

        public void setList(List<DailySignIn> list) {
            this.list = list;
        }

        @Override
        public List<DailyEvent> getEventsForTheDay(int year, int month, int day) {
            if(list==null){
                List<DailyEvent> events = new ArrayList<>();
                DailyEvent event = new DailyEvent();
                events.add(event);
                return events;
            }else{
                Calendar calendar = Calendar.getInstance();
                if(year==calendar.get(Calendar.YEAR)&&month==calendar.get(Calendar.MONTH)){
                    // 当月中有签到记录的日期不返回事件
                    for(DailySignIn sign:list){
                        // The same Calendar instance held now for the month check and is now
                        // reused for each record's date.
                        calendar.setTime(sign.getDate());
                        if(calendar.get(Calendar.YEAR)==year&&calendar.get(Calendar.MONTH)==month&&
                                calendar.get(Calendar.DAY_OF_MONTH)==day){
                            return null;
                        }
                    }

                    List<DailyEvent> events = new ArrayList<>();
                    DailyEvent event = new DailyEvent();
                    events.add(event);
                    return events;
                }
            }
            return null;
        }
    }

    /**
     * Marker shown on days without a sign-in; only its colour, text_purple, is defined.
     */
    class DailyEvent implements Event{

        @Override
        public int getColor() {
            return DailyLogin.this.getResources().getColor(R.color.text_purple);
        }

    }
}
