/*
 * Shows the signed-in user's profile from SplashActivity.currentUser: name, id, gender and age,
 * avatar with a blurred header, coins and friend count. The call price and earnings parts appear
 * only when currentUser.isLoaded is true. onCreateView binds the views and click handlers, then
 * fills them through updateProfile. onResume runs updateProfile again on every later resume, so
 * changes made in screens opened from here appear on return. The context saved in onAttach is used
 * by every launcher, by Glide and by the database query.
 */
package app.discover;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.SharedHelpers;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import app.util.AppUtils;

import app.database.ChatDatabase;
import app.dialog.ChangeCallPriceDialog;
import app.dialog.LoginRequireDialog;

import java.util.Locale;

import live.vego.me.Activites.AboutAppActivity;
import live.vego.me.Activites.ChargeActivity;
import live.vego.me.Activites.EarningAgentActivity;
import live.vego.me.Activites.HistoryPaymentActivity;
import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.FollowerListActivity;
import live.vego.me.Activites.SettingActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.Activites.WebViewActivity;
import live.vego.me.R;
import live.vego.me.wedgit.GenderAgeView;

public class ProfileFragment extends Fragment {

    /**
     * False until the first onResume, which only sets it, so the refresh in onResume starts from
     * the second resume.
     */
    public boolean resumed =false;
    /**
     * Passes the user string to the fragment under the key "id".
     */
    public static  ProfileFragment newInstance(String user){
        Bundle args = SharedHelpers.createBundle("id",user);
        ProfileFragment frag = new ProfileFragment();
        frag.setArguments(args);
        return frag;
    }
    public View rootView;

    public ImageView profileImg,backgroundImgView;
    public TextView nameTextView;
    public TextView idTextView;
    public View friendsBtn;
    public TextView friendsTextView;
    public Context context;
    public TextView titleText;

    public GenderAgeView genderAgeView;
    public LinearLayout getCoinsBtn;
    public View coinsLayout;
    public TextView coinsText;

    public LinearLayout settingBtn;
    public LinearLayout accountInfoBtn;
    public LinearLayout shareAppBtn;
    public LinearLayout helpBtn;
    public RelativeLayout editProfileBtn;
    public TextView callPriceText;
    public LinearLayout earningsBtn,historyPaymentBtn;
    public View callPriceBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for launching activities, dialogs, Glide and database access, so handlers need the
        // fragment attached.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_2, container, false);
        titleText = rootView.findViewById(R.id.ProfileFrag_titleText);
        profileImg = rootView.findViewById(R.id.ProfileFrag_profileImg);
        nameTextView = rootView.findViewById(R.id.ProfileFrag_nameTextView);
        backgroundImgView = rootView.findViewById(R.id.ProfileFrag_backgroundImgView);
        idTextView = rootView.findViewById(R.id.ProfileFrag_idTextView);
        friendsBtn = rootView.findViewById(R.id.ProfileFrag_friendsBtn);
        // Opens FollowerListActivity with isFollowers set to true.
        friendsBtn.setOnClickListener(v -> startActivity(new Intent(context, FollowerListActivity.class).putExtra("isFollowers", true)));
        friendsTextView = rootView.findViewById(R.id.ProfileFrag_friendsTextView);
        genderAgeView = rootView.findViewById(R.id.ProfileFrag_ganderAge);
        coinsLayout = rootView.findViewById(R.id.ProfileFrag_coinsLayout);
        // The coins area and the get coins button both open ChargeActivity.
        coinsLayout.setOnClickListener(v->onCoinsClick(null));
        coinsText = rootView.findViewById(R.id.ProfileFrag_coinsText);
        getCoinsBtn =  rootView.findViewById(R.id.ProfileFrag_getCoinsBtn);
        getCoinsBtn.setOnClickListener(this::onCoinsClick);
        settingBtn = rootView.findViewById(R.id.ProfileFrag_settingBtn);
        settingBtn.setOnClickListener(this::onSettingClick);
        accountInfoBtn = rootView.findViewById(R.id.ProfileFrag_accountInfoBtn);
        accountInfoBtn.setOnClickListener(this::onAccountInfoClick);
        shareAppBtn = rootView.findViewById(R.id.ProfileFrag_shareAppBtn);
        shareAppBtn.setOnClickListener(this::onShareAppClick);
        helpBtn = rootView.findViewById(R.id.ProfileFrag_helpBtn);
        helpBtn.setOnClickListener(this::onHelpClick);
        earningsBtn = rootView.findViewById(R.id.ProfileFrag_earningsBtn);
        historyPaymentBtn = rootView.findViewById(R.id.ProfileFrag_historyPaymentBtn);
        editProfileBtn = rootView.findViewById(R.id.ProfileFrag_editProfileBtn);
        editProfileBtn.setOnClickListener(this::onEditProfileClick);
        callPriceBtn = rootView.findViewById(R.id.ProfileFrag_callPriceBtn);
        callPriceBtn.setOnClickListener(v -> onCallPriceClick());
        callPriceText = rootView.findViewById(R.id.ProfileFrag_callPriceText);
        // When isLoaded is true, the earnings and call price buttons are shown and earnings and
        // payment history get their handlers. Otherwise those entries are hidden and the get coins
        // button is shown.
        if(SplashActivity.currentUser.isLoaded){
            earningsBtn.setVisibility(View.VISIBLE);
            earningsBtn.setOnClickListener(this::onEarningsClick);
            historyPaymentBtn.setOnClickListener(v -> startActivity(new Intent(context, HistoryPaymentActivity.class)));
            callPriceBtn.setVisibility(View.VISIBLE);
        }else {
            earningsBtn.setVisibility(View.GONE);
            historyPaymentBtn.setVisibility(View.GONE);
            callPriceBtn.setVisibility(View.GONE);
            getCoinsBtn.setVisibility(View.VISIBLE);
            callPriceBtn.setVisibility(View.GONE);
        }

