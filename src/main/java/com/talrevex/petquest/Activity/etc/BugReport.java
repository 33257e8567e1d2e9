/*
 * Feedback form where the user picks one of three moods, writes a comment and sends both to the
 * server. The three mood tiles act like radio buttons: each click handler gives its own tile the
 * thick border and tick and resets the other two. submit checks the input on the UI thread and
 * shows a progress dialog, then submitContent posts the mood and comment on a background thread.
 * responseHandler turns that same dialog into an error or success message. The shared dialog field
 * connects these steps.
 */
package com.talrevex.petquest.Activity.etc;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.talrevex.petquest.Activity.BaseActivity;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bug_report)
public class BugReport extends BaseActivity{
    @ViewById
    TextView title;
    @ViewById
    ImageView normalIcon;
    @ViewById
    FrameLayout crazy;
    @ViewById
    ImageView crazyIcon;
    @ViewById
    FrameLayout disappoint;
    @ViewById
    ImageView disappointIcon;
    @ViewById
    FrameLayout normal;
    @ViewById
    ImageView normalSelect;
    @ViewById
    ImageView crazySelect;
    @ViewById
    ImageView disappointSelect;
    @ViewById
    EditText bugReportContent;
    @ViewById
    ImageView submit;

    @App
    PetQuestApplication application;
    /**
     * Stays null until a tile is clicked, which submit uses to make a mood choice required.
     */
    String mood=null;
    /**
     * Created in submit and reused by responseHandler, so it must exist before any response is
     * handled.
     */
    SweetAlertDialog dialog;
    @AfterViews
    public void initViews()
    {
        title.setText("错误反馈");
        Glide.with(this).load(R.drawable.normal).dontAnimate().fitCenter().into(normalIcon);
        Glide.with(this).load(R.drawable.crazy).dontAnimate().fitCenter().into(crazyIcon);
        Glide.with(this).load(R.drawable.disappoint).dontAnimate().fitCenter().into(disappointIcon);
        Glide.with(this).load(R.drawable.newquery_tick).dontAnimate().fitCenter().into(normalSelect);
        Glide.with(this).load(R.drawable.newquery_tick).dontAnimate().fitCenter().into(crazySelect);
        Glide.with(this).load(R.drawable.newquery_tick).dontAnimate().fitCenter().into(disappointSelect);
        // Every tile starts with the thin border and a hidden tick, so nothing looks selected at
        // first.
        normal.setBackgroundResource(R.drawable.red_border_style);
        crazy.setBackgroundResource(R.drawable.red_border_style);
        disappoint.setBackgroundResource(R.drawable.red_border_style);
        normalSelect.setVisibility(View.INVISIBLE);
        crazySelect.setVisibility(View.INVISIBLE);
        disappointSelect.setVisibility(View.INVISIBLE);

        Glide.with(this).load(R.drawable.bugreport_submit).dontAnimate().fitCenter().into(submit);
    }
    @Click
    public void normal(){
        // Only the clicked tile gets the thick border and visible tick; the other two are reset so
        // exactly one appears selected.
        normal.setBackgroundResource(R.drawable.thick_red_border);
        crazy.setBackgroundResource(R.drawable.red_border_style);
        disappoint.setBackgroundResource(R.drawable.red_border_style);
        normalSelect.setVisibility(View.VISIBLE);
        crazySelect.setVisibility(View.INVISIBLE);
        disappointSelect.setVisibility(View.INVISIBLE);
        // The label sent to the server is set here; clicking another tile replaces it.
        mood="有耐心";
    }
    @Click
    public void crazy(){
        crazy.setBackgroundResource(R.drawable.thick_red_border);
        normal.setBackgroundResource(R.drawable.red_border_style);
        disappoint.setBackgroundResource(R.drawable.red_border_style);
        crazySelect.setVisibility(View.VISIBLE);
        normalSelect.setVisibility(View.INVISIBLE);
        disappointSelect.setVisibility(View.INVISIBLE);
        mood = "抓狂";
    }
    @Click
    public void disappoint(){
        disappoint.setBackgroundResource(R.drawable.thick_red_border);
        normal.setBackgroundResource(R.drawable.red_border_style);
        crazy.setBackgroundResource(R.drawable.red_border_style);
        crazySelect.setVisibility(View.INVISIBLE);
        normalSelect.setVisibility(View.INVISIBLE);
        disappointSelect.setVisibility(View.VISIBLE);
        mood="失望";
    }
    @Click
    public void submit()
    {
        // Mood is checked before content, so a form with both missing only asks for the mood.
        if(mood==null)
        {
            Commons.showToast(this, "请选择心情", Toast.LENGTH_SHORT);
        }
        else
        {
            String content = bugReportContent.getText().toString();
            // Text made only of whitespace is rejected, but the untrimmed text is what gets passed
            // on.
            if(content==null||"".equals(content.trim()))
            {
                Commons.showToast(this,"请填写内容",Toast.LENGTH_SHORT);
            }
            else
            {
                // The dialog cannot be cancelled, so it stays up until responseHandler gives it a
                // close button.
                dialog = new SweetAlertDialog(this);
                dialog.setTitleText("提交中");
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.setCancelable(false);
                dialog.show();
                // Runs in the background; this method returns while the progress dialog is still
                // showing.
                submitContent(content);
            }
        }
    }
    @Background
    public void submitContent(String content)
    {
        Map<String,String> params = new HashMap<String, String>();
        params.put("mood",mood);
        // The comment is read from the field's current text, not from the content argument.
        params.put("comment",bugReportContent.getText().toString());
        // The reply is passed on as is, including null, and responseHandler decides the outcome.
        ResponseTemp<Object> response = application.getApi().bugReport(params);
        responseHandler(response);
    }
    /**
     * A null response or an error status counts as failure; the latter shows the server's message.
     */
    @UiThread
    public void responseHandler(ResponseTemp temp)
    {
        if(temp==null||temp.getStatus().getError()!=0)
        {
            // The progress dialog is turned into the error state rather than replaced, so only one
            // dialog is ever shown.
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(temp==null?"网络错误，提交失败":temp.getStatus().getMessage());
            dialog.setConfirmText("关闭");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }else
        {
            // After success the form keeps its text and mood, and closing the dialog leaves this
            // activity open.
            dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            dialog.setTitleText("提交成功");
            dialog.setConfirmText("关闭");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }
    }
}
