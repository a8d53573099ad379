/*
 * Lets the signed-in user edit the profile held in SplashActivity.currentUser: photo, name, bio,
 * birthday, country, languages and, when currentUser.isLoaded is true, a talent text and a media
 * gallery. Each editor opens a dialog. A submitted value is compared with currentUser, and only a
 * changed value is posted as JSON whose numeric "code" selects the field. The separate listener
 * classes handle the replies for the field updates. Picked photos and gallery media come back
 * through onActivityResult by request code, are scaled or cropped, and are then uploaded as base64
 * JSON or multipart. Every request carries TAG and shows the shared progressDialog, and onDestroy
 * cancels them by that tag. onCreate must finish before any update runs, since it creates the
 * requestQueue and progressDialog those updates use.
 */
package live.vego.me.Activites;

import android.app.Activity;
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

import app.util.SharedHelpers;
import app.util.AppUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import es.dmoral.toasty.Toasty;

import app.listener.EditProfileVolleyErrorListener;
import app.listener.EditProfileCountryResponseListener;
import app.listener.EditProfileVolleyErrorHandler;
import app.listener.EditProfileDateResponseListener;
import app.listener.EditProfileVolleyErrorReporter;
import app.listener.EditProfileStatusResponseListener;
import app.listener.EditProfileErrorNotifier;
import app.listener.EditProfileNameResponseListener;
import app.listener.EditProfileErrorDismisser;
import app.listener.BaseLocalizedActivity;
import app.listener.EditProfileTalentListener;
import app.listener.EditProfileErrorListener;
import app.listener.EditProfileLangListener;
import app.adapters.CountryListAdapter;
import app.adapters.GalleryAdapter;
import app.dialog.PickImageDialog;
import app.dialog.CountrySelectDialog;
import app.dialog.EditTextDialog;
import app.dialog.LangSelectDialog;
import app.dialog.LoadingDialog;
import models.GalleryPhoto;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;
import app.net.request.MultipartUploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views, dialogs and request queue that the static update methods and the listener
 * classes reach through the activity instance passed to them.
 */
public class EditProfileActivity extends BaseLocalizedActivity {

    /**
     * Serves as the log tag and as the tag on every request queued here, so onDestroy can cancel
     * them all with one cancelAll call.
     */
    public final String TAG = EditProfileActivity.class.getSimpleName();
    public ImageView backBtn;
    public View profileBtn;
    public ImageView profileImg;
    public View nickNameBtn;
    public TextView fullnameText;
    public View aboutYourSelfBtn;
    public TextView aboutYourSelfText;
    public View dateOfBirthBtn;
    public TextView dateOfBirthText;
    public View countryBtn;
    public TextView countryText;
    public View langBtn;
    public TextView langText;
    /**
     * Created at the end of onCreate; each request method shows it, and the inline callbacks in
     * this class dismiss it on success and on failure.
     */
    public LoadingDialog progressDialog;
    /**
     * Stays null if onCreate returned early for a missing user, which is why onDestroy checks it.
     */
    public RequestQueue requestQueue;
    public PickImageDialog imagePickerDialog;
    /**
     * Written by the image picker callback before a camera capture and read back when request code
     * 151 returns; it is not saved with the instance state.
     */
    public Uri imageUri;
    public RecyclerView galleryRecycler;
    /**
     * Set only when currentUser.isLoaded is true; the gallery upload and delete callbacks use it
     * without a null check.
     */
    public GalleryAdapter galleryAdapter;
    /**
     * Like the gallery fields, this is assigned only for a loaded user.
     */
    public TextView talentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        // Every step below reads currentUser fields without a null check, so the screen closes
        // before any view is wired. requestQueue and progressDialog are then never created.
        if (SplashActivity.currentUser == null) {
            finish();
            return;
        }

        backBtn = findViewById(R.id.EditProfile_backBtn);
        backBtn.setOnClickListener(view -> {
            finish();
        });

        profileBtn = findViewById(R.id.EditProfile_profileBtn);
        profileBtn.setOnClickListener(this::onProfileImageClick);
        profileImg = findViewById(R.id.EditProfile_profileImg);

        nickNameBtn = findViewById(R.id.EditProfile_nickNameBtn);
        nickNameBtn.setOnClickListener(this::onNicknameClick);

        fullnameText = findViewById(R.id.EditProfile_fullnameText);

