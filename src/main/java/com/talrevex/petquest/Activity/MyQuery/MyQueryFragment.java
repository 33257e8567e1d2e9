/*
 * Shows one pet-health query to its owner and handles the owner's actions on it: pay, supplement,
 * ask for more, cancel, rate as solved, or report that the answer did not help. updateUi is the
 * hub. It fills the owner, pet and symptom fields, splits supplement and image markup out of the
 * content, picks the visible status banner, action bar and numbered steps, and calls the showStep
 * helpers for the progress timeline. Network calls run in @Background methods and pass their
 * ResponseTemp results to @UiThread handlers. On success those handlers replace the query field,
 * redraw through updateUi and store the query with application.createOrUpdateQuery. Most
 * navigation actions publish the query through application.setCurrentQuery before starting the
 * next screen.
 */
package com.talrevex.petquest.Activity.MyQuery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.ui.floatingactionbutton.FloatingActionButton;
import com.talrevex.petquest.Activity.BaseFragment;
import com.talrevex.petquest.Activity.Dialog.AddPetInfoRequest;
import com.talrevex.petquest.Activity.Dialog.AddPetInfoRequest_;
import com.talrevex.petquest.Activity.Dialog.DialogInteractor;
import com.talrevex.petquest.Activity.NewQuery.NewQueryFinish_;
import com.talrevex.petquest.Activity.NewQuery.NewQueryStart_;
import com.talrevex.petquest.Activity.Transaction.Pay_;
import com.talrevex.petquest.Components.GlideCircleTransform;
import com.talrevex.petquest.Components.GridViewAdapter;
import com.talrevex.petquest.Enums.DietType;
import com.talrevex.petquest.Enums.QueryStatus;
import com.talrevex.petquest.Enums.Sex;
import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryRate;
import com.talrevex.petquest.domain.QueryReply;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

/** 我的提问
 */


@EFragment(R.layout.myquery_fragment)
public class MyQueryFragment extends BaseFragment {

    /**
     * Application object shared across screens. Here it supplies the API client, the cached user,
     * the current-query handoff and local query storage.
     */
    @App()
    PetQuestApplication application;

    /**
     * Query being displayed, supplied as a fragment argument. closeQueryHandler and
     * rateResponseHandler overwrite it with the server's copy, and solve and tucao attach a rate
     * to it before sending.
     */
    @FragmentArg()
    Query query;



    @ViewById()
    ImageView user_avatar;

    @ViewById()
    TextView userName;

    @ViewById()
    TextView queryTime;

    @ViewById()
    TextView petName;

    @ViewById()
    ImageView petAbstractAvatar;

    @ViewById()
    TextView petAgeBreed;

    /**
     * Markers for the five progress steps. Every updateUi call first loads the base no1 to no5
     * images into them. The status switch then replaces the first one, four or five of them with
     * the red variants, depending on how far the query has progressed.
     */
    @ViewById()
    ImageView no1, no2, no3, no4, no5;

    @ViewById
    LinearLayout general_info;

    /**
     * Grid of images pulled out of [img] tags in the content. updateUi sizes it to hold every row,
     * then hides it until toggle expands the details.
     */
    @ViewById
    GridView photoList;

    /**
     * Adapter for the photo grid. Its first item view is measured to work out the grid's fixed
     * height.
     */
    @Bean
    GridViewAdapter gridViewAdapter;

    /**
     * Bottom action bars. updateUi hides all three before the status switch, and each case then
     * shows at most one of them.
     */
    @ViewById
    LinearLayout solvedContainer, waitingForPayContainer, supplementContainer;

    @ViewById
    TextView timeRemaining;

    /**
     * Progress bar for the 24-hour answer window. updateUi derives its width from the minutes
     * left.
     */
    @ViewById
    LinearLayout timeProgressDrawable;

    @ViewById
    LinearLayout timeLimitLeft;

    @ViewById
    TextView step1Title, step2Title, step3Title, step5Title;

    /**
     * Timeline step rows, made visible by the showStep helpers and the vet block in updateUi.
     * Nothing here hides them again, so a step once shown stays shown while the fragment lives.
     */
    @ViewById
    LinearLayout step1Container, step2Container, step3Container, step5Container, step4Container;
    @ViewById
    TextView step1Time, step2Time, step3Time;
    @ViewById
    TextView step1Content,step2Content, step3Content, step5Content;

    /**
     * Reply list for step 4. Each showStep4 call gives it a fresh QueryReplyAdapter.
     */
    @ViewById
    RecyclerView step4Content;

    @ViewById
    LinearLayout toggleLayout;

    @ViewById
    TextView queryTitle, queryContent, dietType, diet_descr, appetite, weight, responsive, stool, pee;

    /**
     * Status banners. updateUi hides all six, then the switch shows at most one of them, chosen by
     * the query status.
     */
    @ViewById
    TextView status0, status1, status2, status4, status5, status3;

    @ViewById
    ImageView toggle_icon;

    @ViewById
    ImageView askForMoreIcon;

    @ViewById
    ImageView noHelpIcon;

    @ViewById
    ImageView solvedIcon;

    @ViewById
    ImageView petSex;

    /**
     * Prompt row for filling in missing pet details. It is shown only when appetite is unset, a
     * gift hash exists and the first-visit dialog was not opened instead.
     */
    @ViewById
    LinearLayout addPetInfoLayout;

    /**
     * Container that receives the draggable share button which updateUi adds for paid queries.
     */
    @ViewById
    FrameLayout root_layout;

    @DrawableRes(R.drawable.newquery_female)
    Drawable female;
    @DrawableRes(R.drawable.newquery_male)
    Drawable male;

    @DrawableRes
    Drawable cat_icon;
    @DrawableRes
    Drawable dog_icon;
    @DrawableRes
    Drawable other_icon;
    @DrawableRes
    Drawable rabbit_icon;
    @DrawableRes
    Drawable mouse_icon;

    /**
     * Claw images for the rating dialog. The dialog itself loads the same resources by id through
     * Glide.
     */
    @DrawableRes(R.drawable.rate_claw)
    Drawable claw;

