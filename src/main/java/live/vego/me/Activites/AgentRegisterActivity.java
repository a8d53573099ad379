/*
 * Edits the current user's profile (picture, name, bio, talent, birth date, country, languages and
 * a media gallery), reading and writing the shared SplashActivity.currentUser. Each row opens a
 * dialog or picker, and a changed value goes through a static update method. That method posts a
 * JSON body with its own code value to Api.editProfileAction, tags the request with logTag and
 * shows progressDialog, while listener objects built with the activity receive the reply. Pictures
 * and gallery files come back through onActivityResult, which routes them to uploadProfileImage
 * (Base64 in JSON) or uploadMedia (multipart).
 */
package live.vego.me.Activites;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CountryListAdapter;
import app.adapters.GalleryAdapter;
import app.dialog.CountrySelectDialog;
import app.dialog.EditTextDialog;
import app.dialog.LangSelectDialog;
import app.dialog.LoadingDialog;
import app.dialog.PickImageDialog;
import app.listener.AboutSelfListener;
import app.listener.AgentCountryListener;
import app.listener.AgentErrorListener;
import app.listener.AgentFinishListener;
import app.listener.AgentLanguagesResponseListener;
import app.listener.AgentNicknameResponseListener;
import app.listener.AgentRegisterErrorHandler;
import app.listener.AgentRegisterErrorListener;
import app.listener.AgentRegisterErrorNotifier;
import app.listener.AgentRegisterErrorReporter;
import app.listener.AgentRegisterVolleyErrorHandler;
import app.listener.AgentRegisterVolleyErrorListener;
import app.listener.AgentTalentResponseListener;
import app.listener.BaseLocalizedActivity;
import app.listener.DateOfBirthListener;
import models.GalleryPhoto;
import app.net.request.ApiJsonRequest;
import app.net.request.MultipartUploadRequest;
import app.net.request.RequestQueueProvider;
import app.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public so the static update methods can reach requestQueue, progressDialog and logTag
 * through the activity reference they are handed.
 */
public class AgentRegisterActivity extends BaseLocalizedActivity {

    /**
     * Every request built in this class is tagged with this value before it is enqueued.
     */
    public final String logTag = AgentRegisterActivity.class.getSimpleName();

    /**
     * Each of these is bound in onCreate to its matching pick, edit or submit method.
     */
    public View profileBtn, fullnameBtn, dateOfBirthBtn, countryBtn, langBtn, okButton, talentBtn, aboutYourSelfBtn;
    public ImageView profileImg;

    public TextView fullnameText, dateOfBirthText, countryText, langText, talentText, titleDescText, aboutYourSelfText;

    /**
     * Set in onCreate only after the currentUser check, so it stays null if the screen finished
     * early.
     */
    public RequestQueue requestQueue;
    /**
     * Shown by every request starter here; the inline callbacks in this class dismiss it on both
     * success and error.
     */
    public LoadingDialog progressDialog;

    // media gallery UI and data
    public RecyclerView galleryRecycler;
    public GalleryAdapter galleryAdapter;
    /**
     * Handles delete taps on a gallery tile by posting the photo's id and url to
     * Api.deleteGalleryAction. The tile is removed using the id the server echoes back, not the
     * one sent. A JSONException while building the body only logs, and nothing is sent.
     */
    public GalleryAdapter.GalleryItemListener galleryItemListener = new GalleryAdapter.GalleryItemListener() {
        @Override
        public void onDeleteClicked(GalleryPhoto item) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", item.id);
                jsonObject.put("url", item.url);

                Request request = new ApiJsonRequest(AgentRegisterActivity.this, Request.Method.POST, Api.deleteGalleryAction, jsonObject, object -> {
                    int itemID = object.optInt("id");
                    Log.e("sssssss",object.toString());
                    // optInt yields 0 when id is missing, so a reply without an id counts as a
                    // failure even when success is true.
                    if (object.optBoolean("success", false) && itemID != 0) {
                        galleryAdapter.removePhoto(itemID);
                    } else {
                        app.util.SharedHelpers.showToast(AgentRegisterActivity.this, R.string.error_delete_media, AgentRegisterActivity.this, Toast.LENGTH_SHORT);
                    }
                    progressDialog.dismiss();

                }, error -> {
                    error.printStackTrace();
                    app.util.SharedHelpers.showToast(AgentRegisterActivity.this, R.string.no_internet_connection, AgentRegisterActivity.this, Toast.LENGTH_SHORT);
                    progressDialog.dismiss();
                });
                request.setTag(logTag);
                requestQueue.add(request);

                // Shown after the enqueue; Volley delivers both callbacks on the main thread, and
                // each of them dismisses it.
                progressDialog.show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_register);

