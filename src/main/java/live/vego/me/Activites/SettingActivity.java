/*
 * Settings screen. Three switches store the translate, blur and chatNotify preferences as "true"
 * or "false" strings, starting from the values AppUtils reads back, and tapping a row layout
 * toggles its switch. Other rows open the black list, privacy page, agency sign-up, about screen
 * and language dialog, or start a feedback email, the store listing or logout. The blocked-user
 * count comes from a COUNT(*) over the local BLOCK_LIST table and is replaced by the "count" the
 * black list screen returns. Several paths read SplashActivity.currentUser, so it must already be
 * loaded.
 */
package live.vego.me.Activites;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import app.listener.BaseLocalizedActivity;
import app.database.ChatDatabase;
import app.dialog.LanguageDialog;

import java.util.Locale;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;
import live.vego.me.wedgit.SwitchButton;

public class SettingActivity extends BaseLocalizedActivity {

  public View privacyBtn, contactBtn, aboutBtn, logoutBtn, rateBtn, backBtn, langBtn, blackListBtn, joinAgency;
  public TextView blackListText;
  public TextView langText;

  public SwitchButton translateSwitch;
  public View translateSwitchLayout;

  public SwitchButton blurSwitch;
  public View blurSwitchLayout;

  public SwitchButton notificationSwitch;
  public View notificationSwitchLayout;