        aboutYourSelfBtn = findViewById(R.id.EditProfile_aboutYourSelfBtn);
        aboutYourSelfBtn.setOnClickListener(this::onAboutYourselfClick);
        aboutYourSelfText = findViewById(R.id.EditProfile_aboutYourSelfText);

        dateOfBirthBtn = findViewById(R.id.EditProfile_dateOfBirthBtn);
        dateOfBirthText = findViewById(R.id.EditProfile_dateOfBirthText);
        dateOfBirthBtn.setOnClickListener(this::onDateOfBirthClick);

        countryBtn = findViewById(R.id.EditProfile_countryBtn);
        countryBtn.setOnClickListener(this::onCountryClick);
        countryText = findViewById(R.id.EditProfile_countryText);

        langBtn = findViewById(R.id.EditProfile_langBtn);
        langText = findViewById(R.id.EditProfile_langTexg);
        langBtn.setOnClickListener(this::onLanguageClick);

        // The gallery grid and the talent row stay hidden unless the user record is fully loaded.
        // Both are made visible only inside this branch.
        if (SplashActivity.currentUser.isLoaded) {
            LinearLayout galleryLayout = findViewById(R.id.EditProfile_galleryLayout);
            galleryRecycler = findViewById(R.id.EditProfile_galleryRecycler);
            // galleryListener is declared further down, but instance field initializers run when
            // the activity is constructed, so it is already set by the time onCreate reaches this
            // line.
            galleryAdapter = new GalleryAdapter(this, 8, this.galleryListener);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            galleryRecycler.setLayoutManager(layoutManager);
            galleryRecycler.setAdapter(galleryAdapter);
            galleryLayout.setVisibility(View.VISIBLE);

            LinearLayout talentBtn = findViewById(R.id.EditProfile_talentBtn);
            talentText = findViewById(R.id.EditProfile_talentText);

            // When the talent is empty, the row keeps whatever text the layout gives it instead of
            // showing an empty string.
            if (!SplashActivity.currentUser.talent.isEmpty()) talentText
                    .setText(SplashActivity.currentUser.talent);

            talentBtn.setOnClickListener(this::onTalentClick);
            talentBtn.setVisibility(View.VISIBLE);
        }


        SharedHelpers.withPlaceholder(R.drawable.loading_img, Glide.with(this)
                .load(SplashActivity.currentUser.profileImg)
        ).into(profileImg);

        fullnameText.setText(SplashActivity.currentUser.fullname);


        dateOfBirthText.setText(SplashActivity.currentUser.birthday);


        // An empty bio is shown as the defaultStatus template filled with the name, the country
        // name and the language names. The stored bio stays empty.
        if(SplashActivity.currentUser.bio.isEmpty()){

            aboutYourSelfText.setText(String.format(getString(R.string.defaultStatus),
                    SplashActivity.currentUser.fullname,
                    SplashActivity.currentUser.countryName,
                    SplashActivity.currentUser.languageNames
            ));

        } else {
            aboutYourSelfText.setText(SplashActivity.currentUser.bio);
        }
        countryText.setText(SplashActivity.currentUser.countryName);

        refreshLanguageText();