        // Every later line reads SplashActivity.currentUser, so without a user the screen closes
        // before any view is wired.
        if (SplashActivity.currentUser == null) {
            finish();
            return;
        }

        requestQueue = RequestQueueProvider.getRequestQueue(this);

        titleDescText = findViewById(R.id.AgentRegister_titleDescTextView);
        // The description string is formatted with the app name as its argument.
        titleDescText.setText(String.format(getString(R.string.complete_agent_register_desc) , getString(R.string.app_name)));

        profileBtn = findViewById(R.id.AgentRegister_profileBtn);
        profileBtn.setOnClickListener(this::pickProfileImage);
        profileImg = findViewById(R.id.AgentRegister_profileImg);

        fullnameBtn = findViewById(R.id.AgentRegister_fullnameBtn);
        fullnameBtn.setOnClickListener(this::editFullname);
        fullnameText = findViewById(R.id.AgentRegister_fullnameText);

        aboutYourSelfBtn = findViewById(R.id.AgentRegister_aboutYourSelfBtn);
        aboutYourSelfBtn.setOnClickListener(this::editAboutYourself);
        aboutYourSelfText = findViewById(R.id.AgentRegister_aboutYourSelfText);

        dateOfBirthBtn = findViewById(R.id.AgentRegister_dateOfBirthBtn);
        dateOfBirthText = findViewById(R.id.AgentRegister_dateOfBirthText);
        dateOfBirthBtn.setOnClickListener(this::pickDateOfBirth);

        countryBtn = findViewById(R.id.AgentRegister_countryBtn);
        countryBtn.setOnClickListener(this::pickCountry);
        countryText = findViewById(R.id.AgentRegister_countryText);

        langBtn = findViewById(R.id.AgentRegister_langBtn);
        langText = findViewById(R.id.AgentRegister_langTexg);
        langBtn.setOnClickListener(this::pickLanguages);

        talentBtn = findViewById(R.id.AgentRegister_talentBtn);
        talentText = findViewById(R.id.AgentRegister_talentText);

        okButton = findViewById(R.id.AgentRegister_okeyBtn);
        okButton.setOnClickListener(this::submitRegistration);

        // An empty talent leaves talentText as the layout set it instead of blanking it.
        if (!SplashActivity.currentUser.talent.isEmpty())
            talentText.setText(SplashActivity.currentUser.talent);
        talentBtn.setOnClickListener(this::editTalent);
        talentBtn.setVisibility(View.VISIBLE);

        LinearLayout galleryLayout = findViewById(R.id.AgentRegister_galleryLayout);
        galleryRecycler = findViewById(R.id.AgentRegister_galleryRecycler);

        // The adapter gets this activity, the number 8 and the delete listener; the grid places
        // four tiles per row.
        galleryAdapter = new GalleryAdapter(this, 8, galleryItemListener);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        galleryRecycler.setLayoutManager(layoutManager);
        galleryRecycler.setAdapter(galleryAdapter);

        galleryLayout.setVisibility(View.VISIBLE);

        progressDialog = new LoadingDialog(this);

        // Loads the stored picture URL, showing loading_img until it arrives.
        app.util.SharedHelpers.withPlaceholder(R.drawable.loading_img, Glide.with(this).load(SplashActivity.currentUser.profileImg)).into(profileImg);
        fullnameText.setText(SplashActivity.currentUser.fullname);
        dateOfBirthText.setText(SplashActivity.currentUser.birthday);
        // With no bio, a default status is built from name, country name and language names; it is
        // only displayed and is never written back to currentUser.bio.
        if (SplashActivity.currentUser.bio.isEmpty()) {
            aboutYourSelfText.setText(String.format(getString(R.string.defaultStatus),
                    SplashActivity.currentUser.fullname,
                    SplashActivity.currentUser.countryName,
                    SplashActivity.currentUser.languageNames));
        }
        else
            aboutYourSelfText.setText(SplashActivity.currentUser.bio);