    @DrawableRes(R.drawable.rate_claw_click)
    Drawable claw_click;


    @DrawableRes(R.drawable.arrow_up)
    Drawable up;
    @DrawableRes(R.drawable.arrow_down)
    Drawable down;

    @DrawableRes(R.drawable.no1)
    Drawable no1Drawable;
    @DrawableRes(R.drawable.no2)
    Drawable no2Drawable;
    @DrawableRes(R.drawable.no3)
    Drawable no3Drawable;
    @DrawableRes(R.drawable.no4)
    Drawable no4Drawable;

    @DrawableRes(R.drawable.no1red)
    Drawable no1red;
    @DrawableRes(R.drawable.no2red)
    Drawable no2red;
    @DrawableRes(R.drawable.no3red)
    Drawable no3red;
    @DrawableRes(R.drawable.no4red)
    Drawable no4red;
    @DrawableRes(R.drawable.no5red)
    Drawable no5red;

    /**
     * Publishes the query through application.setCurrentQuery first, the same handoff the other
     * navigation actions use, and then opens AddPetInfo.
     */
    @Click
    public void addPetInfoButton(){
        application.setCurrentQuery(query);
        AddPetInfo_.intent(this).start();
    }

    /**
     * Reads the "query" serializable argument straight into the field. getArguments() must be
     * non-null when this runs.
     */
    public void init(){
        query = (Query)getArguments().getSerializable("query");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @AfterViews
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    public void initViews() {
        if (application.getCachedUser() != null){
            updateUi(query);
        }
    }


    /**
     * Publishes the query and opens AskForMore, then finishes the hosting activity, so pressing
     * back does not return to this screen.
     */
    @Click()
    public void askForMore(){
        application.setCurrentQuery(query);
        AskForMore_.intent(this).start();
        getActivity().finish();
    }

    /**
     * Opens Pay with no extras. No query is handed over from here.
     */
    @Click
    public void pay(){
        Pay_.intent(this).start();
    }
    /**
     * Both the icon and the label open Supplement. Here the query travels as an intent extra
     * rather than through the application.
     */
    @Click({R.id.appendItemIcon, R.id.appendItemText})
    public void supplement(){
        Supplement_.intent(this).query(query).start();
    }

    /**
     * Fills steps 2 and 3 with the vet who took the query. The adoptor takes priority over the
     * assignee, and with neither set nothing changes. The assign time is shown only when an
     * assignment exists, even if the vet came from the adoptor.
     */
    private void showStep3(Query query){
        if (query.getAdoptor()!=null || query.getAssign()!=null) {
            User adp = null;
            if (query.getAdoptor()!=null){
                adp = query.getAdoptor();
            }else if (query.getAssign()!=null){
                adp = query.getAssign().getAssignTo();
            }
            step2Title.setText(String.format("您的提问已被%s兽医认领", adp != null ? adp.getDisplayname() : ""));
            step2Time.setText(query.getAssign() != null ? (
                    Commons.getTimeDiff(query.getAssign().getAssignTime())
            ) : "");
            step2Content.setText(adp != null ? adp.getTitle() : "");
            step2Container.setVisibility(View.VISIBLE);

            step3Title.setText(String.format("%s兽医正在回答你的问题哦", adp != null ? adp.getDisplayname() : ""));
            step3Content.setText(String.format("%s兽医正在认真回答你的问题，不要着急哦~", adp != null ? adp.getDisplayname() : ""));
            step3Container.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shows step 1 with the time since payment. An unpaid query passes null, which a TextView
     * shows as empty text.
     */
    private void showStep1(final Query query){
        step1Time.setText(query.getPaidTime() == null ? null : Commons.getTimeDiff(query.getPaidTime()));
        step1Container.setVisibility(View.VISIBLE);
    }

    /**
     * Step 5 appears only when a rate exists. Its content is the written review, and its title
     * embeds the numeric score through %d.
     */
    private void showStep5(Query query){
        if (query.getRate()!=null) {
            step5Content.setText(query.getRate().getContent());
            step5Title.setText(String.format("您给了兽医%d分评价", query.getRate().getRate()));
            step5Container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the blocking close call on a background thread and forwards the result to
     * closeQueryHandler. The handler treats a null result as a network error.
     */
    @Background()
    public void closeQuery(){
        final ResponseTemp<Query> response = application.getApi().closeQuery(query);
        closeQueryHandler(response);
    }

    @UiThread()
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    public void closeQueryHandler(ResponseTemp<Query> response){
        if (response == null){
            Commons.showToast(getActivity(), "网络错误，请稍后重试", Toast.LENGTH_SHORT);
            return;
        }
        if (response.getStatus().getError() == 0) {
            Commons.showToast(getActivity(), "提问已关闭", Toast.LENGTH_SHORT);
            query = response.getResult();
            updateUi(query);
            application.createOrUpdateQuery(query);
        }else {
            Commons.showToast(getActivity(), response.getStatus().getMessage(), Toast.LENGTH_SHORT);
        }
    }
    @Click
    public void cancel(){
        // Asks for confirmation first. Only the positive button starts closeQuery; the negative
        // one just dismisses.
        new AlertDialog.Builder(getActivity())
                .setTitle("确定要取消问题吗？")
                .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeQuery();
                    }
                })
                .setNegativeButton("按错了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Collects a complaint text for an unhelpful answer. The dialog is sized to 325 by 280 dp
     * through its window attributes after show(). Blank input keeps the dialog open and shows a
     * toast.
     */
    @Click
    public void noHelp(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rate_dialog_tucao, null);
        final EditText editText = (EditText)view.findViewById(R.id.content);
        TextView cancel = (TextView)view.findViewById(R.id.cancelTucao);
        TextView ok = (TextView)view.findViewById(R.id.submitTucao);

        final Dialog alertDialog = new Dialog(getActivity(), R.style.dialog);

        alertDialog.setContentView(view);
        alertDialog.setCancelable(true);

        alertDialog.show();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        int targetW = (int)Commons.dp2px(getActivity(), 325.0f);
        int targetH = (int)Commons.dp2px(getActivity(), 280.0f);

        params.width = targetW;
        params.height = targetH;

        alertDialog.getWindow().setAttributes(params);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (content==null){
                    Commons.showToast(getActivity(), "请填写吐槽语", Toast.LENGTH_SHORT);
                }else if ( content.trim().equals("")){
                    Commons.showToast(getActivity(), "请填写吐槽语", Toast.LENGTH_SHORT);
                }else{
                    tucao(content);
                    // As in solved: the dialog closes at once and the outcome comes as a toast.
                    alertDialog.dismiss();
                }
            }
        });


    }