        // Locale.US keeps the number's digits the same on every device language.
        idTextView.setText(String.format(Locale.US,this.getString(R.string.idForUser),SplashActivity.currentUser.userId));
        updateProfile();
        updateProfile();
        return rootView;
    }

/**
 * Reads currentUser again on each call, so it reflects changes made elsewhere. It needs the views
 * from onCreateView and an attached context.
 */
public final void updateProfile(){
    if(SplashActivity.currentUser.isLoaded){
        callPriceText.setText(String.valueOf(SplashActivity.currentUser.callPrice));
    }
    genderAgeView.setGenderAge(SplashActivity.currentUser.gender,SplashActivity.currentUser.age);
    nameTextView.setText(SplashActivity.currentUser.fullname);
    // Shows a placeholder while loading. Both listener methods return false, so Glide still puts
    // the result or error into profileImg itself.
    Glide.with(context).asBitmap().load(SplashActivity.currentUser.profileImg)
            .apply(new RequestOptions()
            .placeholder(R.drawable.loading_img))
            .listener(new RequestListener<Bitmap>() {
    @Override public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            return false;
    }
    // Runs the loaded avatar through blurBitmap and then adjustContrast before setting it.
    @Override public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            // blurred copy of the avatar is used as the header background
            backgroundImgView.setImageBitmap(AppUtils.adjustContrast(
            AppUtils.blurBitmap(context,resource,25),1.5f,-200)
            );
                    return false;
    }})
            .into(profileImg);

    coinsText.setText(String.valueOf(SplashActivity.currentUser.charge));

    // Counts all rows of FRIENDS. A null cursor or one with no rows shows 0.
    Cursor cursor = ChatDatabase.getInstance(context).getReadableDatabase()
            .rawQuery("SELECT COUNT(*) AS friends FROM FRIENDS", null);
    int friendsCount;
    if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        friendsCount = cursor.getInt(cursor.getColumnIndex("friends"));
        cursor.close();
    } else {
        friendsCount = 0;
    }
    friendsTextView.setText(
  String.valueOf(friendsCount)
            );
}

public final void onEarningsClick(View v) {
        startActivity(new Intent(context, EarningAgentActivity.class));
    }

    public final void onEditProfileClick(View v) {
        // Users whose registerType is 0 get LoginRequireDialog instead of the edit screen.
        if(SplashActivity.currentUser.registerType != 0){
            Intent intent =new Intent(context,EditProfileActivity.class);
            startActivity(intent);
            return;
        }
        new LoginRequireDialog(context).show();

    }

    public final void onCoinsClick(View v) {
            Intent intent =new Intent(context,ChargeActivity.class);
startActivity(intent);
    }

    public final void onAccountInfoClick(View v) {
    }

    /**
     * Chooses one of two help pages depending on currentUser.isLoaded and opens it in
     * WebViewActivity through the "url" extra.
     */
    public final void onHelpClick(View v) {
        String agentLink="http://www.chat-app.example/help/index.html";
        if(SplashActivity.currentUser.isLoaded)agentLink="http://www.chat-app.example/termsAgents/index.html";
        Intent in = new Intent(context, WebViewActivity.class);
        in.putExtra("url",agentLink);
startActivity(in);
    }

    public final void onShareAppClick(View v) {
        AboutAppActivity.shareApp(context);
    }

    public final void onSettingClick(View v) {
        Intent in = new Intent(context, SettingActivity.class);
        startActivity(in);
    }

    /**
     * The dialog gets a PriceChangeCallback wrapping this fragment.
     */
    public final void onCallPriceClick() {
        new ChangeCallPriceDialog(context, new PriceChangeCallback(this)).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // skip the first resume, the view was just filled in onCreateView
        if(profileImg!=null && resumed){
            updateProfile();

        }else resumed =true;

    }

    /**
     * The call price dialog's host; on a changed price the dialog writes it into this fragment's
     * call price text.
     */
    public static class PriceChangeCallback implements ChangeCallPriceDialog.CallPriceHost {
        /**
         * The fragment whose call price text the dialog updates.
         */
        public final ProfileFragment owner;

        public PriceChangeCallback(ProfileFragment owner) {
            this.owner = owner;
        }
    }

}
