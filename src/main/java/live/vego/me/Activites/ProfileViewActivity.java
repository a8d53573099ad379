/*
 * Shows one user's profile. The activity reads the user id, name and image from the launching
 * intent, shows the name and image at once, then posts a profile request. When that request
 * succeeds, the data is bound on the UI thread, and bindProfile fills fields and views and then
 * posts a gifts request. Public fields hold the shared state that the static helpers and the
 * separate listener classes read and write. Every request carries logTag, so onDestroy can cancel
 * whatever is still pending. Follow and unfollow update the icon before the reply arrives, and
 * followInProgress stops a second request while one is outstanding.
 */
package live.vego.me.Activites;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import app.adapters.GiftReceivedAdapter;
import app.database.ChatDatabase;
import app.dialog.ConfirmBlockDialog;
import app.dialog.LoadingDialog;
import app.dialog.ReportDialog;
import app.listener.BaseLocalizedActivity;
import app.listener.ProfileDataRunnable;
import app.listener.ProfileEditClickListener;
import app.listener.ProfileGiftsResponseListener;
import app.listener.ProfileViewScrollListener;
import app.listener.ProfileViewVolleyErrorListener;
import models.ChatItem;
import models.ChatMessage;
import models.Profile;
import app.net.misc.FakeCallManager;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;
import live.vego.me.wedgit.GenderAgeView;
import live.vego.me.wedgit.GenderAgeViewUpdater;
import live.vego.me.wedgit.slider.MediaSlider;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileViewActivity extends BaseLocalizedActivity {

    /**
     * Volley tag set on every request built in this class, so that cancelAll(logTag) in onDestroy
     * drops them together.
     */
    public final String logTag = ProfileViewActivity.class.getSimpleName();
    /**
     * Set true only after a follow or unfollow request is queued, and cleared in either of its
     * listeners; while true, both followAgent and unfollowAgent return at once.
     */
    public boolean followInProgress = false;

    /**
     * Read from the local chat database in bindProfile, and re-read in onResume for isBlocked
     * only; updateActionButtons decides the chat, call and unblock buttons from these two flags.
     */
    public boolean isBlocked = false;
    public boolean isFollowing = false;


    public RequestQueue requestQueue;
    public TextView textName, textId;
    public TextView talentText, callPriceText;
    public LinearLayout rateLayout;
    public LinearLayout isOnlineLayout, talentLayout;
    public LinearLayout callPriceLayout;
    public LinearLayout ageAndCountryLayout;
    public LinearLayout videoCallLayout, chatBtnLayout;
    public TextView giftsTitleText, noGiftsText;
    public RelativeLayout addFollowLayout;
    public ImageView reportBtn;
    public RecyclerView giftsRecycler;
    public ImageView isOnlineImg, backButton;
    public ImageView followImg, countryImg;
    public LottieAnimationView followAnim;
    public TextView countryText;
    public TextView statusText;
    public TextView rateText;
    public TextView isOnlineText;
    public GenderAgeView genderAgeView;
    public MediaSlider mediaSlider;
    public CircleIndicator circleIndicator;
    public RelativeLayout mediaSliderLayout, navigationLayout;
    public NestedScrollView scrollView;
    /**
     * Shown by loadProfile and blockUser and dismissed by their listeners; its key listener also
     * lets the back key close the screen while it is showing.
     */
    public LoadingDialog loadingDialog;

    public boolean isAgent;
    public String fullName;
    public String status;
    public String country;
    public String profileImage;
    public String birth;
    /**
     * userId comes from the intent with 0 as the default, and 0 makes onCreate show an error toast
     * and finish instead of loading.
     */
    public int userId, callPrice, age;
    /**
     * Starts with the intent's profile image when one is given; bindProfile appends gallery URLs
     * after it, and setupGallery hands this same list to the slider.
     */
    public ArrayList<String> mediaUrls = new ArrayList<>();
    /**
     * Language names, each written in that language itself, filled by bindProfile from the
     * profile's codes.
     */
    public ArrayList<String> languages = new ArrayList<>();
    public ReportDialog reportDialog;
    public View unblockBtn;
    public View openChatBtn;
    public View startVideoCallBtn;


    @Override
    public void onBackPressed() {
        // The dialog is dismissed first so that it is not left showing over a finishing activity.
        Log.e("onbackPressed", "pressed");

        if(loadingDialog.isShowing())
            loadingDialog.dismiss();

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);
        if(SplashActivity.currentUser == null) {
            Intent goToSplash = new Intent(this, SplashActivity.class);
            startActivity(goToSplash);
            finish();
        }

        Intent profileIntent = getIntent();
        // The queue is shared through RequestQueueProvider; every request in this class goes to it
        // with logTag.
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        fullName = profileIntent.getStringExtra("fullname");
        profileImage = profileIntent.getStringExtra("profileImg");
        userId = profileIntent.getIntExtra("userId", 0);

        loadingDialog = new LoadingDialog(this);

        textName = findViewById(R.id.AgentView_textName);
        // The intent name shows right away; bindProfile overwrites it with the server's fullname.
        if(fullName != null)
            textName.setText(fullName);
        scrollView = findViewById(R.id.AgentView_scrollView);
        navigationLayout = findViewById(R.id.AgentView_navigationLayout);
        mediaSlider = findViewById(R.id.AgentView_mediaSlider);
        mediaSliderLayout = findViewById(R.id.AgentView_mediaSliderLayout);
        ageAndCountryLayout = findViewById(R.id.AgentView_ageAnCountryLayout);
        countryImg = findViewById(R.id.AgentView_countryImg);
        countryText = findViewById(R.id.AgentView_countryText);
        genderAgeView = findViewById(R.id.AgentView_genderAndAge);
        rateLayout = findViewById(R.id.AgentView_rateLayout);
        rateText = findViewById(R.id.AgentView_rateText);
        isOnlineLayout = findViewById(R.id.AgentView_isOnlineLayout);
        isOnlineImg = findViewById(R.id.AgentView_isOnlineImg);
        isOnlineText = findViewById(R.id.AgentView_isOnlineText);
        statusText = findViewById(R.id.AgentView_statusText);
        backButton = findViewById(R.id.AgentView_backBtn);
        backButton.setOnClickListener((v) -> {
            finish();
        });
        reportBtn = findViewById(R.id.AgentView_reportBtn);
        textId = findViewById(R.id.AgentView_textId);
        callPriceLayout = findViewById(R.id.AgentView_CallPriceLayout);
        callPriceText = findViewById(R.id.AgentView_CallPriceText);
        noGiftsText = findViewById(R.id.AgentView_noGiftsText);
        talentLayout = findViewById(R.id.AgentView_talentLayout);
        talentText = findViewById(R.id.AgentView_talentText);
        openChatBtn = findViewById(R.id.AgentView_openChatBtn);
        startVideoCallBtn = findViewById(R.id.AgentView_startVideoCallBtn);
        // Two sets of chat and call controls exist: these direct buttons and the first child of
        // chatBtnLayout and videoCallLayout below, which lead to the same actions.
        startVideoCallBtn.setOnClickListener(this::startVideoCall);
        // openChat ignores its View argument, so null can be passed here.
        openChatBtn.setOnClickListener((v) -> openChat(null));
        videoCallLayout = findViewById(R.id.AgentView_videoCallBtn);
        addFollowLayout = findViewById(R.id.AgentView_addFollow);
        chatBtnLayout = findViewById(R.id.AgentView_chatBtn);
        chatBtnLayout.getChildAt(0).setOnClickListener(this::openChat);
        followImg = findViewById(R.id.AgentView_followImg);
        followAnim = findViewById(R.id.AgentView_followAnim);
        unblockBtn = findViewById(R.id.AgentView_unblockBtn);
        // The animated follow view stays hidden until either a follow tap or a followed profile
        // swaps it in for followImg.
        followAnim.setVisibility(View.GONE);
        followImg.setOnClickListener(this::followAgent);
        followAnim.setOnClickListener(this::unfollowAgent);
        videoCallLayout.getChildAt(0).setOnClickListener(this::startPrivateCall);
        // The intent image becomes the first slide before the profile arrives; later gallery URLs
        // are added after it.
        if(profileImage != null) {
            mediaUrls.add(profileImage);
            setupGallery(mediaUrls);
        }
        giftsTitleText = findViewById(R.id.AgentView_giftsTitleText);
        scrollView.setOnScrollChangeListener(new ProfileViewScrollListener(this));


        if(userId != 0) {
            // The load runs only for a non-zero id, so the loading dialog and its back-key
            // handling exist only on this path.
            loadProfile(userId);

            // While the dialog is showing, back presses reach the dialog and not onBackPressed, so
            // this listener cancels the dialog and closes the screen itself.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        loadingDialog.cancel();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        else {
            Toasty.error(ProfileViewActivity.this, getString(R.string.error_occure), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag stops pending profile, gifts, follow and unblock replies from reaching
        // views of a destroyed activity.
        requestQueue.cancelAll(logTag);
        super.onDestroy();
    }

    public final void loadProfile(int userId) {
        // Shown before queueing; the success listener dismisses it whatever the success flag says,
        // and ProfileLoadErrorListener dismisses it on failure.
        loadingDialog.show();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("userId", userId);
            ApiJsonRequest request = new ApiJsonRequest(this, Request.Method.POST, Api.PROFILE, jsonBody,
                    body -> {
                        // A reply with success false or missing only dismisses the dialog: nothing
                        // is bound and no error is shown.
                        if(body.optBoolean("success")) {
                            JSONObject profileObj = body.optJSONObject("data");
                            runOnUiThread(new ProfileDataRunnable(new ProfileLoadTask(this), profileObj));
                        }
                        loadingDialog.dismiss();
                    }
                    , new ProfileLoadErrorListener(this, userId));
            request.setTag(logTag);
            requestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity that ProfileDataRunnable binds a loaded profile into.
     */
    public static class ProfileLoadTask {
        public final ProfileViewActivity activity;

        public ProfileLoadTask(ProfileViewActivity activity) {
            this.activity = activity;
        }
    }

    // Called from the retry action of the connection error dialog.
    public static void retryLoadProfile(ProfileViewActivity activity, int userId) {
        activity.loadProfile(userId);
    }

    /**
     * Copies profile JSON into the activity's fields and then into its views, and finally queues
     * the gifts request, so it must run on the UI thread.
     */
    public static void bindProfile(ProfileViewActivity activity, JSONObject profileObj) {

        // A missing country defaults to "us"; the lowercased code drives the flag URL, the country
        // name and the default status.
        activity.country = profileObj.optString("country", "us").toLowerCase();

        // Only the integer 1 marks an agent; a missing key or any other value gives false, which
        // later picks "male" for the gender view.
        activity.isAgent = profileObj.optInt("isAgent", 0) == 1;
        activity.birth = profileObj.optString("birth");
        String welcomeMsg = profileObj.optString("welcomeMsg");

        // org.json's optString returns the text "null" for a JSON null, so that text is excluded
        // along with empty; when skipped, age keeps its previous value, 0 on a first load.
        if (activity.birth != null && !activity.birth.isEmpty() && !activity.birth.equals("null")) {
            activity.age = Profile.calculateAge(activity.birth);
            Log.e("ssssssssss",String.valueOf(activity.age));
        }

        activity.fullName = profileObj.optString("fullname");
        activity.callPrice = profileObj.optInt("callPrice");
        int userRate = profileObj.optInt("rate");
        // -1 stands for a missing key: 1 shows online, 0 shows busy, and anything else, including
        // -1, shows offline.
        int userIsOnline = profileObj.optInt("isOnline", -1);
        activity.status = profileObj.optString("status");
        String talent = profileObj.optString("talent");
        JSONArray languagesArray = profileObj.optJSONArray("lang");
        // The list is cleared before refilling so a reload does not double it; each code is
        // lowercased and named in its own language, e.g. "FR" becomes "fr" and then "français".
        if(languagesArray != null) {
            activity.languages.clear();
            for (int i = 0; i < languagesArray.length(); i++) {
                String language = languagesArray.optString(i).toLowerCase();
                Locale lo = new Locale(language, "");
                activity.languages.add(lo.getDisplayLanguage(lo));
            }
        }

        boolean isFollow = profileObj.optBoolean("isFollow", false);
        JSONArray media = profileObj.optJSONArray("gallery");


        // If the key is missing, the image passed in the intent is kept.
        activity.profileImage = profileObj.optString("profileImg", activity.profileImage);

        Glide.with(activity).load(App.getFlagUrl(activity.country)).into(activity.countryImg);

        // The code is used as a region, which Locale uppercases, and is named in the device's
        // default language, e.g. "de" gives "Germany" on an English device.
        Locale countryLocale = new Locale("", activity.country);
        String countryName = countryLocale.getDisplayCountry();
        activity.countryText.setText(countryName);

        activity.genderAgeView.post(new GenderAgeViewUpdater(activity.genderAgeView, activity.isAgent ? "female" : "male", activity.age));

        // A positive callPrice, not isAgent, picks the "received" wording here, and the same test
        // is sent as isAgent in the gifts request below.
        activity.giftsTitleText.setText(activity.getString(activity.callPrice > 0 ? R.string.giftsRecived : R.string.giftsSent));
        activity.noGiftsText.setText(activity.getString(activity.callPrice > 0 ? R.string.no_gifts_recived : R.string.no_gifts_sent));

        // Locale.US keeps the id's digits Western whatever the app locale is.
        activity.textId.setText(String.format(Locale.US, activity.getString(R.string.idForUser), activity.userId));
        activity.textName.setText(activity.fullName);
        // The price row appears only for a positive price; a price of 0 instead restyles the rate
        // badge, and a negative price does neither.
        if(activity.callPrice > 0) {
            activity.callPriceLayout.setVisibility(View.VISIBLE);
            activity.callPriceText.setText(String.format(activity.getString(R.string.price_per_min), String.valueOf(activity.callPrice)));
        }

        if(activity.callPrice == 0) {
            activity.rateLayout.setBackground(activity.getResources().getDrawable(R.drawable.background_rate_user));
            // Relies on the star image being child 1 of rateLayout.
            ImageView imgView = (ImageView) activity.rateLayout.getChildAt(1);
            imgView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_star_white));
        }
        activity.rateText.setText(String.valueOf(userRate));
        activity.rateLayout.setVisibility(View.VISIBLE);
        activity.ageAndCountryLayout.setVisibility(View.VISIBLE);

        // Only an online user is copied into the FakeCallManager singleton, overwriting whatever
        // user it held before.
        if(userIsOnline == 1) {
            FakeCallManager callManager = FakeCallManager.getInstance();
            callManager.userId = activity.userId;
            callManager.fullname = activity.fullName;
            callManager.profileImg = activity.profileImage;
            callManager.country = activity.country;
            activity.isOnlineImg.setBackground(activity.getResources().getDrawable(R.drawable.background_circle_online));
            activity.isOnlineText.setText(activity.getString(R.string.online));
        }
        else if(userIsOnline == 0) {
            activity.isOnlineImg.setBackground(activity.getResources().getDrawable(R.drawable.background_circle_busy));
            activity.isOnlineText.setText(activity.getString(R.string.busy));
        }
        else {
            activity.isOnlineImg.setBackground(activity.getResources().getDrawable(R.drawable.background_circle_offline));
            activity.isOnlineText.setText(activity.getString(R.string.offline));
        }
        activity.isOnlineLayout.setVisibility(View.VISIBLE);

        // With no status, a template is filled with the name, the country name and the language
        // list as ArrayList.toString gives it, e.g. "[English, français]".
        if(activity.status.isEmpty()) {
            Locale lo = new Locale(activity.languages.isEmpty() ? "" : activity.languages.get(0), activity.country);
            String status = String.format(activity.getString(R.string.defaultStatus), activity.fullName, lo.getDisplayCountry(), activity.languages);
            activity.statusText.setText(status);
        }
        else
            activity.statusText.setText(activity.status);

        if(!talent.isEmpty()) {
            activity.talentText.setText(talent);
            activity.talentLayout.setVisibility(View.VISIBLE);
        }
        else
            activity.talentLayout.setVisibility(View.GONE);

        // Another user's profile gets the report button; the user's own profile gets the edit
        // button instead.
        if(activity.userId != SplashActivity.currentUser.userId) {
            activity.reportBtn.setVisibility(View.VISIBLE);
            activity.reportBtn.setOnClickListener(activity:: openReport);
        }
        else {
            LinearLayout editProfileBtn = activity.findViewById(R.id.AgentView_editProfileBtn);
            editProfileBtn.setOnClickListener(new ProfileEditClickListener(activity));
            editProfileBtn.setVisibility(View.VISIBLE);
        }
        // Block and friend state come from the local chat database, not from the server; the
        // server's isFollow only decides which follow icon is shown.
        activity.isBlocked = ChatDatabase.getInstance(activity).isBlocked(activity.userId);
        activity.isFollowing = ChatDatabase.getInstance(activity).isFriend(activity.userId);
        activity.updateActionButtons();

        // Setting progress to 1.0 shows the animation's last frame, the followed state, without
        // playing it.
        if (isFollow) {
            activity.followImg.setVisibility(View.GONE);
            activity.followAnim.setVisibility(View.VISIBLE);
            activity.followAnim.setAnimation("anim/follow-anim.json");
            activity.followAnim.setProgress(1.0f);
        }


        // Gallery URLs are appended after the profile image, and the slider is rebuilt from the
        // whole list.
        if (media != null && media.length() > 0) {
            for (int i = 0; i < media.length(); i++) {
                String url = media.optString(i);
                activity.mediaUrls.add(url);
            }
            activity.setupGallery(activity.mediaUrls);

        }


        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("userId", activity.userId);
            // isAgent is sent as callPrice > 0; a JSONException here is only logged, and the
            // request is still sent.
            jsonBody.put("isAgent", activity.callPrice > 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiJsonRequest request = new ApiJsonRequest(activity, Request.Method.POST, Api.USER_GIFTS, jsonBody,
                new ProfileGiftsResponseListener(activity)
                , new ProfileViewVolleyErrorListener(activity));
        request.setTag(activity.logTag);
        activity.requestQueue.add(request);
    }


    /**
     * App.canStartCall is checked first and its refusal handler runs instead; the call opens as a
     * private call with this user and the current user as caller.
     */
    public void startVideoCall(View view) {

        if (!App.canStartCall(this)) {
            App.onCallNotAllowed(this);
            return;
        }

        JSONArray selectedTopics = new JSONArray();
        selectedTopics.put(languages);
        Intent intent = new Intent(ProfileViewActivity.this, MeetActivity.class);
        intent.putExtra("isPrivateCall", true);
        intent.putExtra("isCaller", true);
        intent.putExtra("userId", userId);
        intent.putExtra("fullname", fullName);
        intent.putExtra("profileImg", profileImage);
        // REORDER_TO_FRONT brings an existing MeetActivity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.fad_in_activity, R.anim.fad_out_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the block state here brings back changes made while this screen was in the
        // background; onResume also runs after onCreate, before any profile data, when isAgent is
        // still false.
        this.isBlocked = ChatDatabase.getInstance(this).isBlocked(userId);
        updateActionButtons();
    }

    /**
     * Order matters: the agent rule may show the chat and call buttons, the block rule then hides
     * them, and the following rule shows them again only when not blocked. Only the blocked branch
     * ever hides them, e.g. an agent who is blocked ends with only unblockBtn visible. A missing
     * current user finishes the screen, and the user's own profile is left unchanged.
     */
    public final void updateActionButtons() {
        if(SplashActivity.currentUser == null) {
            finish();
            return;
        }

        if(userId == SplashActivity.currentUser.userId)
            return;

        if(isAgent && !SplashActivity.currentUser.isLoaded) {
            openChatBtn.setVisibility(View.VISIBLE);
            startVideoCallBtn.setVisibility(View.VISIBLE);
        }

        if(isBlocked) {
            unblockBtn.setVisibility(View.VISIBLE);
            openChatBtn.setVisibility(View.GONE);
            startVideoCallBtn.setVisibility(View.GONE);
            // blockUser opens the unblock confirmation for this user.
            unblockBtn.setOnClickListener((view) -> blockUser());
        }
        else
            unblockBtn.setVisibility(View.GONE);

        if(isFollowing && !isBlocked) {
            openChatBtn.setVisibility(View.VISIBLE);
            // A current user with isLoaded set gets the chat button but not the call button.
            if(!SplashActivity.currentUser.isLoaded)
                startVideoCallBtn.setVisibility(View.VISIBLE);
        }
    }


    public final void startPrivateCall(View view) {

        if (!App.canStartCall(this)) {
            App.onCallNotAllowed(this);
            return;
        }

        JSONArray selectedTopics = new JSONArray();
        selectedTopics.put(languages);
        Intent intent = new Intent(ProfileViewActivity.this, MeetActivity.class);
        intent.putExtra("isPrivateCall", true);
        intent.putExtra("isCaller", true);
        intent.putExtra("userId", userId);
        intent.putExtra("fullname", fullName);
        intent.putExtra("profileImg", profileImage);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.fad_in_activity, R.anim.fad_out_activity);
    }

    /**
     * The icon is swapped to the animation and played once as soon as the request is queued, and
     * the listeners switch back to followImg on failure.
     */
    public final void followAgent(View view) {
        if(followInProgress)
            return;

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("agentId", userId);
            ApiJsonRequest request = new ApiJsonRequest(this, Request.Method.POST, Api.FOLLOW, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject body) {

                            followInProgress = false;
                            boolean followResult = body.optBoolean("success", false);
                            int followedId = body.optInt("id", 0);

                            // Success alone picks the toast, but saving the chat and counting the
                            // follow also need the returned id to match, e.g. success true with id
                            // 0 shows "followed" and changes nothing else.
                            if(followResult && followedId == userId) {
                                saveChatHistory();
                                SplashActivity.currentUser.following ++;
                            }
                            AppUtils.showToast(ProfileViewActivity.this, followResult ? getString(R.string.followed)
                                    : getString(R.string.errorFollow));

                            if(!followResult) {
                                followImg.setVisibility(View.VISIBLE);
                                followAnim.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            followInProgress = false;
                            Toast.makeText(ProfileViewActivity.this, getString(R.string.errorFollow), Toast.LENGTH_SHORT).show();
                            followImg.setVisibility(View.VISIBLE);
                            followAnim.setVisibility(View.GONE);
                        }
                    });
            request.setTag(logTag);
            requestQueue.add(request);
            // Volley delivers replies on the main thread, so setting the flag after add still
            // happens before either listener can clear it.
            followInProgress = true;
            followImg.setVisibility(View.GONE);
            followAnim.setVisibility(View.VISIBLE);
            followAnim.setAnimation("anim/follow-anim.json");
            followAnim.setRepeatCount(0);
            followAnim.playAnimation();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The follow icon comes back as soon as the request is queued, and any failure restores the
     * animation.
     */
    public final void unfollowAgent(View view) {
        if(followInProgress)
            return;

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("agentId", userId);
            ApiJsonRequest request = new ApiJsonRequest(this, Request.Method.POST, Api.UNFOLLOW, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject body) {

                            followInProgress = false;
                            boolean unfollowResult = body.optBoolean("success", false);
                            // The following count is lowered only while positive, so it never goes
                            // below zero.
                            if(unfollowResult && SplashActivity.currentUser.following > 0)
                                SplashActivity.currentUser.following --;
                            AppUtils.showToast(ProfileViewActivity.this, unfollowResult ? getString(R.string.unfollowed)
                                    : getString(R.string.errorUnFollow));

                            if(!unfollowResult) {
                                followImg.setVisibility(View.GONE);
                                followAnim.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            followInProgress = false;
                            Toast.makeText(ProfileViewActivity.this, getString(R.string.errorUnFollow), Toast.LENGTH_SHORT).show();
                            followImg.setVisibility(View.GONE);
                            followAnim.setVisibility(View.VISIBLE);
                        }
                    });
            request.setTag(logTag);
            requestQueue.add(request);
            followInProgress = true;
            followImg.setVisibility(View.VISIBLE);
            followAnim.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The gifts section is always shown; with a null or empty array the recycler stays hidden and
     * noGiftsText keeps the wording set in bindProfile.
     */
    public static void showGifts(ProfileViewActivity activity, JSONArray giftsArray) {
        activity.findViewById(R.id.AgentView_giftsLayout).setVisibility(View.VISIBLE);
        if(giftsArray != null && giftsArray.length() > 0) {
            activity.giftsRecycler = activity.findViewById(R.id.AgentView_giftsRecycler);

            activity.noGiftsText.setVisibility(View.GONE);
            activity.giftsRecycler.setVisibility(View.VISIBLE);
            GiftReceivedAdapter adapter = new GiftReceivedAdapter(activity, giftsArray);
            activity.giftsRecycler.setAdapter(adapter);
        }
    }

    public final void openReport(View view) {
        // The report dialog is created on first use and reused after that.
        if(reportDialog == null)
            reportDialog = new ReportDialog(this);
        reportDialog.showReport(userId, isAgent, fullName);
    }

    public final void openChat(View view) {
        // The chat row is saved before ChatActivity opens, so the chat exists there under this
        // userId.
        saveChatHistory();
        Intent i = new Intent(ProfileViewActivity.this, ChatActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("chatId", userId);
        startActivity(i);
    }

    /**
     * Inserts a chat entry for this user; only a positive returned id together with a positive
     * callPrice adds a default text message, stamped with a random UUID and the current time.
     */
    public final void saveChatHistory() {
        ChatItem newChat = new ChatItem(userId, fullName, profileImage, country);
        long id = ChatDatabase.getInstance(ProfileViewActivity.this).insertChat(newChat);
        if(id > 0 && callPrice > 0) {
            String msgText = getString(R.string.defaultChatMsg);
            ChatMessage welcomeMsg = ChatMessage.createTextMessage(userId, UUID.randomUUID().toString(), System.currentTimeMillis(), msgText, false);

            ChatDatabase.getInstance(this).saveMessage(welcomeMsg, newChat);
        }
    }

    /**
     * Sets the slider to half the screen height, e.g. 1920 px gives 960, and gives the slider this
     * same list with a fresh adapter each call.
     */
    public final void setupGallery(ArrayList<String> mediaUrls) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        mediaSliderLayout.getLayoutParams().height = height / 2;
        mediaSliderLayout.requestLayout();
        // An empty gallery still shows one blank page
        if (mediaUrls.size() > 0) {
            mediaSlider.mediaList = mediaUrls;
        } else {
            mediaSlider.mediaList = new ArrayList<>();
            mediaSlider.mediaList.add("");
        }
        if (App.isRtl(mediaSlider.context)) {
            // Mirroring the slider on its Y axis matches right-to-left layouts.
            mediaSlider.setRotationY(180.0f);
        }
        mediaSlider.setAdapter(mediaSlider.new MediaPagerAdapter(null));
        circleIndicator = findViewById(R.id.AgentView_circleIndicator);
        // The indicator is rebound after each new adapter so its dot count follows the list.
        circleIndicator.setViewPager(mediaSlider);
    }

    /**
     * Shows the unblock confirmation; on confirm it posts blockId to Api.UNBLOCK with the loading
     * dialog showing until a reply or error arrives.
     */
    public final void blockUser() {
        ConfirmBlockDialog blockDialog = new ConfirmBlockDialog(this);
        blockDialog.showUnblock(fullName, new ConfirmBlockDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("blockId", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ApiJsonRequest request = new ApiJsonRequest(ProfileViewActivity.this, Request.Method.POST, Api.UNBLOCK, jsonBody,
                        (body) -> {
                            loadingDialog.dismiss();
                            boolean success = body.optBoolean("success");

                            if (success) {
                                // The id is read back from the request body, which holds this
                                // screen's userId.
                                int blockedId = jsonBody.optInt("blockId");
                                ChatDatabase.getInstance(ProfileViewActivity.this).removeBlockedUser(blockedId);
                                isBlocked = false;
                                unblockBtn.setVisibility(View.GONE);

                                // With isBlocked cleared, updateActionButtons can show the chat
                                // and call buttons again.
                                updateActionButtons();
                            } else {
                                // The server's "msg" is shown when present, and the local error
                                // text otherwise.
                                String errMsg = body.has("msg") ? body.optString("msg") : getString(R.string.error_unblock_user);
                                Toasty.error(ProfileViewActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        , error -> {
                    loadingDialog.dismiss();
                    error.printStackTrace();
                    Toasty.error(ProfileViewActivity.this, getString(R.string.checkInternetConnection), Toast.LENGTH_SHORT).show();
                });

                request.setTag(logTag);
                loadingDialog.show();
                requestQueue.add(request);
            }
        });
    }
}