    /**
     * Rating dialog for a solved query. Each of the five claws sets the score on a shared
     * QueryRate and redraws all claws so that the first N show the clicked image. For example,
     * tapping rate3 fills claws 1 to 3 and clears 4 and 5. The dialog is 325 by 298 dp.
     */
    @Click
    public void solved(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.solved_dialog, null);
        final EditText editText = (EditText)view.findViewById(R.id.content);
        TextView cancel = (TextView)view.findViewById(R.id.cancelRate);
        TextView ok = (TextView)view.findViewById(R.id.submitRate);

        final ImageView rate1 = (ImageView)view.findViewById(R.id.rate1);
        final ImageView rate2 = (ImageView)view.findViewById(R.id.rate2);
        final ImageView rate3 = (ImageView)view.findViewById(R.id.rate3);
        final ImageView rate4 = (ImageView)view.findViewById(R.id.rate4);
        final ImageView rate5 = (ImageView)view.findViewById(R.id.rate5);
        
        final MyQueryFragment fragment = this;
        // One QueryRate per dialog. Its rate stays null until a claw is tapped, and the submit
        // check relies on that.
        final QueryRate queryRate = new QueryRate();
        
        rate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryRate.setRate(1);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate1);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate2);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate3);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate4);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate5);
            }
        });
        rate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryRate.setRate(2);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate1);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate2);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate3);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate4);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate5);
            }
        });
        rate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryRate.setRate(3);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate1);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate2);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate3);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate4);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate5);
            }
        });
        rate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryRate.setRate(4);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate1);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate2);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate3);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate4);
                Glide.with(fragment).load(R.drawable.rate_claw).dontAnimate().into(rate5);
            }
        });
        rate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryRate.setRate(5);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate1);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate2);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate3);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate4);
                Glide.with(fragment).load(R.drawable.rate_claw_click).dontAnimate().into(rate5);
            }
        });

        final Dialog alertDialog = new Dialog(getActivity(), R.style.dialog);

        alertDialog.setContentView(view);
        alertDialog.setCancelable(true);

        alertDialog.show();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        int targetW = (int)Commons.dp2px(getActivity(), 325.0f);
        int targetH = (int)Commons.dp2px(getActivity(), 298.0f);

        params.width = targetW;
        params.height = targetH;

        alertDialog.getWindow().setAttributes(params);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (content==null){
                    Commons.showToast(getActivity(), "请填写评价鼓励一下吧！", Toast.LENGTH_SHORT);
                }else if ( queryRate.getRate()==null){
                    Commons.showToast(getActivity(), "请先按下爪纸填写评分吧！", Toast.LENGTH_SHORT);
                }else if ( content.trim().equals("")){
                    Commons.showToast(getActivity(), "请填写评价鼓励一下吧！", Toast.LENGTH_SHORT);
                }else{
                    // Only the validated text is stored here; the claw listeners have already set
                    // the score.
                    queryRate.setContent(content);
                    solve(queryRate);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Makes two chained calls on a background thread. It first marks the query solved, and only if
     * that returns error 0 does it attach the rate and send it. Both responses go to
     * rateResponseHandler, with null as the second when the first failed, so the handler can tell
     * which step went wrong.
     */
    @Background
    public void solve(QueryRate queryRate){
        ResponseTemp<Query> solved = application.getApi().solved(query);
        if (solved==null){rateResponseHandler(null, null); return;}
        if (solved.getStatus().getError()==0){
            // The rate is set on the shared query field before the call, so it stays attached
            // locally even if the rate call fails.
            query.setRate(queryRate);
            ResponseTemp<Query> rate = application.getApi().rate(query);
            rateResponseHandler(solved, rate);
        }else{
            rateResponseHandler(solved, null);
        }

    }

    /**
     * Follows the same two-step sequence as solve, but marks the query unsolved. The rate it sends
     * carries only the complaint text and no score.
     */
    @Background
    public void tucao(String content){
        ResponseTemp<Query> unsolved = application.getApi().unsolved(query);
        if (unsolved==null){rateResponseHandler(null, null); return;}
        if (unsolved.getStatus().getError()==0){
            QueryRate rate = new QueryRate();
            rate.setContent(content);
            query.setRate(rate);
            ResponseTemp<Query> responseTemp = application.getApi().rate(query);
            rateResponseHandler(unsolved, responseTemp);
        }else{
            rateResponseHandler(unsolved, null);
        }
    }


    /**
     * The first argument is the status-change response from either solve or tucao; the second is
     * the rate response. Checks run in order: null first response, error on the first, null
     * second, error on the second with its message prefixed, and only then success. On success the
     * UI is redrawn from the returned query before the field is replaced and saved locally.
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    public void rateResponseHandler(ResponseTemp<Query> unsolved, ResponseTemp<Query> response){
        if (unsolved==null) {
            Commons.showToast(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT);
        }else{
            if (unsolved.getStatus().getError()!=0){
                Commons.showToast(getActivity(), unsolved.getStatus().getMessage(), Toast.LENGTH_SHORT);
            }else{
                if (response == null){
                    Commons.showToast(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT);
                }else if (unsolved.getStatus().getError()==0 && response.getStatus().getError()!=0){
                    Commons.showToast(getActivity(), "发布评价时发生了错误\n" + response.getStatus().getMessage(), Toast.LENGTH_SHORT);
                }else{
                    Commons.showToast(getActivity(), "评价成功", Toast.LENGTH_SHORT);
                    updateUi(response.getResult());
                    query = response.getResult();
                    application.createOrUpdateQuery(query);
                }
            }
        }
    }

    /**
     * RecyclerView adapter for the non-pending replies in step 4. Each row is a MyQueryReplyItem
     * built in code, and the list is set before the adapter is attached.
     */
    class QueryReplyAdapter extends RecyclerView.Adapter{
        List<QueryReply> queryReplies;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyQueryReplyItem view = MyQueryReplyItem_.build(getContext());
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder)holder).getView().bind(queryReplies.get(position));
        }

        public void setQueryReplies(List<QueryReply> queryReplies) {
            this.queryReplies = queryReplies;
        }

        @Override
        public int getItemCount() {
            // A list that was never set counts as empty instead of throwing.
            return (this.queryReplies == null)? 0 : queryReplies.size();
        }

        /**
         * Keeps the item view already cast to MyQueryReplyItem, so binding needs no cast or
         * lookup.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            MyQueryReplyItem view;
            public ViewHolder(View itemView) {
                super(itemView);
                view = (MyQueryReplyItem)itemView;
            }
            public MyQueryReplyItem getView(){
                return this.view;
            }
        }
    }

    /**
     * Shows step 4 with the replies that are not pending. A reply with a null pending flag is set
     * to false and so counts as visible. The query is changed in place: its replies are replaced
     * by the filtered list. If every reply is pending, the method returns before touching any
     * view.
     */
    private void showStep4(Query query){

        if (query.getReplies()!=null) {

            List<QueryReply> queryReplyList = query.getReplies();
            List<QueryReply> filtedQueryReplies = new ArrayList<>();

            for (QueryReply queryReply:queryReplyList){
                if (queryReply.getPending() == null){
                    queryReply.setPending(false);
                }
                if (!queryReply.getPending()){
                    filtedQueryReplies.add(queryReply);
                }
            }
            if (filtedQueryReplies.size() == 0)
                return;
            query.setReplies(filtedQueryReplies);

            step4Container.setVisibility(View.VISIBLE);

            QueryReplyAdapter queryReplyAdapter = new QueryReplyAdapter();
            queryReplyAdapter.setQueryReplies(filtedQueryReplies);
            // Turns off the list's own nested scrolling, so scroll gestures go to the enclosing
            // scrolling parent.
            step4Content.setNestedScrollingEnabled(false);
            step4Content.setAdapter(queryReplyAdapter);
        }

    }

    /**
     * Expands or collapses the details section. The visibility of general_info is the toggle
     * state, and the photo grid and arrow follow it. Collapsing caps the content at 4 lines, the
     * same limit updateUi applies.
     */
    @Click
    public void toggle(){
        if (general_info.getVisibility()==View.GONE){
            general_info.setVisibility(View.VISIBLE);
            queryContent.setMaxLines(1000000);
            toggle_icon.setImageDrawable(up);
            photoList.setVisibility(View.VISIBLE);
        }else {
            general_info.setVisibility(View.GONE);
            queryContent.setMaxLines(4);
            photoList.setVisibility(View.GONE);
            toggle_icon.setImageDrawable(down);
        }
    }

    /**
     * Central redraw, called from initViews and after each successful close or rate. The order is:
     * pet-info prompt, share button and answer timer; then fixed icons, header and pet block; then
     * content parsing and the vet steps; then a reset of every status view, the status switch, and
     * the step helpers that depend on replies and rate. A null query only shows a toast.
     */
    @UiThread()
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    public void updateUi(final Query query) {

        if (query==null){
            Commons.showToast(getActivity(), "询问单更新失败，请在网络良好时重新查看询问单", Toast.LENGTH_SHORT);
            return;
        }

        // A first visit to a query with no appetite recorded opens a modal asking for pet details.
        // The dialog's buttons talk back through DialogInteractor: one dismisses, the other
        // publishes the query and opens AddPetInfo.
        if (query.getFirstEnter() != null && query.getFirstEnter() && query.getAppetite() == null) {
            AddPetInfoRequest view = AddPetInfoRequest_.build(getActivity());
            final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
            dialog.setCancelable(false);
            dialog.setCancelable(false);
            DialogInteractor dialogInteractor = new DialogInteractor() {
                @Override
                public void closeDialog() {
                    dialog.dismiss();
                }

                @Override
                public void requireUpdateData() {
                    application.setCurrentQuery(query);
                    AddPetInfo_.intent(getActivity()).start();
                }
            };
            view.setDialogInteractor(dialogInteractor);

            // The last setCancelable call takes effect, so this dialog can be dismissed with back.
            dialog.setCancelable(true);

            dialog.getWindow().setGravity(Gravity.CENTER);
            int height = (int) Commons.dp2px(getActivity(), getResources().getDimension(R.dimen.add_pet_info_req_h));
            int width = (int) Commons.dp2px(getActivity(), getResources().getDimension(R.dimen.add_pet_info_req_w));
            dialog.getWindow().setLayout(width, height);
            dialog.setContentView(view);
            dialog.show();
        } else if (query.getAppetite() == null && query.getGiftHash() != null){
            addPetInfoLayout.setVisibility(View.VISIBLE);
        } else {
            addPetInfoLayout.setVisibility(View.GONE);
        }
        // Paid queries get a floating share button of 101 by 96 dp, placed 25 dp from the
        // bottom-right of root_layout. A tap publishes the query and opens NewQueryFinish.
        if (this.query.getPaid()=='Y') {
            int [] xy = new int[2];
            root_layout.getLocationOnScreen(xy);
            FloatingActionButton floatingActionButton = new FloatingActionButton(getActivity());
            int sizeW = (int) Commons.dp2px(getActivity(), 101);
            int sizeH = (int) Commons.dp2px(getActivity(), 96);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeW, sizeH, Gravity.RIGHT | Gravity.BOTTOM);
            layoutParams.bottomMargin = (int) Commons.dp2px(getActivity(), 25);
            layoutParams.rightMargin = (int) Commons.dp2px(getActivity(), 25);
            floatingActionButton.setLayoutParams(layoutParams);

            floatingActionButton.setActivated(true);
            floatingActionButton.setBackgroundDrawable(null);

            // dragging the share button moves it; touches are consumed once it moved past 30px
            floatingActionButton.setOnTouchListener(new View.OnTouchListener() {
                // Raw pointer position and view position captured at ACTION_DOWN. Each move is
                // applied as an offset from these values.
                private float x = 0.0f, y= 0.0f;
                private float vx = 0.0f, vy = 0.0f;
                boolean consume = false;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This local variable shadows the field and starts false on each event, so
                    // ACTION_DOWN and any other action are never consumed. Only MOVE and UP return
                    // the field's value. Small movements under the threshold therefore leave the
                    // click listener free to fire.
                    boolean consume = false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        this.x = event.getRawX();
                        this.y = event.getRawY();
                        this.vx = v.getX();
                        this.vy = v.getY();
                        this.consume = false;
                    }else if (event.getAction() == MotionEvent.ACTION_MOVE){
                        float x = event.getRawX();
                        float y = event.getRawY();
                        float dx = x - this.x;
                        float dy = y - this.y;

                        // Once set, the flag stays true until the next DOWN. For example, dx of 12
                        // then 35 sets it, and a later dx of 5 is still consumed. A consumed UP
                        // keeps the drag from counting as a tap.
                        if (!this.consume){
                            if (dx > 30.0f || dx <= -30.0f){
                                this.consume = true;
                            }
                            if (dy > 30.0f || dy < -30.0f){
                                this.consume = true;
                            }
                        }

                        // Positions the view from where the gesture began rather than from the
                        // previous event, so the offset does not drift across many moves.
                        v.setX(vx + (dx));
                        v.setY(vy + (dy));

                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator rotation = ObjectAnimator.ofFloat(v, "rotation", 0.0f, 360.0f);
                        rotation.setRepeatCount(ObjectAnimator.INFINITE);
                        rotation.setRepeatMode(ObjectAnimator.RESTART);
                        ObjectAnimator scalex = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 0.81f, 0.64f, 0.49f, 0.36f, 0.25f, 0.16f, 0.09f, 0.04f, 0.01f, 0.0f);
                        ObjectAnimator scaley = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0.81f, 0.64f, 0.49f, 0.36f, 0.25f, 0.16f, 0.09f, 0.04f, 0.01f, 0.0f);
                        float factor = dx / 5.0f;
                        if (factor < 0){
                            factor = -factor;
                        }
                        float dtx = dx / factor;
                        dy = dy / factor;

                        ObjectAnimator translatex = ObjectAnimator.ofFloat(v, "translationX", dtx, dtx * 2.25f, dtx * 4.0f, dtx * 6.25f, dtx * 9.0f, dtx * 12.25f, dtx * 16.0f, dtx * 20.25f, dtx * 25.0f, dtx * 30.25f, dtx * 36.0f, dtx * 42.25f, dtx * 49.0f);
                        ObjectAnimator translatey = ObjectAnimator.ofFloat(v, "translationY", dy, dy * 2.25f, dy * 4.0f, dy * 6.25f, dy * 9.0f, dy * 12.25f, dy * 16.0f, dy * 20.25f, dy * 25.0f, dy * 30.25f, dy * 36.0f, dy * 42.25f, dy * 49.0f);
                        animatorSet.playTogether(rotation, scalex, scaley, translatex, translatey);

                        consume = this.consume;
                    }else if (event.getAction() == MotionEvent.ACTION_UP){
                        consume = this.consume;
                    }
                    return consume;
                }
            });
            root_layout.addView(floatingActionButton);
            Glide.with(this).load(R.drawable.query_share).dontAnimate().override(sizeW, sizeH).into(floatingActionButton);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    application.setCurrentQuery(query);
                    NewQueryFinish_.intent(getActivity()).start();
                }
            });
        }
        if (query.getAppetite() == null && query.getPaid() == 'Y' && query.getPaidTime() != null &&
                (query.getTargetPrice() == null || query.getTargetPrice().equals(query.getPrice())) && new Date().getTime() - query.getPaidTime().getTime() > 7200000 &&
                (query.getReplies() == null || query.getReplies().size() == 0)   ) {
            final QueryReply queryReply = new QueryReply();
            queryReply.setContent("您好，我们已经在着手处理您的问题，但是为了更加准确地分析宠物的症状，我们急需要您补充如下宠物健康信息，请点击最下方“填写宠物信息”按钮进行宠物资料的补充。填写宠物信息");
            queryReply.setCreateTime(new Date());
            queryReply.setOwner(new User());
            queryReply.getOwner().setDisplayname("萌爪医生");
        }

        // remaining time of the 24 hours after payment, shown while no reply exists yet
        if (query.getReplies() == null || query.getReplies().size() == 0) {
            // The countdown runs only for a processing query whose target price is unset or equal
            // to its price; otherwise the timer row is hidden.
            if (query.getPaidTime() != null && (
                    (query.getTargetPrice() == null || query.getTargetPrice().equals(query.getPrice()))
            ) && query.getStatus() == QueryStatus.Processing) {
                timeLimitLeft.setVisibility(View.VISIBLE);

                // Deadline is the payment time plus 86400 * 1000 ms, which is one day.
                long t = query.getPaidTime().getTime() + (86400 * 1000);
                long now = new Date().getTime();

                // Whole minutes left, clamped to 0 through 1440. For example, a query paid 6 hours
                // ago gives 1080.
                long diffMinutes = ((t-now) / 1000) / 60;

                if (diffMinutes > 1440)
                    diffMinutes = 1440;
                if (diffMinutes <= 0)
                    diffMinutes = 0;

                ViewGroup.LayoutParams params = timeProgressDrawable.getLayoutParams();

                int w = timeProgressDrawable.getMeasuredWidth();
                // The bar grows with time used: w minus w * minutes / 1440. With a 400 px bar and
                // 1080 minutes left, that is 400 - 300 = 100 px.
                w = (int) (w - ((w * diffMinutes) / 1440));
                params.width = w;
                timeProgressDrawable.setLayoutParams(params);
                timeProgressDrawable.invalidate();

                // Whole hours left, for example 1080 / 60 = 18, substituted into the view's
                // current text, which therefore acts as the format pattern.
                Integer hour = (int)(diffMinutes/60);
                timeRemaining.setText(String.format(timeRemaining.getText().toString(), hour));



            }else {
                timeLimitLeft.setVisibility(View.GONE);
            }
        }else{
            timeLimitLeft.setVisibility(View.GONE);
        }

        Glide.with(this).load(R.drawable.nohelpicon).fitCenter().into(noHelpIcon);
        Glide.with(this).load(R.drawable.askformoreicon).fitCenter().into(askForMoreIcon);
        Glide.with(this).load(R.drawable.solvedicon).fitCenter().into(solvedIcon);

        // Step markers are reset to their base images on every call, so the status switch only has
        // to redden the steps the query has reached.
        Glide.with(this).load(R.drawable.no1).dontAnimate().into(no1);
        Glide.with(this).load(R.drawable.no2).dontAnimate().into(no2);
        Glide.with(this).load(R.drawable.no3).dontAnimate().into(no3);
        Glide.with(this).load(R.drawable.no4).dontAnimate().into(no4);
        Glide.with(this).load(R.drawable.no5).dontAnimate().into(no5);

        // The avatar loads only when both the owner and the avatar path exist, cropped to a
        // circle. Otherwise the view keeps what it already showed.
        if (query.getOwner()!=null&&query.getOwner().getAvatar()!=null) {
            Glide.with(this).load(Commons.getUrl(query.getOwner().getAvatar()))
                    .transform(new GlideCircleTransform(getActivity()))
                    .dontAnimate()
                    .fitCenter()
                    .into(user_avatar);
        }

        // A missing owner or creation time shows a loading placeholder instead of failing.
        userName.setText(query.getOwner()!=null?query.getOwner().getDisplayname():"(读取中)");
        queryTime.setText(query.getCreateTime()!=null?Commons.getTimeDiff(query.getCreateTime()):"(读取中)");
        if (query.getPet() != null) {
            petName.setText(query.getPet().getName());
            // The species key is the pet type's English name in lower case, defaulting to "other"
            // when the type is absent. "hamster" maps to mouse_icon, and any unmatched key uses
            // other_icon.
            String speciesID = "other";
            if (query.getPet().getType() != null)
                speciesID = query.getPet().getType().getName_en().toLowerCase();
            switch (speciesID) {
                case "cat":
                    Glide.with(this).load(R.drawable.cat_icon).dontAnimate().into(petAbstractAvatar);
                    break;
                case "dog":
                    Glide.with(this).load(R.drawable.dog_icon).dontAnimate().into(petAbstractAvatar);
                    break;
                case "hamster":
                    Glide.with(this).load(R.drawable.mouse_icon).dontAnimate().into(petAbstractAvatar);
                    break;
                case "rabbit":
                    Glide.with(this).load(R.drawable.rabbit_icon).dontAnimate().into(petAbstractAvatar);
                    break;
                default:
                    Glide.with(this).load(R.drawable.other_icon).dontAnimate().into(petAbstractAvatar);
                    break;
            }

            // Any diet type other than Commercial, including null, gets the homemade label.
            dietType.setText(query.getDietType() == DietType.Commercial ? "商业粮" : "自制粮");
            diet_descr.setText(query.getDietDescription());
            // Each enum field below starts from a loading placeholder. Appetite and stool have no
            // default branch, so an unlisted value keeps the placeholder; pee shows question marks
            // instead.
            String appetiteStr = "(读取中)";
            if (query.getAppetite()!=null) {
                switch (query.getAppetite()) {
                    case Decreased:
                        appetiteStr = "食欲下降";
                        break;
                    case Normal:
                        appetiteStr = "正常";
                        break;
                    case Poor:
                        appetiteStr = "食欲很差";
                        break;
                    case NoAppetite:
                        appetiteStr = "不进食";
                        break;
                }
            }
            appetite.setText(appetiteStr);
            weight.setText(query.getPetWeight() + "千克");
            String responsiveStr = "(读取中";
            if (query.getResponsive()!=null) {
                switch (query.getResponsive()) {
                    case BAR:
                        responsiveStr = "安静";
                        break;
                    case QAR:
                        responsiveStr = "正常";
                        break;
                    case Comatose:
                        responsiveStr = "昏迷";
                        break;
                    case Depressed:
                        responsiveStr = "低迷";
                        break;
                    case Obtunded:
                        responsiveStr = "反应迟钝";
                        break;
                    default:
                        responsiveStr = "(读取中)";
                        break;
                }
            }
            responsive.setText(responsiveStr);
            String stoolStr = "(读取中)";
            if (query.getStool()!=null) {
                switch (query.getStool()) {
                    case Normal:
                        stoolStr = "正常";
                        break;
                    case Dry:
                        stoolStr = "干燥";
                        break;
                    case Diarrhea:
                        stoolStr = "拉稀";
                        break;
                    case Constipated:
                        stoolStr = "便秘";
                        break;
                }
            }
            stool.setText(stoolStr);

            String peestr = "(读取中)";
            if (query.getPee() != null) {
                switch (query.getPee()) {
                    case Normal:
                        peestr = "正常";
                        break;
                    case High:
                        peestr = "尿频";
                        break;
                    case Low:
                        peestr = "频率低";
                        break;
                    default:
                        peestr = "？？？";
                        break;
                }
            }
            pee.setText(peestr);
            // Any sex other than Female, including null, gets the male icon.
            if (query.getPet().getSex() == Sex.Female) {
                Glide.with(this).load(R.drawable.newquery_female).dontAnimate().into(petSex);
            } else {
                Glide.with(this).load(R.drawable.newquery_male).dontAnimate().into(petSex);
            }

            String breedName = "";
            String ageAndBreedStr = "";
            if (query.getPet().getBreed() != null)
                breedName = query.getPet().getBreed().getName();
            if (query.getPet().getBirthday() != null) {

                // Age in whole days since the birthday, truncated. Years are days / 365 and months
                // are the leftover / 30. Example: 400 days gives 1 year, then 35 / 30 = 1 month
                // with 5 days left over, shown as 1岁1个月.
                Integer dayDiff = (int)( ((new Date()).getTime() - query.getPet().getBirthday().getTime()) / 1000 / 3600 / 24 );
                int yearDiff = dayDiff / 365;
                int monthDiff = (dayDiff - yearDiff*365) / 30;
                // Twelve 30-day months (360 to 364 days past a year) count as one more year: 725
                // days shows 2岁.
                if (monthDiff == 12) {
                    yearDiff++;
                    monthDiff = 0;
                }
                // After the twelve-month carry this value goes negative, for example 725 - 730 =
                // -5, so both day-only branches below are skipped.
                int remainDays = dayDiff - yearDiff*365 - monthDiff*30;

                if (yearDiff != 0) {
                    ageAndBreedStr = ageAndBreedStr + String.valueOf(yearDiff) + "岁";
                }
                // From ten years on, months are dropped. For example, 3700 days gives 10 years and
                // 1 month but shows only 10岁.
                if (monthDiff != 0 && yearDiff<10){
                    ageAndBreedStr = ageAndBreedStr + String.valueOf(monthDiff) + "个月";
                }
                // Under a month, the text becomes the full day count, for example 20天 for 20 days.
                // Day 0 gives the newborn text instead.
                if (monthDiff == 0 && yearDiff ==0 && remainDays>0){
                    ageAndBreedStr = dayDiff + "天";
                }
                if (yearDiff == 0 && monthDiff ==0 && remainDays ==0){
                    ageAndBreedStr = "刚刚出生";
                }
                // Checked last, so a birthday in the future overrides everything above. For -5
                // days, year and month both truncate toward zero to 0 before this replaces the
                // text.
                if (dayDiff<0){
                    ageAndBreedStr = "来自未来";
                }
            } else {
                ageAndBreedStr = "年龄未知";
            }

            // The breed is appended with the 的 joiner even when breedName is still the empty
            // default.
            if (breedName != null)
                ageAndBreedStr = ageAndBreedStr + "的" + breedName;
            petAgeBreed.setText(ageAndBreedStr);
        }else{
            petName.setText("(宠物已被删除)");
            petAgeBreed.setText("所以不知道是个啥");
        }

        String content = query.getContent()!=null?query.getContent():"";
        String supplement = "";
        String replaced = new String(content);

        // Supplement blocks are lifted out of the content and appended in order after a single
        // heading; DOTALL lets a block span several lines. Example: "Cough[supplement
        // timestamp=1]Vomits[/supplement]" becomes "Cough", then the heading, then "Vomits".
        Pattern pp = Pattern.compile("\\[supplement\\s*timestamp=\\d+\\](.*?)\\[/supplement\\]", Pattern.DOTALL);
        Matcher mm = pp.matcher(content!=null?content:"");
        while (mm.find()){
            if (supplement.equals("")){
                supplement = "\n问题补充：\n";
            }
            // String.replace removes every copy of this exact block text, not only the matched
            // occurrence.
            replaced = replaced.replace(mm.group(0), "");
            supplement = supplement + mm.group(1);
        }
        replaced = replaced + supplement;

        // Image tags are stripped from the text, and their URLs, with a resize suffix appended,
        // are collected for the photo grid. The HTML is rendered from what remains.
        Pattern p = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
        Matcher m = p.matcher(replaced);
        String html = new String(replaced);

        List<String> images = new ArrayList<>();

        while (m.find()){
            html = html.replace(m.group(0), "");
            images.add(m.group(1) + "/resize/300/300");
        }
        if (images.size()!=0) {
            photoList.setVisibility(View.VISIBLE);
            gridViewAdapter.setImgUri(images);
            // The grid height is fixed by measuring one item and multiplying by the row count,
            // rounded up. For example, 5 images in 3 columns give 5 / 3 = 1 row, and since 3 * 1
            // != 5 that becomes 2 rows.
            View v = gridViewAdapter.getView(0, null, photoList);
            v.measure(0, 0);
            int itemHeight = v.getMeasuredHeight();
            int rows = images.size() / photoList.getNumColumns();
            if (photoList.getNumColumns()* rows != images.size())
                rows = rows+1;
            itemHeight = itemHeight * rows;
            ViewGroup.LayoutParams param = photoList.getLayoutParams();
            param.height = itemHeight;
            photoList.setLayoutParams(param);
            // The grid is sized while visible, then hidden so the photos stay collapsed until
            // toggle shows them.
            photoList.setVisibility(View.GONE);
            photoList.setAdapter(gridViewAdapter);
            photoList.requestLayout();

        }

        queryTitle.setText(query.getTitle());
        queryContent.setText(Html.fromHtml(html!=null?html:""));
        // Every redraw collapses the content back to 4 lines, whatever state toggle left it in.
        queryContent.setMaxLines(4);

        // Fills the same vet steps as showStep3, inline, for any query with an adoptor or an
        // assignment. showStep3 fills them again later only when an adoptor exists.
        if (query.getAdoptor()!=null || query.getAssign()!=null){
            User adp = null;
            if (query.getAdoptor()!=null){
                adp = query.getAdoptor();
            }else if (query.getAssign()!=null){
                adp = query.getAssign().getAssignTo();
            }
            step2Title.setText(String.format("您的提问已被%s兽医认领", adp != null ? adp.getDisplayname() : ""));
            step2Time.setText(query.getAssign() != null ? (
                    Commons.getTimeDiff(query.getAssign().getAssignTime())
            ) : "");
            step2Content.setText(adp != null ? adp.getTitle() : "");
            step2Container.setVisibility(View.VISIBLE);

            step3Title.setText(String.format("%s兽医正在回答你的问题哦", adp != null ? adp.getDisplayname() : ""));
            step3Content.setText(String.format("%s兽医正在认真回答你的问题，不要着急哦~", adp != null ? adp.getDisplayname() : ""));
            step3Container.setVisibility(View.VISIBLE);
        }

        // Every status banner and action bar is hidden first, so a redraw after a status change
        // starts from a clean state before the switch turns on what applies.
        status0.setVisibility(View.GONE);
        supplementContainer.setVisibility(View.GONE);

        waitingForPayContainer.setVisibility(View.GONE);
        solvedContainer.setVisibility(View.GONE);

        status0.setVisibility(View.GONE);
        status1.setVisibility(View.GONE);
        status2.setVisibility(View.GONE);
        status3.setVisibility(View.GONE);
        status4.setVisibility(View.GONE);
        status5.setVisibility(View.GONE);

        switch (query.getStatus()){
            // Processing splits three ways. Paid with no target price, or a target equal to the
            // price, means the query waits for a vet. Unpaid means it awaits payment. Anything
            // else, such as paid with a different target price, asks for a top-up.
            case Processing:
                if (query.getPaid()=='Y' && (query.getTargetPrice()==null || query.getPrice().equals(query.getTargetPrice()))) {
                    status0.setVisibility(View.GONE);
                    status1.setVisibility(View.VISIBLE);

                    Glide.with(this).load(R.drawable.no1red).dontAnimate().into(no1);
                    // The supplement bar shows only while replies is null; an empty list keeps it
                    // hidden.
                    if (query.getReplies()==null) {
                        supplementContainer.setVisibility(View.VISIBLE);
                    }
                    waitingForPayContainer.setVisibility(View.GONE);
                    solvedContainer.setVisibility(View.GONE);
                    step1Content.setText("请稍安勿躁\n我们的医生正在研究您的问题");
                    step1Title.setText("您的问题已提交成功");
                    showStep1(query);
                }else if (query.getPaid()=='N'){
                    status0.setVisibility(View.VISIBLE);
                    waitingForPayContainer.setVisibility(View.VISIBLE);
                    supplementContainer.setVisibility(View.GONE);
                    solvedContainer.setVisibility(View.GONE);
                    step1Content.setText("您的问题已经保存在我们的问题库中，但还未支付。在问题支付前，我们的兽医无法看到也回复您的问题");
                    step1Title.setText("您的问题尚未支付");
                }else{
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity());
                    sweetAlertDialog.setTitleText("需要更改价格");
                    // The amount still due is target price minus current price, for example 30 -
                    // 20 = 10.
                    sweetAlertDialog.setContentText("根据您的询问内容，当前问题需要修改为：" + query.getTargetPrice().getCategory() + "。\n您还需要支付:" + String.valueOf(query.getTargetPrice().getPrice() - query.getPrice().getPrice()) + "萌豆");
                    sweetAlertDialog.setConfirmText("去更改");
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCancelText("暂时不");
                    sweetAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    // Confirming publishes the query, reopens the NewQueryStart flow with action
                    // "pay", and finishes this activity.
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            application.setCurrentQuery(query);
                            NewQueryStart_.intent(getActivity()).action("pay").start();
                            sweetAlertDialog.dismissWithAnimation();
                            getActivity().finish();
                        }
                    }).show();

                    status0.setVisibility(View.VISIBLE);
                    waitingForPayContainer.setVisibility(View.VISIBLE);
                    supplementContainer.setVisibility(View.GONE);
                    solvedContainer.setVisibility(View.GONE);
                }
                break;
            // A new reply turns steps 1 to 4 red and shows solvedContainer in place of the other
            // action bars.
            case NewReply:

                status4.setVisibility(View.VISIBLE);
                showStep1(query);

                Glide.with(this).load(R.drawable.no1red).dontAnimate().into(no1);
                Glide.with(this).load(R.drawable.no2red).dontAnimate().into(no2);
                Glide.with(this).load(R.drawable.no3red).dontAnimate().into(no3);
                Glide.with(this).load(R.drawable.no4red).dontAnimate().into(no4);
                solvedContainer.setVisibility(View.VISIBLE);

                waitingForPayContainer.setVisibility(View.GONE);
                supplementContainer.setVisibility(View.GONE);

                break;
            // ForDetail shows the status3 banner with its own text together with the supplement
            // bar, and lists replies when any exist.
            case ForDetail:
                status3.setText("这个询问需要完善哦");
                showStep1(query);

                if (query.getReplies()!=null && query.getReplies().size()!=0)
                    showStep4(query);

                status3.setVisibility(View.VISIBLE);
                supplementContainer.setVisibility(View.VISIBLE);
                break;
            case Solved:
                Glide.with(this).load(R.drawable.no1red).dontAnimate().into(no1);
                Glide.with(this).load(R.drawable.no2red).dontAnimate().into(no2);
                Glide.with(this).load(R.drawable.no3red).dontAnimate().into(no3);
                Glide.with(this).load(R.drawable.no4red).dontAnimate().into(no4);
                Glide.with(this).load(R.drawable.no5red).dontAnimate().into(no5);
                status5.setVisibility(View.VISIBLE);

                showStep1(query);

                break;
            case Unsolved:
                status5.setText("回答没有什么帮助啦");
                status5.setVisibility(View.VISIBLE);

                showStep1(query);

                break;
            case Closed:
                status5.setText("回答已经被关闭");
                status5.setVisibility(View.VISIBLE);
                // A closed query shows step 1 only if it has a replies list. All five markers turn
                // red regardless.
                if (query.getReplies()!=null)
                    showStep1(query);
                Glide.with(this).load(R.drawable.no1red).dontAnimate().into(no1);
                Glide.with(this).load(R.drawable.no2red).dontAnimate().into(no2);
                Glide.with(this).load(R.drawable.no3red).dontAnimate().into(no3);
                Glide.with(this).load(R.drawable.no4red).dontAnimate().into(no4);
                Glide.with(this).load(R.drawable.no5red).dontAnimate().into(no5);
                break;
            default:
                break;
        }
        // Timeline steps that depend on data rather than status: step 3 needs an adoptor, step 4
        // needs replies outside Processing, and step 5 needs a rate.
        if (query.getAdoptor()!=null) {
            showStep3(query);
        }
        if (query.getReplies()!=null && query.getReplies().size()!=0 && query.getStatus() != QueryStatus.Processing){
            showStep4(query);
        }
        if (query.getRate()!=null){
            showStep5(query);
        }

    }
}