  /**
   * Saves the new state under "translate" as "true" or "false"; it fires on every change,
   * including toggles from the row layout.
   */
  public SwitchButton.OnCheckedChangeListener translateListener = new SwitchButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
      AppUtils.savePreference(SettingActivity.this, "translate", String.valueOf(isChecked));
    }
  };

  public SwitchButton.OnCheckedChangeListener blurListener = new SwitchButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
      AppUtils.savePreference(SettingActivity.this, "blur", String.valueOf(isChecked));
    }
  };

  public SwitchButton.OnCheckedChangeListener notificationListener = new SwitchButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
      AppUtils.savePreference(SettingActivity.this, "chatNotify", String.valueOf(isChecked));
    }
  };

  /**
   * Tries the store app through a market: URI first; if no activity can handle it, the
   * ActivityNotFoundException leads to the web listing instead.
   */
  public static void openAppStore(Context context) {
    String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object

    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    } catch (ActivityNotFoundException anfe) {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }
  }

  /**
   * Dereferences SplashActivity.currentUser, so it must be loaded. The body lists the user id, a
   * fixed app version, the package, SDK level, device model and the isLoaded flag. ACTION_SENDTO
   * with a mailto: URI limits the chooser to email apps and addresses the support email set from
   * the server.
   */
  public static void sendFeedbackEmail(Context context) {
    StringBuilder builder = new StringBuilder("User id : ")
            .append(SplashActivity.currentUser.userId)
            .append(" \nApplication version : ")
            .append(55)
            .append(" \nApplication package : ")
            .append("live.vego.me")
            .append("\nSDK Version : ")
            .append(android.os.Build.VERSION.SDK_INT)
            .append(" \nDevice model : ")
            .append(android.os.Build.MODEL)
            .append(" \n")
            .append(SplashActivity.currentUser.isLoaded)
            .append("\n---------Please do not delete these messages ------- \n\n\n");

    String email = builder.toString();

    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SplashActivity.currentUser.supportEmail));

    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "I have problem");
    emailIntent.putExtra(Intent.EXTRA_TEXT, email);

    context.startActivity(Intent.createChooser(emailIntent, "Send Email"));

  }

  /**
   * Started for a result with request code 1589, which onActivityResult matches to refresh the
   * count.
   */
  public void openBlackList(View view) {
    Intent ii = new Intent(this, BlackListActivity.class);
    startActivityForResult(ii, 1589);
  }

  public void openPrivacy(View view) {
    Intent ii = new Intent(this, WebViewActivity.class);
    ii.putExtra("url", Api.privacyPolicyUrl);
    startActivity(ii);
  }

  public void openJoinAgency(View view) {
    Intent ii = new Intent(this, JoinAgencyActivity.class);
    startActivity(ii);
  }

  public void openAbout(View view) {

    Intent ii = new Intent(this, AboutAppActivity.class);
    startActivity(ii);
  }

  public final void showLanguageDialog() {
    LanguageDialog dialog = new LanguageDialog(this, new LanguageDialogHost(this));
    dialog.show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only an OK result for the black list request updates the count; a result without a "count"
    // extra shows 0.
    if (resultCode == RESULT_OK && requestCode == 1589) {

      if (data != null) {
        blackListText.setText(String.valueOf(data.getIntExtra("count", 0)));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);

    backBtn = findViewById(R.id.SettingActivity_backBtn);
    backBtn.setOnClickListener((v) -> {
      finish();
    });

    translateSwitch = findViewById(R.id.SettingActivity_translateSwitch);
    // The stored value is applied before the listener is attached, so loading it does not write
    // the preference back.
    translateSwitch.setChecked(AppUtils.isTranslateEnabled(this));
    translateSwitch.setOnCheckedChangeListener(translateListener);
    translateSwitchLayout = findViewById(R.id.SettingActivity_translateSwitchLayout);
    // Tapping anywhere on the row toggles the switch, which fires translateListener and saves the
    // new state.
    translateSwitchLayout.setOnClickListener((v) -> {
      translateSwitch.toggle();
    });

    blurSwitch = findViewById(R.id.SettingActivity_blurSwitch);
    blurSwitch.setChecked(AppUtils.isBlurEnabled(this));
    blurSwitch.setOnCheckedChangeListener(blurListener);

    blurSwitchLayout = findViewById(R.id.SettingActivity_blurSwitchLayout);
    blurSwitchLayout.setOnClickListener((v) -> {
      blurSwitch.toggle();
    });

    notificationSwitch = findViewById(R.id.SettingActivity_notificationSwitch);
    notificationSwitch.setChecked(AppUtils.isChatNotifyEnabled(this));
    notificationSwitch.setOnCheckedChangeListener(notificationListener);
    notificationSwitchLayout = findViewById(R.id.SettingActivity_notificationSwitchLayout);
    notificationSwitchLayout.setOnClickListener((v) -> {
      notificationSwitch.toggle();
    });

    langBtn = findViewById(R.id.SettingActivity_langBtn);
    langBtn.setOnClickListener((v) -> {
      showLanguageDialog();
    });
    langText = findViewById(R.id.SettingActivity_langText);
    // An empty stored language shows phone_lang; otherwise the language is named in its own
    // language, for example "de" shows "Deutsch".
    langText.setText(AppUtils.getAppLang(this).isEmpty() ? getString(R.string.phone_lang) : new Locale(AppUtils.getAppLang(this), "").getDisplayLanguage(new Locale(AppUtils.getAppLang(this), "")));

    blackListBtn = findViewById(R.id.SettingActivity_blackListBtn);
    blackListText = findViewById(R.id.SettingActivity_blackListText);
    int blockedCount = 0;

    SQLiteDatabase mDb = ChatDatabase.getInstance(this).getReadableDatabase();

    // COUNT(*) returns one row even for an empty table; the value is read through the "blocked"
    // alias and stays 0 if no cursor or row comes back.
    String countQuery = "SELECT COUNT(*) AS blocked FROM BLOCK_LIST";
    Cursor cursor = mDb.rawQuery(countQuery, null);

    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      blockedCount = cursor.getInt(cursor.getColumnIndex("blocked"));
      cursor.close();
    }

    blackListText.setText(String.valueOf(blockedCount));

    blackListBtn.setOnClickListener(this::openBlackList);

    privacyBtn = findViewById(R.id.SettingActivity_privacyBtn);
    privacyBtn.setOnClickListener(this::openPrivacy);

    joinAgency = findViewById(R.id.SettingActivity_joinAgency);
    // The join-agency row is hidden when currentUser.isLoaded is true, which also needs
    // currentUser to be non-null.
    if (SplashActivity.currentUser.isLoaded) {
      joinAgency.setVisibility(View.GONE);
    }
    joinAgency.setOnClickListener(this::openJoinAgency);

    contactBtn = findViewById(R.id.SettingActivity_contactBtn);
    contactBtn.setOnClickListener((v) -> {
      sendFeedbackEmail(this);
    });

    aboutBtn = findViewById(R.id.SettingActivity_aboutBtn);
    aboutBtn.setOnClickListener(this::openAbout);

    rateBtn = findViewById(R.id.SettingActivity_rateBtn);
    rateBtn.setOnClickListener((v) -> {
      openAppStore(this);
    });

    logoutBtn = findViewById(R.id.SettingActivity_logoutBtn);
    logoutBtn.setOnClickListener((v) -> {
      App.logout(this);
    });
  }

  /**
   * The language dialog's host: the settings screen that is finished once a language is picked.
   */
  public static class LanguageDialogHost implements LanguageDialog.LanguageHost {

    /**
     * Fixed at construction; the language dialog reaches the settings screen through this host.
     */
    public final SettingActivity owner;

    public LanguageDialogHost(SettingActivity owner) {
      this.owner = owner;
    }
  }

}
