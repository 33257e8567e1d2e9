/*
 * Shows one daily question with up to five answer options, records the chosen answer and submits
 * it. getQuestion fetches today's questions off the main thread and passes the response to
 * getQuestionResponseHandler on the main thread, which renders the first question through
 * updateUi. Tapping an option stores the matching Answers in current and marks only that row.
 * submit checks that a pick exists, disables itself and starts answer. The result of answer is
 * shown by responseHandler, which swaps the options for an explanation and tells the host to
 * refresh.
 */
package com.talrevex.petquest.Activity.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Answers;
import com.talrevex.petquest.domain.Questions;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Daily-question dialog. The option handlers and answer() read the questions field, so
 * setQuestions must be called before the user can pick or submit. setInteractor must be called
 * before cancel, a failed load or an answer, because they reach the host through it.
 */
@EViewGroup(R.layout.dailysign_dialog)
public class DailySign extends RelativeLayout {

    public DailySign(Context context) {
        super(context);
    }

    public DailySign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @ViewById TextView question;
    @ViewById LinearLayout option1;
    @ViewById LinearLayout option2;
    @ViewById LinearLayout option3;
    @ViewById LinearLayout option4;
    @ViewById LinearLayout option5;
    @ViewById TextView option1Text;
    @ViewById TextView option2Text;
    @ViewById TextView option3Text;
    @ViewById TextView option4Text;
    @ViewById TextView option5Text;
    @ViewById ImageView option1Select;
    @ViewById ImageView option2Select;
    @ViewById ImageView option3Select;
    @ViewById ImageView option4Select;
    @ViewById ImageView option5Select;

    @ViewById TextView explainContainer;
    @ViewById RelativeLayout cancel;
    @ViewById RelativeLayout submit;
    @ViewById TextView cancelText;
    @ViewById LinearLayout answerContainer;

    /**
     * Stays null until an option is tapped. submit refuses to send while it is null.
     */
    Answers current;

    DialogInteractor interactor;
    @App PetQuestApplication application;
    /**
     * Set by setQuestions or by getQuestionResponseHandler. It is null when the server returned an
     * empty list.
     */
    Questions questions;

    /**
     * Hides all five markers before showing one, so at most one marker is visible. Row N maps to
     * index N-1 of getAns().
     */
    @Click public void option1() {
        option1Select.setVisibility(INVISIBLE);
        option2Select.setVisibility(INVISIBLE);
        option3Select.setVisibility(INVISIBLE);
        option4Select.setVisibility(INVISIBLE);
        option5Select.setVisibility(INVISIBLE);
        option1Select.setVisibility(VISIBLE);
        // Tapping option1 picks getAns().get(0). Likewise, option3 picks get(2), and option5 picks
        // get(4).
        current = questions.getAns().get(0);
        YoYo.with(Techniques.BounceIn)
                .duration(700)
                .playOn(option1Select);
    }
    @Click public void option2() {
        option1Select.setVisibility(INVISIBLE);
        option2Select.setVisibility(INVISIBLE);
        option3Select.setVisibility(INVISIBLE);
        option4Select.setVisibility(INVISIBLE);
        option5Select.setVisibility(INVISIBLE);
        option2Select.setVisibility(VISIBLE);
        current = questions.getAns().get(1);
        YoYo.with(Techniques.BounceIn)
                .duration(700)
                .playOn(option2Select);
    }
    @Click public void option3() {
        option1Select.setVisibility(INVISIBLE);
        option2Select.setVisibility(INVISIBLE);
        option3Select.setVisibility(INVISIBLE);
        option4Select.setVisibility(INVISIBLE);
        option5Select.setVisibility(INVISIBLE);
        option3Select.setVisibility(VISIBLE);
        current = questions.getAns().get(2);
        YoYo.with(Techniques.BounceIn)
                .duration(700)
                .playOn(option3Select);
    }
    @Click public void option4() {
        option1Select.setVisibility(INVISIBLE);
        option2Select.setVisibility(INVISIBLE);
        option3Select.setVisibility(INVISIBLE);
        option4Select.setVisibility(INVISIBLE);
        option5Select.setVisibility(INVISIBLE);
        option4Select.setVisibility(VISIBLE);
        current = questions.getAns().get(3);
        YoYo.with(Techniques.BounceIn)
                .duration(700)
                .playOn(option4Select);
    }
    @Click public void option5() {
        option1Select.setVisibility(INVISIBLE);
        option2Select.setVisibility(INVISIBLE);
        option3Select.setVisibility(INVISIBLE);
        option4Select.setVisibility(INVISIBLE);
        option5Select.setVisibility(INVISIBLE);
        option5Select.setVisibility(VISIBLE);
        current = questions.getAns().get(4);
        YoYo.with(Techniques.BounceIn)
                .duration(700)
                .playOn(option5Select);
    }

    public Questions getQuestions() {
        return questions;
    }

    public void setQuestions(Questions questions) {
        this.questions = questions;
    }