        // These two are created last; an update fired before this point would find them null.
        progressDialog = new LoadingDialog(this);
        requestQueue = RequestQueueProvider.getRequestQueue(this);
    }

    /**
     * Static form for callers that hold only a reference to the activity.
     */
    public static void refreshLanguageText(EditProfileActivity activity) {
        activity.refreshLanguageText();
    }

    /**
     * Joins the language names with a space after each one. For example ["English", "French"]
     * gives "English French " with a trailing space, and an empty list clears the text.
     */
    public final void refreshLanguageText() {

        StringBuilder languagenames = new StringBuilder();
        for (String lang : SplashActivity.currentUser.languageNames) {
            languagenames.append(lang).append(" ");
        }

        langText.setText(languagenames);
    }

    /**
     * The defaults are handed straight to DatePickerDialog, whose month is zero-based, so with no
     * stored birthday the picker opens on 1 February 1990.
     */
    public final void onDateOfBirthClick(View view) {
        //Get the birthday
        int year = 1990;
        int month = 1;
        int day = 1;
        if (SplashActivity.currentUser.birthday != null) {
            // The stored birthday uses the same yyyy/MM/dd pattern that dateSetListener writes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            try {
                // parse fills the formatter's own Calendar, which is read back below.
                // Calendar.MONTH is zero-based like DatePicker, so no adjustment is needed. On a
                // ParseException the reads are skipped and the defaults stay.
                sdf.parse(SplashActivity.currentUser.birthday);
                year = sdf.getCalendar().get(Calendar.YEAR);
                month = sdf.getCalendar().get(Calendar.MONTH);
                day = sdf.getCalendar().get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(this,
                android.R.style.Theme_Holo_Light_Dialog_MinWidth, dateSetListener, year, month, day);

        // The allowed range runs from 80 years ago to 16 years ago (-80 + 64). Today's date minus
        // 80 years sets the minimum, and adding 64 to that same calendar sets the maximum.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -80);
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        calendar.add(Calendar.YEAR, 64);
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        // Clears the window background so only the Holo dialog content is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
    }

    public final void onAboutYourselfClick(View view) {
        new EditTextDialog(this, new EditTextDialog.EditTextListener() {
            @Override
            public void onSubmit(String input) {
                // Submitting the unchanged bio sends nothing. Any other text, empty included, is
                // posted with code 3.
                if(!SplashActivity.currentUser.bio.equals(input))
                    EditProfileActivity.updateStatus(EditProfileActivity.this, input);
            }
        }).configure(
                getString(R.string.changeAboutYourSelf),
                getString(R.string.enterYourStatus),
                R.drawable.ic_book_gray_16,
                15, 100,
                SplashActivity.currentUser.bio
        );
    }

    public final void onNicknameClick(View view) {
        new EditTextDialog(this, new EditTextDialog.EditTextListener() {
            @Override
            public void onSubmit(String input) {
                // A name equal to the current one is ignored; otherwise it is posted with code 1.
                if(!SplashActivity.currentUser.fullname.equals(input))
                    EditProfileActivity.updateFullname(EditProfileActivity.this, input);
            }
        }).configure(
                getString(R.string.changeNickname),
                getString(R.string.enterNickname),
                R.drawable.ic_user_gray_16,
                2, 30,
                SplashActivity.currentUser.fullname
        );
    }

    public final void onCountryClick(View view) {
        new CountrySelectDialog(this, SplashActivity.currentUser.countryCode, new CountryListAdapter.CountrySelectListener() {
            @Override
            public void onCountrySelected(String code) {
                // The comparison is case-sensitive, while updateCountry upper-cases the code
                // before sending it.
                if(!code.equals(SplashActivity.currentUser.countryCode))
                    EditProfileActivity.updateCountry(EditProfileActivity.this, code);
            }
        }).show();
    }

    public final void onLanguageClick(View view) {
        new LangSelectDialog(this, new LangSelectDialog.LangSelectListener() {
            @Override
            public void onLanguagesSelected(ArrayList<String> codes) {
                // Counts as changed when a selected code is missing from the current list or the
                // two lists differ in size. For example, current [en, fr] and selected [fr, en]
                // sends nothing, while selected [en] sends an update. With an empty selection the
                // loop never runs, so nothing is sent.
                boolean changed = false;
                for (int i=0; i<codes.size(); i++) {
                    int index = SplashActivity.currentUser.languageCodes.indexOf(codes.get(i));
                    if(index == -1 || SplashActivity.currentUser.languageCodes.size() != codes.size()) {
                        changed = true;
                        break;
                    }
                }
                if(changed) EditProfileActivity.updateLanguages(EditProfileActivity.this, codes);
            }
        }).show();
    }

    public final void onProfileImageClick(View view) {

        // The picker dialog is built once and reused on later taps. Its callback only records the
        // URI; the image itself arrives through onActivityResult.
        if(imagePickerDialog == null) {
            imagePickerDialog = new PickImageDialog(this, new PickImageDialog.MediaCaptureCallback() {
                @Override
                public void accept(Uri uri) {
                    imageUri = uri;
                }
            }, false);
        }
        imagePickerDialog.show();
    }

    public final void onTalentClick(View view) {
        new EditTextDialog(this, new EditTextDialog.EditTextListener() {
            @Override
            public void onSubmit(String input) {
                // The talent is posted with code 6 only when it differs from the stored one.
                if(!SplashActivity.currentUser.talent.equals(input))
                    EditProfileActivity.updateTalent(EditProfileActivity.this, input);
            }
        }).configure(
                getString(R.string.whyTalent),
                getString(R.string.writeTalent),
                R.drawable.ic_book_gray_16,
                10, 80,
                SplashActivity.currentUser.talent
        );
    }

    //----------------------Updates requests--------------------------

    public final void uploadProfileImage(Bitmap bitmap) {
        // The bitmap is compressed as JPEG at quality 100 and base64-encoded with Base64.DEFAULT,
        // which breaks the output into lines. The whole string travels in the JSON body.
        JSONObject json = new JSONObject();
        ByteArrayOutputStream bitmapOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapOutputStream);
        String base64 = Base64.encodeToString(bitmapOutputStream.toByteArray(), Base64.DEFAULT);

        try {
            // Every profile update posts to Api.EDIT_PROFILE. The "code" field picks the action: 0 image, 1
            // name, 2 birthday, 3 status, 4 country, 5 languages, 6 talent.
            json.put("code", 0);
            json.put("base64", base64);

            ApiJsonRequest request = new ApiJsonRequest(this, Request.Method.POST, Api.editProfileAction, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {

                    // optString gives an empty string when "url" is missing, so a reply without a
                    // URL takes the error branch even if success is true.
                    String url = result.optString("url");

                    if (result.optBoolean("success", false) && !url.isEmpty()) {
                        // The new URL is stored in the shared user object before reloading the
                        // view, so later screens see the updated photo.
                        SplashActivity.currentUser.profileImg = url;
                        SharedHelpers.withPlaceholder(R.drawable.loading_img, Glide.with(EditProfileActivity.this)
                                .load(SplashActivity.currentUser.profileImg)
                        ).into(profileImg);

                        AppUtils.showToast(EditProfileActivity.this, getString(R.string.profileImgChanged));
                    } else {
                        SharedHelpers.showToast(EditProfileActivity.this, R.string.errorLoadingImg,
                                EditProfileActivity.this, Toast.LENGTH_SHORT);
                    }
                    // The dialog is dismissed on both the success and the failure branch of the
                    // reply.
                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    SharedHelpers.showToast(EditProfileActivity.this, R.string.errorLoadingImg,
                            EditProfileActivity.this, Toast.LENGTH_SHORT);
                    progressDialog.dismiss();
                }
            });

            request.setTag(TAG);

            requestQueue.add(request);
            // Volley delivers callbacks on the main thread, so showing the dialog right after
            // queueing still happens before any reply can dismiss it.
            progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts code 1 with the new name. This method shows the progress dialog but never dismisses
     * it; the reply and the error are left to the two listener objects given the activity.
     */
    public static void updateFullname(EditProfileActivity activity, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", 1);
            json.put("fullname", value);

            ApiJsonRequest request = new ApiJsonRequest(activity, Request.Method.POST, Api.EDIT_PROFILE, json,
                    new EditProfileNameResponseListener(activity),
                    new EditProfileErrorDismisser(activity)
            );
            request.setTag(activity.TAG);
            activity.requestQueue.add(request);

            activity.progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts code 3 with the bio under the key "status", following the same request-and-listener
     * pattern as updateFullname.
     */
    public static void updateStatus(EditProfileActivity activity, String value) {

        JSONObject json = new JSONObject();
        try {
            json.put("code", 3);
            json.put("status", value);

            ApiJsonRequest request = new ApiJsonRequest(activity, Request.Method.POST, Api.EDIT_PROFILE, json,
                    new EditProfileStatusResponseListener(activity),
                    new EditProfileErrorNotifier(activity)
            );
            request.setTag(activity.TAG);
            activity.requestQueue.add(request);

            activity.progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts code 4 with the country code upper-cased, so a lower-case code from the dialog is sent
     * as upper-case.
     */
    public static void updateCountry(EditProfileActivity activity, String code) {

        JSONObject json = new JSONObject();
        try {
            json.put("code", 4);
            json.put("country", code.toUpperCase());

            ApiJsonRequest request = new ApiJsonRequest(activity, Request.Method.POST, Api.EDIT_PROFILE, json,
                    new EditProfileCountryResponseListener(activity),
                    new EditProfileVolleyErrorHandler(activity)
            );
            request.setTag(activity.TAG);
            activity.requestQueue.add(request);

            activity.progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The codes are copied into the JSON array in the order the dialog returned them.
     */
    public static void updateLanguages(EditProfileActivity activity, ArrayList<String> codes) {

        JSONArray jsonArray = new JSONArray();
        for (String value : codes) {
            jsonArray.put(value);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("code", 5);
            json.put("langs", jsonArray);

            ApiJsonRequest request = new ApiJsonRequest(activity, Request.Method.POST, Api.EDIT_PROFILE, json,
                    new EditProfileLangListener(activity),
                    new EditProfileVolleyErrorListener(activity)
            );
            request.setTag(activity.TAG);
            activity.requestQueue.add(request);

            activity.progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts code 6 with the talent text; the reply and the error go to the talent listener
     * classes.
     */
    public static void updateTalent(EditProfileActivity activity, String talent) {

        JSONObject json = new JSONObject();
        try {
            json.put("code", 6);
            json.put("talent", talent);

            ApiJsonRequest request = new ApiJsonRequest(activity, Request.Method.POST, Api.EDIT_PROFILE, json,
                    new EditProfileTalentListener(activity),
                    new EditProfileErrorListener(activity)
            );

            request.setTag(activity.TAG);
            activity.requestQueue.add(request);

            activity.progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the birthday string in the yyyy/MM/dd form that onDateOfBirthClick parses back.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // DatePicker months are zero-based. For example year 2004, month 2, day 5 becomes
            // "2004/03/05" after the +1 and the zero-padding below.
            month = month + 1;
            Log.d(TAG, "onDateSet: mm/dd/yyy: " + month + "/" + day + "/" + year);
            String mm = String.valueOf(month);
            if (mm.length() == 1) {
                mm = "0" + mm;
            }
            String dd = String.valueOf(day);
            if (dd.length() == 1) {
                dd = "0" + dd;
            }
            String date = year + "/" + mm + "/" + dd;
            Log.e("dddddddd", SplashActivity.currentUser.birthday + "       " + date);

            // Picking the same date as the stored birthday sends nothing; any other date is posted
            // with code 2.
            if(!date.equals(SplashActivity.currentUser.birthday))
                updateDate(date);
        }
    };

    /**
     * Instance form of the date update, used by dateSetListener; it sends code 2 with the date
     * string.
     */
    private void updateDate(String date) {

        JSONObject json = new JSONObject();
        try {
            json.put("code", 2);
            json.put("date", date);

            ApiJsonRequest request = new ApiJsonRequest(this, Request.Method.POST, Api.EDIT_PROFILE, json,
                    new EditProfileDateResponseListener(this),
                    new EditProfileVolleyErrorReporter(this)
            );
            request.setTag(TAG);
            requestQueue.add(request);

            progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // profile image picked from the gallery
        if (requestCode == 152) {
            // Returns when no intent came back with the result.
            if (data == null) return;
            try {
                Uri uri = data.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                if (bitmap != null && uri != null) {
                    bitmap = ChatActivity.scaleBitmap(bitmap, 720, 720);
                    uploadProfileImage(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        // profile image taken with the camera
        } else if(requestCode == 151) {
            try {
                // The camera returns no URI in data. The image is read from imageUri, which the
                // picker callback stored before the capture; it is null once the screen was rebuilt.
                Bitmap bitmap = imageUri == null ? null : MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                if (bitmap != null && imageUri != null) {
                    bitmap = ChatActivity.scaleBitmap(bitmap, 720, 720);
                    uploadProfileImage(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        // gallery media picked
        } else if(requestCode == 110) {

            if (data == null) return;
            if (data.getData() == null) return;

            String path = AppUtils.getFilePathFromUri(this, data.getData());
            if (path == null) {
                Toast.makeText(this, getString(R.string.selectAnotherFile), Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(path);
            uploadGalleryMedia(file);

        // gallery image picked, open the cropper
        } else if(requestCode == 111) {
            if (data == null) return;
            CropImage.ActivityBuilder builder = AppUtils.newCropBuilder(data.getData());

            builder.setAspectRatio(3, 4);
            builder.setFixAspectRatio(true);
            builder.setOutputUri(Uri.fromFile(PickImageDialog.createImageFile(this, Environment.DIRECTORY_PICTURES)));
            builder.setOutputCompressFormat(Bitmap.CompressFormat.JPEG);

            builder.setRequestedSize(720, 720, CropImageView.RequestSizeOptions.RESIZE_FIT);

            builder.start(this);

        // cropped gallery image
        } else if(requestCode == 203) {

            CropImageView.CropResult result = AppUtils.getCropResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                File file = new File(resultUri.getPath());
                uploadGalleryMedia(file);
            }
        }

    }

    /**
     * Uploads a picked or cropped file to the gallery as a multipart request and adds it to the
     * grid once the server returns its id and URL.
     */
    public final void uploadGalleryMedia(File file) {


        // Files under 10 bytes or over 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes) are rejected
        // with a toast before any request is built.
        if(file.length() < 10) {
            Toast.makeText(this, getString(R.string.fileSelectedUnavilable), Toast.LENGTH_SHORT).show();
            return;
        }
        if(file.length() > 10 * 1024 * 1024) {
            Toast.makeText(this, getString(R.string.fileSelectedTooLarg), Toast.LENGTH_SHORT).show();
            return;
        }

        // The suffix check is case-sensitive, so only paths ending in lower-case "mp4" get the
        // duration limit. A clip of exactly 15 seconds passes; 16 is refused.
        if(file.getAbsolutePath().endsWith("mp4")) {
            long vduration = AppUtils.getVideoDurationSeconds(this, Uri.fromFile(file));
            if(vduration > 15) {
                Toast.makeText(this, getString(R.string.video_longer_15_sec), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        MultipartUploadRequest request = new MultipartUploadRequest(this, Request.Method.POST, Api.addVideoGalleryAction, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse rawResponse) {

                // The reply body is decoded with the platform default charset before JSON parsing.
                String stringResponce =new String(rawResponse.data);
                JSONObject result = null;
                try {
                    result = new JSONObject(stringResponce);

                    boolean success = result.optBoolean("success");

                    String url = result.optString("url");
                    int id = result.optInt("id");

                    // The new item is added only when success is true and a URL came back. The
                    // URL's suffix then picks the video or the image toast.
                    if(success && !url.isEmpty()) {
                        galleryAdapter.addPhoto(id,url);
                        if(url.endsWith("mp4")) {
                            AppUtils.showToast(EditProfileActivity.this, getString(R.string.videoGalleryAdded));
                        } else {
                            AppUtils.showToast(EditProfileActivity.this, getString(R.string.imgGalleryAdded));
                        }
                    } else {
                        Toasty.error(EditProfileActivity.this, getString(R.string.errorMediaUpload), Toast.LENGTH_SHORT).show();
                    }

                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also dismisses the dialog without a toast.
                error.printStackTrace();
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, FilePart> getParts() {
                HashMap<String, FilePart> params = new HashMap<>();

                FilePart filePart = new FilePart(file.getName(), AppUtils.readFileBytes(file.getAbsolutePath()));
                params.put("file", filePart);
                return params;
            }
        };

        // The dialog is shown before queueing here. Either order works, since the callbacks run on
        // the main thread after this method returns.
        progressDialog.show();
        request.setTag(TAG);
        requestQueue.add(request);
    }

    /**
     * Deletes a gallery item on the server and removes it from the grid once the server confirms.
     */
    public GalleryAdapter.GalleryItemListener galleryListener = new GalleryAdapter.GalleryItemListener() {
        @Override
        public void onDeleteClicked(final GalleryPhoto item) {

            JSONObject json = new JSONObject();
            try {
                // The item is identified to the server by both its id and its URL.
                json.put("id", item.id);
                json.put("url", item.url);

                ApiJsonRequest request = new ApiJsonRequest(EditProfileActivity.this, Request.Method.POST, Api.deleteGalleryAction, json, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {


                        int id = result.optInt("id");
                        Log.e("sssssss", result.toString());

                        // The item removed from the grid is the one whose id the server echoes
                        // back, not item.id. A reply without an id, or with id 0, is treated as a
                        // failure.
                        if (result.optBoolean("success", false) && id != 0) {
                            galleryAdapter.removePhoto(id);
                        } else {
                            SharedHelpers.showToast(EditProfileActivity.this, R.string.error_delete_media,
                                    EditProfileActivity.this, Toast.LENGTH_SHORT);
                        }
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Any Volley error is reported to the user with the no-internet message,
                        // whatever its actual cause.
                        SharedHelpers.showToast(EditProfileActivity.this, R.string.no_internet_connection,
                                EditProfileActivity.this, Toast.LENGTH_SHORT);
                        progressDialog.dismiss();
                    }
                });

                request.setTag(EditProfileActivity.this.TAG);

                requestQueue.add(request);
                progressDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancel this screen's queued requests, which carry TAG, so their callbacks do not touch
        // views after teardown.
        // The queue is null when onCreate finished early without a user.
        if(requestQueue != null) requestQueue.cancelAll(TAG);
        super.onDestroy();
    }
}