        countryText.setText(SplashActivity.currentUser.countryName);
        // Runs last, after langText has been bound above.
        displayLanguages();
    }

    /**
     * Sends code 7 with no other fields; AgentFinishListener and AgentRegisterVolleyErrorHandler
     * receive the activity to handle the reply.
     */
    public void submitRegistration(View v) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 7);

            Request request = new ApiJsonRequest(this, Request.Method.POST, Api.editProfileAction, jsonObject, new AgentFinishListener(this), new AgentRegisterVolleyErrorHandler(this));
            request.setTag(logTag);
            requestQueue.add(request);

            progressDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts code 1 with the new name under fullname. The progress dialog is shown here and is not
     * dismissed in this method.
     */
    public static void updateFullname(AgentRegisterActivity activityRef, String newVal) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
            jsonObject.put("fullname", newVal);

            Request request = new ApiJsonRequest(activityRef, Request.Method.POST, Api.editProfileAction, jsonObject, new AgentNicknameResponseListener(activityRef), new AgentRegisterVolleyErrorListener(activityRef));
            request.setTag(activityRef.logTag);
            activityRef.requestQueue.add(request);

            activityRef.progressDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from editAboutYourself, so the bio text travels under the key status with code 3.
     */
    public static void updateStatus(AgentRegisterActivity activityRef, String newVal) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 3);
            jsonObject.put("status", newVal);

            Request request = new ApiJsonRequest(activityRef, Request.Method.POST, Api.editProfileAction, jsonObject, new AboutSelfListener(activityRef), new AgentRegisterErrorHandler(activityRef));
            request.setTag(activityRef.logTag);
            activityRef.requestQueue.add(request);

            activityRef.progressDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts code 6 with the talent text; same enqueue-then-show order as the other update methods.
     */
    public static void updateTalent(AgentRegisterActivity activityRef, String newVal) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 6);
            jsonObject.put("talent", newVal);

            Request request = new ApiJsonRequest(activityRef, Request.Method.POST, Api.editProfileAction, jsonObject, new AgentTalentResponseListener(activityRef), new AgentRegisterErrorReporter(activityRef));
            request.setTag(activityRef.logTag);
            activityRef.requestQueue.add(request);

            activityRef.progressDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the picked tag uppercased under code 4, so "de" is sent as "DE". The comparison in
     * pickCountry uses the tag as picked, before this uppercasing.
     */
    public static void updateCountry(AgentRegisterActivity activityRef, String newVal) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 4);
            jsonObject.put("country", newVal.toUpperCase());

            Request request = new ApiJsonRequest(activityRef, Request.Method.POST, Api.editProfileAction, jsonObject, new AgentCountryListener(activityRef), new AgentRegisterErrorListener(activityRef));
            request.setTag(activityRef.logTag);
            activityRef.requestQueue.add(request);

            activityRef.progressDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the entries into a JSONArray in list order and posts them under langs with code 5; an
     * empty list posts an empty array.
     */
    public static void updateLanguages(AgentRegisterActivity activityRef, ArrayList<String> names) {
        JSONArray array = new JSONArray();
        for (String name: names) {
            array.put(name);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 5);
            jsonObject.put("langs", array);

            Request request = new ApiJsonRequest(activityRef, Request.Method.POST, Api.editProfileAction, jsonObject, new AgentLanguagesResponseListener(activityRef), new AgentRegisterErrorNotifier(activityRef));
            request.setTag(activityRef.logTag);
            activityRef.requestQueue.add(request);

            activityRef.progressDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry that redraws the language line for any caller holding only the activity
     * reference.
     */
    public static void refreshLanguages(AgentRegisterActivity activityRef) {
        activityRef.displayLanguages();
    }

    /**
     * Opens a text dialog prefilled with the current name; configure also gets a title, a hint, an
     * icon and the numbers 2 and 30. Submitting text equal to the current name sends nothing.
     */
    public final void editFullname(View v) {
        new EditTextDialog(this, new EditTextDialog.EditTextListener() {
            @Override
            public void onSubmit(String newText) {
                if (!SplashActivity.currentUser.fullname.equals(newText))
                    updateFullname(AgentRegisterActivity.this, newText);
            }
        }).configure(getString(R.string.changeNickname), getString(R.string.enterNickname) , R.drawable.ic_user_gray_16,
                2, 30, SplashActivity.currentUser.fullname);
    }

    /**
     * Same flow as editFullname, but for the bio, which is sent through updateStatus.
     */
    public final void editAboutYourself(View v) {
        new EditTextDialog(this, new EditTextDialog.EditTextListener() {
            @Override
            public void onSubmit(String newText) {
                if (!SplashActivity.currentUser.bio.equals(newText))
                    updateStatus(AgentRegisterActivity.this, newText);
            }
        }).configure(getString(R.string.changeAboutYourSelf), getString(R.string.enterYourStatus) ,
                R.drawable.ic_book_gray_16,
                15, 100, SplashActivity.currentUser.bio);
    }

    /**
     * Same flow for the talent text, sent through updateTalent.
     */
    public final void editTalent(View v) {
        new EditTextDialog(this, new EditTextDialog.EditTextListener() {
            @Override
            public void onSubmit(String newText) {
                if (!SplashActivity.currentUser.talent.equals(newText))
                    updateTalent(AgentRegisterActivity.this, newText);
            }
        }).configure(getString(R.string.whyTalent), getString(R.string.writeTalent) ,
                R.drawable.ic_book_gray_16,
                10, 80, SplashActivity.currentUser.talent);
    }

    /**
     * Opens the country list with the current code preselected, and posts only when a different
     * tag is picked.
     */
    public final void pickCountry(View v) {
         new CountrySelectDialog(this, SplashActivity.currentUser.countryCode, new CountryListAdapter.CountrySelectListener() {
             @Override
             public void onCountrySelected(String countrytag) {
                 if (!countrytag.equals(SplashActivity.currentUser.countryCode))
                     updateCountry(AgentRegisterActivity.this, countrytag);
             }
         }).show();

    }

    public final void pickLanguages(View v) {
        new LangSelectDialog(this, new LangSelectDialog.LangSelectListener() {
            @Override
            public void onLanguagesSelected(ArrayList<String> codes) {

                // isSome stays true only when every picked code is already in languageCodes and
                // both lists have the same size. Example: with current [en, fr], picking [fr, en]
                // sends nothing, while picking [en] fails the size test on the first code and
                // posts. An empty pick never enters the loop, so nothing is sent.
                boolean isSome = true;
                for (int i = 0 ; i < codes.size() ; ++i) {

                    if (SplashActivity.currentUser.languageCodes.indexOf(codes.get(i)) != -1 && SplashActivity.currentUser.languageCodes.size() == codes.size())
                        continue;
                    else {
                        isSome = false;
                        break;
                    }
                }

                if (!isSome)
                    updateLanguages(AgentRegisterActivity.this, codes);
            }
        }).show();
    }

    public final void pickDateOfBirth(View v) {
        int calYear = 0, calMonth = 0, calDay = 0;
        // parse sets the formatter's internal Calendar, which is then read for year, zero-based
        // month and day. A null or unparsable birthday leaves all three at 0.
        if (SplashActivity.currentUser.birthday != null) {
            SimpleDateFormat currentCal = new SimpleDateFormat("yyyy/MM/dd");
            try {
                currentCal.parse(SplashActivity.currentUser.birthday);
                calYear = currentCal.getCalendar().get(Calendar.YEAR);
                calMonth = currentCal.getCalendar().get(Calendar.MONTH);
                calDay = currentCal.getCalendar().get(Calendar.DATE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(this,
                android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                dateSetListener,
                calYear,calMonth, calDay);

        // Clears the window background behind the Holo-styled picker.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // the latest selectable birth date lies about 16 years back
        dialog.getDatePicker().setMaxDate(new Date().getTime() - 505958400000L);
        dialog.show();
    }

    /**
     * The picker dialog is created on the first tap and reused afterwards. Its callback stores the
     * capture URI in cameraImageUri, which the 151 branch of onActivityResult reads later.
     */
    public final void pickProfileImage(View v) {
        if (imagePicker == null) {
            imagePicker = new PickImageDialog(this, new PickImageDialog.MediaCaptureCallback() {
                @Override
                public void accept(Uri imageUri) {
                    cameraImageUri = imageUri;
                }
            },false);
        }

        imagePicker.show();
    }

    public PickImageDialog imagePicker;
    /**
     * Stays null until the picker callback runs; the 151 branch checks for that before reading a
     * bitmap.
     */
    public Uri cameraImageUri;

    /**
     * Joins names with a space after each one, so ["English", "French"] shows as "English French "
     * with a trailing space.
     */
    public final void displayLanguages() {
        StringBuilder builder = new StringBuilder();
        for (String name: SplashActivity.currentUser.languageNames) {
            builder.append(name);
            builder.append(" ");
        }

        langText.setText(builder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch below but 151 needs the returned Intent, so a cancelled pick with no data
        // ends here. A camera capture returns no Intent; 151 reads the stored cameraImageUri.
        if (data == null && requestCode != 151) {
            return;
        }

        // Reads the returned URI as a bitmap, passes it through ChatActivity.scaleBitmap with 720,
        // 720 and uploads it as the profile picture; an IOException only logs.
        if (requestCode == 152) {
            try {
                Uri imageUri = data.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                if (bitmap != null && imageUri != null) {
                    uploadProfileImage(ChatActivity.scaleBitmap(bitmap, 720, 720));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 151) {

            try {
                Bitmap bitmap = cameraImageUri == null ? null : MediaStore.Images.Media.getBitmap(getContentResolver(), cameraImageUri);
                if (bitmap != null && cameraImageUri != null) {
                    uploadProfileImage(ChatActivity.scaleBitmap(bitmap, 720, 720));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 110) {
            // Resolves the returned URI to a file path; a null path stops with a toast and nothing
            // is uploaded.
            if (data.getData() != null) {
                String videoPath = AppUtils.getFilePathFromUri(this, data.getData());

                if (videoPath == null) {
                    Toast.makeText(AgentRegisterActivity.this, getString(R.string.selectAnotherFile), Toast.LENGTH_SHORT).show();
                    return;
                }

                uploadMedia(new File(videoPath));
            }
        } else if (requestCode == 111) {

            // Uploads nothing itself. It starts a crop of the picked image with a fixed 3:4 ratio,
            // JPEG output into a new file from PickImageDialog.createImageFile, and a requested
            // size of 720 by 720 with RESIZE_FIT.
            CropImage.ActivityBuilder cropper = AppUtils.newCropBuilder(data.getData());
            cropper.setAspectRatio(3, 4);
            cropper.setFixAspectRatio(true);
            cropper.setOutputUri(Uri.fromFile(PickImageDialog.createImageFile(this, Environment.DIRECTORY_PICTURES)));
            cropper.setOutputCompressFormat(Bitmap.CompressFormat.JPEG);
            cropper.setRequestedSize(720, 720, CropImageView.RequestSizeOptions.RESIZE_FIT);
            cropper.start(this);

        } else if (requestCode == 203) {

            // The crop result is read from the Intent first; only RESULT_OK passes the cropped
            // file on to uploadMedia.
            CropImageView.CropResult result = AppUtils.getCropResult(data);
            if (resultCode == RESULT_OK) {
                uploadMedia(new File(result.getUri().getPath()));
            }
        }
    }

    /**
     * Encodes the bitmap as quality-100 JPEG, then as Base64 with DEFAULT flags (which wraps
     * lines), and posts it under code 0. On success with a non-empty url, currentUser.profileImg
     * is updated first and the image view reloads from it. Any other reply, or a network error,
     * shows errorLoadingImg.
     */
    public final void uploadProfileImage(Bitmap imgbm) {
        JSONObject jsonObject = new JSONObject();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        imgbm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

        try {
            jsonObject.put("code", 0);
            jsonObject.put("base64", encoded);

            Request request = new ApiJsonRequest(this, Request.Method.POST, Api.editProfileAction, jsonObject, object -> {
                String url = object.optString("url");
                if (object.optBoolean("success", false) && !url.isEmpty()) {
                    SplashActivity.currentUser.profileImg = url;
                    app.util.SharedHelpers.withPlaceholder(R.drawable.loading_img, Glide.with(AgentRegisterActivity.this).load(SplashActivity.currentUser.profileImg)).into(profileImg);
                    AppUtils.showToast(AgentRegisterActivity.this, getString(R.string.profileImgChanged));

                } else {
                    app.util.SharedHelpers.showToast(AgentRegisterActivity.this, R.string.errorLoadingImg, AgentRegisterActivity.this, Toast.LENGTH_SHORT);
                }
                progressDialog.dismiss();

            }, error -> {
                error.printStackTrace();
                app.util.SharedHelpers.showToast(AgentRegisterActivity.this, R.string.errorLoadingImg, AgentRegisterActivity.this, Toast.LENGTH_SHORT);
                progressDialog.dismiss();
            });
            request.setTag(logTag);
            requestQueue.add(request);

            progressDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a yyyy/MM/dd string from the picked date and posts it through updateDOB only when it
     * differs from the stored birthday.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are zero-based: year 2001, month 2, day 5 becomes "2001/03/05".
            // That matches the pattern used to seed the picker, so an unchanged pick equals the
            // stored birthday and sends nothing.
            month += 1;
            Log.d(logTag, "onDateSet: mm/dd/yyy: " + month + "/" + day + "/" + year);

            String monthStr = String.valueOf(month);
            if (monthStr.length() == 1) {
                monthStr = "0" + monthStr;
            }

            String dayStr = String.valueOf(day);
            if (dayStr.length() == 1) {
                dayStr = "0" + dayStr;
            }


            String date = year + "/" + monthStr + "/" + dayStr;
            Log.e("dddddddd",SplashActivity.currentUser.birthday + "       "+  date);
            if (!date.equals(SplashActivity.currentUser.birthday)) {
                updateDOB(AgentRegisterActivity.this, date);
            }
        }
    };

    /**
     * Files under 10 bytes or over 10485760 bytes (10 MiB) are refused with a toast before any
     * duration check or network call.
     */
    public final void uploadMedia(File selectedMediaFile) {
        if (selectedMediaFile.length() < 10) {
            Toast.makeText(this, getString(R.string.fileSelectedUnavilable), Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedMediaFile.length() > 10485760L) {
            Toast.makeText(this, getString(R.string.fileSelectedTooLarg), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only paths ending in "mp4" get the length check. Anything longer than 15 seconds is
        // refused, which matches the 15-second message.
        if (selectedMediaFile.getAbsolutePath().endsWith("mp4")) {
            long videoLength = AppUtils.getVideoDurationSeconds(this,  Uri.fromFile(selectedMediaFile));

            if (videoLength > 15L) {
                Toast.makeText(this, getString(R.string.video_longer_15_sec), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Request request = new MultipartUploadRequest(this, Request.Method.POST,  Api.addVideoGalleryAction,
                response -> {
                    // The raw reply bytes are decoded with the platform default charset before
                    // JSON parsing; a malformed body only logs and closes the dialog.
                    String json = new String(response.data);
                    try {
                        JSONObject object = new JSONObject(json);
                        boolean success = object.optBoolean("success");
                        String url = object.optString("url");
                        int id = object.optInt("id");

                        if (success && !url.isEmpty()) {

                            // The tile is stored with the server id, which galleryItemListener
                            // later sends back for deletion. The toast is chosen by whether the
                            // returned url ends in mp4.
                            galleryAdapter.addPhoto(id,url);
                            if (url.endsWith("mp4")) {
                                AppUtils.showToast(AgentRegisterActivity.this, getString(R.string.videoGalleryAdded));
                            } else {
                                AppUtils.showToast(AgentRegisterActivity.this, getString(R.string.imgGalleryAdded));
                            }
                        } else {
                            Toasty.error(this, getString(R.string.errorMediaUpload), Toast.LENGTH_SHORT).show();
                        }

                        progressDialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                },
                error -> {
                    // Network errors only log and close the dialog, without a toast.
                    error.printStackTrace();
                    progressDialog.dismiss();
                }){

            @Override
            public Map<String, FilePart> getParts() {
                Map<String, FilePart> params = new HashMap<>();
                params.put("file", new FilePart(selectedMediaFile.getName(), AppUtils.readFileBytes(selectedMediaFile.getAbsolutePath())));

                return params;
            }
        };

        // Here the dialog is shown before the request is enqueued, unlike the JSON update methods.
        progressDialog.show();

        request.setTag(logTag);
        requestQueue.add(request);

    }

    /**
     * Posts code 2 with the formatted date. Unlike the other update methods it is private and is
     * only reached from dateSetListener.
     */
    private static void updateDOB(AgentRegisterActivity activity, String newValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 2);
            jsonObject.put("date", newValue);

            Request request = new ApiJsonRequest(activity, Request.Method.POST, Api.editProfileAction, jsonObject, new DateOfBirthListener(activity), new AgentErrorListener(activity));
            request.setTag(activity.logTag);
            activity.requestQueue.add(request);

            activity.progressDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