    /**
     * The dialog does not close itself: closing is delegated to the host through the interactor.
     */
    @Click public void cancel() {
        interactor.closeDialog();
    }

    @Click public void submit() {
        if(current==null){
            Toast.makeText(getContext(),R.string.daily_null_answer,Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getContext(),"正在提交",Toast.LENGTH_SHORT).show();
            // Disabling submit blocks a second submission while answer runs. It is re-enabled only
            // when the response is null. After a server error code it stays disabled.
            submit.setEnabled(false);
            answer();
        }
    }

    public void setInteractor(DialogInteractor interactor){
        this.interactor=interactor;
    }

    /**
     * A null argument shows a toast and closes the dialog. Otherwise all five rows are made
     * visible first, and then the rows beyond the answer count are hidden. For example, 3 answers
     * fill rows 1 to 3 and hide rows 4 and 5. Counts other than 2 to 5 leave all five rows visible
     * with their texts unchanged.
     */
    public void updateUi(Questions questionData){
        if(questionData==null){
            Commons.showToast(getContext(),"暂时无法获取问题，请稍后再试",Toast.LENGTH_SHORT);
            interactor.closeDialog();
        }else {
            question.setText(questionData.getContent());
            option1.setVisibility(VISIBLE);
            option2.setVisibility(VISIBLE);
            option3.setVisibility(VISIBLE);
            option4.setVisibility(VISIBLE);
            option5.setVisibility(VISIBLE);
            List<Answers> list = questionData.getAns();
            // This check stands apart from the chain below. Because the sizes are exclusive, at
            // most one branch fills in texts.
            if(list.size()==5){
                option1Text.setText(list.get(0).getSelection());
                option2Text.setText(list.get(1).getSelection());
                option3Text.setText(list.get(2).getSelection());
                option4Text.setText(list.get(3).getSelection());
                option5Text.setText(list.get(4).getSelection());
            }
            if(list.size()==4){
                option1Text.setText(list.get(0).getSelection());
                option2Text.setText(list.get(1).getSelection());
                option3Text.setText(list.get(2).getSelection());
                option4Text.setText(list.get(3).getSelection());
                option5.setVisibility(GONE);
            }else if(list.size()==3){
                option1Text.setText(list.get(0).getSelection());
                option2Text.setText(list.get(1).getSelection());
                option3Text.setText(list.get(2).getSelection());
                option4.setVisibility(GONE);
                option5.setVisibility(GONE);
            }else if(list.size()==2){
                option1Text.setText(list.get(0).getSelection());
                option2Text.setText(list.get(1).getSelection());
                option3.setVisibility(GONE);
                option4.setVisibility(GONE);
                option5.setVisibility(GONE);
            }
        }
    }

    /**
     * Runs the network call off the main thread. The handler is annotated to run on the UI thread,
     * so views are touched only there.
     */
    @Background
    public void getQuestion(){
        ResponseTemp<List<Questions>> response=application.getApi().getTodayQuestion();
        getQuestionResponseHandler(response);
    }

    @UiThread
    public void getQuestionResponseHandler(ResponseTemp<List<Questions>> response){
        // A null response is treated as a failed request. A non-zero error code shows the server's
        // message. Otherwise only the first question is kept and shown; an empty result list is
        // shown as no question.
        if(response==null){
            Commons.showToast(getContext(),R.string.daily_getquestion_fail,Toast.LENGTH_SHORT);
        }else if(response.getStatus().getError().intValue()!=0){
            Toast.makeText(getContext(),response.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
        }else{
            questions = response.getResult().isEmpty() ? null : response.getResult().get(0);
            updateUi(questions);
        }
    }

    @Background
    public void answer(){
        // Sends the question's id together with the chosen Answers object. It reads questions and
        // current, so both must be set before submit starts it.
        ResponseTemp<Questions> response= application.getApi().answerDaily(questions.getId(),current);
        responseHandler(response);
    }

    @UiThread
    public void responseHandler(ResponseTemp<Questions> response){
        // A null response is treated as a network failure. submit is enabled again so the user can
        // retry.
        if(response==null){
            Toast.makeText(getContext(),"网络错误，请重试",Toast.LENGTH_SHORT).show();
            submit.setEnabled(true);
        }else if(response.getStatus().getError().intValue()!=0){
            Toast.makeText(getContext(),response.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
        }else{
            answerContainer.setVisibility(GONE);
            // The text is the server's message, a blank line, then the explanation. For example,
            // message "A" and explanation "B" give "A", an empty line, then "B".
            explainContainer.setText(response.getStatus().getMessage()+"\n\n"+response.getResult().getExplanation());
            submit.setVisibility(GONE);
            // With submit gone, cancel is the only button left, and it still closes the dialog
            // through the interactor.
            cancelText.setText("确定");
            explainContainer.setVisibility(VISIBLE);
            // the host reloads its records, so today shows as signed
            interactor.requireUpdateData();
            YoYo.with(Techniques.FadeIn)
                    .duration(800)
                    .playOn(explainContainer);
        }
    }

}
