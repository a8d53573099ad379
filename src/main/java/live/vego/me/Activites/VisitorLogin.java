/*
 * Signs a user in as a visitor with a display name, a gender and an optional profile picture. The
 * picture arrives through activity results, either as a cropped image kept as a Base64 JPEG in
 * encodedImage or as a path kept in avatarUrl; each of these results clears the other field.
 * onEnterClick checks the name and posts a JSON body with device data to Api.visitorLoginAction
 * through Volley. On success, onLoginSuccess stores the token and settings and replaces the task
 * with MainActivity. A LoadingDialog is shown while the request is pending.
 */
package live.vego.me.Activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import app.dialog.LoadingDialog;
import app.dialog.PickImageDialog;
import app.listener.BaseLocalizedActivity;
import app.listener.EmojiInputFilter;
import app.listener.VisitorLoginClickListener;
import app.model.MeetType;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;
import live.vego.me.wedgit.crop.CropImageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorLogin extends BaseLocalizedActivity {


    // DEVICE UUID

    public String deviceUuid;


    // LOADING DIALOG

    public LoadingDialog loadingDialog;


    // VOLLEY

    public RequestQueue requestQueue;


    // RELATIVE LAYOUTS

    public RelativeLayout profileImgBtn, enterBtn;


    // LINEAR LAYOUTS

    public LinearLayout maleBtn, femaleBtn;


    // EDIT TEXTS

    public EditText nameInput;


    // VALUES

    public String gender = "male";

    /**
     * Created in onCreate with imagePickCallback, which records the capture target in photoUri.
     */
    public PickImageDialog imagePicker;

    /**
     * Set by imagePickCallback and read when result 151 arrives, either to start the crop or to
     * delete the file when the capture was not completed. It stays null until the callback has
     * run.
     */
    public Uri photoUri = null;

    /**
     * Only one of these two holds a value at a time: result 154 sets encodedImage and clears
     * avatarUrl, and result 153 does the reverse.
     */
    public String encodedImage = null;
    public String avatarUrl = null;

    public PickImageDialog.MediaCaptureCallback imagePickCallback = new PickImageDialog.MediaCaptureCallback() {

        @Override
        public void accept(Uri uri) {

            photoUri = uri;

        }

    };

    /**
     * Runs on a successful login response. It saves the auth token from data, a meet-type
     * preference and the device language, loads the user and applies settings through
     * SplashActivity, then opens MainActivity. A JSONException, for example from a missing data,
     * auth or setting key, is only printed; steps done before it stay saved and no navigation
     * happens.
     */
    public static void onLoginSuccess(final VisitorLogin visitorLogin, JSONObject jsonObject) {

        try {

            JSONObject data = jsonObject.getJSONObject("data");

            String authToken = data.getString("auth");
            AppUtils.savePreference(visitorLogin, "token", authToken);

            AppUtils.saveGender(visitorLogin, MeetType.BOTH_MEET.code);
            AppUtils.savePreference(visitorLogin, "lang", Locale.getDefault().getLanguage());

            SplashActivity.loadUser(visitorLogin, data);

            SplashActivity.applySettings(visitorLogin, jsonObject.getJSONObject("setting"));

            Intent intent = new Intent(visitorLogin, MainActivity.class);
            // NEW_TASK combined with CLEAR_TASK removes this activity and the rest of its task, so
            // Back from MainActivity does not return to the login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            visitorLogin.startActivity(intent);

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Scales the bitmap so its longer side equals maxDim while keeping the aspect ratio, then
     * JPEG-compresses it at the given quality and Base64-encodes the bytes. Images smaller than
     * maxDim are scaled up as well.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap, int maxDim, int quality) {

        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

        int newWidth;
        int newHeight;

        // For 1440x960 the ratio is 1.5, giving 720x480 at maxDim 720. For 960x1440 the ratio is
        // about 0.667 and the else branch gives 480x720 after truncation. A square image also
        // takes the else branch and becomes 720x720.
        if (ratio > 1) {

            newWidth = maxDim;
            newHeight = (int) (maxDim / ratio);

        } else {

            newHeight = maxDim;
            newWidth = (int) (maxDim * ratio);

        }

        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] image = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the encoded output.
        String encImage = Base64.encodeToString(image, Base64.DEFAULT);

        return encImage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path;
        File fileId;

        // Each request code is handled separately. Code 154 is the one startImageCrop uses, so
        // every finished crop comes back through that case.
        switch (requestCode) {
            case 151:
                // On success the captured file at photoUri is cropped in place, since save is true
                // and the crop output is the same URI.
                if (resultCode == RESULT_OK) {

                    startImageCrop(photoUri, true);

                } else {

                    // When the capture did not complete, the file prepared at photoUri is removed.
                    // The code tries the plain path, then the canonical path, then the app's
                    // private file of the same name, moving on only while the file still exists.
                    fileId = new File(photoUri.getPath());
                    fileId.delete();

                    if (fileId.exists()) {

                        try {

                            fileId.getCanonicalFile().delete();

                        } catch (IOException e) {

                            e.printStackTrace();

                        }

                        if (fileId.exists()) {

                            getApplicationContext().deleteFile(fileId.getName());

                        }

                    }

                }

                break;
            case 152:
                if (resultCode == RESULT_OK) {

                    // A picked image is cropped into a new file, leaving the source untouched.
                    startImageCrop(data.getData(), false);
                } else
                    Toast.makeText(this, getResources().getString(R.string.image_not_selected), Toast.LENGTH_SHORT).show();
                break;
            case 153:
                if (resultCode == RESULT_OK) {

                    // This result is used as a ready image path: it is shown with Glide and kept
                    // as avatarUrl, so no encoded image is sent.
                    path = data.getStringExtra("result");
                    RoundedImageView rivSelected = (RoundedImageView)profileImgBtn.getChildAt(0);
                    Glide.with(this).load(path).into(rivSelected);

                    encodedImage = null;
                    avatarUrl = path;

                } else if (resultCode == RESULT_CANCELED) {

                    Toast.makeText(this, getResources().getString(R.string.image_not_selected), Toast.LENGTH_SHORT).show();

                }

                break;
            case 154:
                if (resultCode == RESULT_OK) {

                    Uri image = data.getExtras().getParcelable("output");

                    try {

                        Bitmap croppedImage = BitmapFactory.decodeStream(getContentResolver().openInputStream(image));
                        RoundedImageView rivSelected = (RoundedImageView)profileImgBtn.getChildAt(0);
                        Glide.with(this).load(croppedImage).into(rivSelected);

                        avatarUrl = null;
                        // The cropped image is reduced to at most 720 pixels on its longer side at
                        // JPEG quality 25 before encoding. If the stream cannot be opened, both
                        // picture fields keep their previous values.
                        encodedImage = encodeBitmapToBase64(croppedImage, 720, 25);

                    } catch (FileNotFoundException fileNotFoundException) {

                        fileNotFoundException.printStackTrace();

                    }

                } else {

                    Toast.makeText(this, getResources().getString(R.string.image_not_saved), Toast.LENGTH_SHORT).show();

                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_login);

        // The device identifier arrives in the starting intent and is sent as uuid in the login
        // body.
        deviceUuid = getIntent().getStringExtra("uuid");

        loadingDialog = new LoadingDialog(VisitorLogin.this);
        imagePicker = new PickImageDialog(this, imagePickCallback, true);
        requestQueue = RequestQueueProvider.getRequestQueue(this);

        maleBtn = findViewById(R.id.Visitor_male_btn);
        femaleBtn = findViewById(R.id.Visitor_female_btn);

        enterBtn = findViewById(R.id.Visitor_enterBtn);
        profileImgBtn = findViewById(R.id.Visitor_profileImgBtn);

        nameInput = findViewById(R.id.Visitor_inputName);

        EmojiInputFilter eif = new EmojiInputFilter(this);
        // setFilters replaces any filters the layout declared, so EmojiInputFilter is the name
        // field's only filter.
        nameInput.setFilters(new InputFilter[]{eif});

        enterBtn.setOnClickListener(this::onEnterClick);

        maleBtn.setOnClickListener(this::onGenderClick);
        femaleBtn.setOnClickListener(this::onGenderClick);

        profileImgBtn.setOnClickListener(new VisitorLoginClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by both gender buttons: any view other than the male button selects female. Both
     * icons are swapped together with the gender value.
     */
    public final void onGenderClick(View v) {
        ImageView maleChild = (ImageView) maleBtn.getChildAt(0);
        ImageView femaleChild = (ImageView) femaleBtn.getChildAt(0);

        if (v.getId() == R.id.Visitor_male_btn) {

            gender = "male";

            maleChild.setImageResource(R.drawable.ic_male_btn_blue);
            femaleChild.setImageResource(R.drawable.ic_female_btn_gray);

        } else {

            gender = "female";

            maleChild.setImageResource(R.drawable.ic_male_btn_gray);
            femaleChild.setImageResource(R.drawable.ic_female_btn_pink);

        }
    }

    public final void onEnterClick(View v) {

        // The name must have at least four characters once all whitespace is removed. For example,
        // "Al B" becomes "AlB", three characters, and is rejected, while "Anna" passes.
        if (nameInput.getText().toString().isEmpty() || nameInput.getText().toString().replaceAll("\\s+", "").length() < 4) {

            Toast.makeText(VisitorLogin.this, getResources().getString(R.string.please_enter_valid_name), Toast.LENGTH_SHORT).show();
            nameInput.requestFocus();

        } else {
            JSONObject jsonObject = new JSONObject();

            try {

                // JSONObject.put drops the avatarUrl or imageEncoded key when its value is null,
                // so at most one picture field is sent, and neither is sent without a picture.
                jsonObject.put("version", 55);
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("sdk", Build.VERSION.SDK_INT);
                jsonObject.put("device_brand", Build.MANUFACTURER);
                jsonObject.put("uuid", deviceUuid);
                jsonObject.put("fullname", nameInput.getText().toString());
                jsonObject.put("gender", gender);
                jsonObject.put("avatarUrl", avatarUrl);
                jsonObject.put("lang", Locale.getDefault().getLanguage());
                jsonObject.put("imageEncoded", encodedImage);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiJsonRequest loginRequest = new ApiJsonRequest(VisitorLogin.this, Request.Method.POST, Api.visitorLoginAction, jsonObject,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // App.isSuccess chooses between the success path and App.handleResponse; the
                    // loading dialog is closed in either case.
                    if (App.isSuccess(response)) {

                        onLoginSuccess(VisitorLogin.this, response);

                    } else {

                        App.handleResponse(response, VisitorLogin.this);

                    }

                    loadingDialog.dismiss();
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    Toast.makeText(VisitorLogin.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            });

            // The dialog is shown before queuing so it is up while the request is in flight; both
            // listeners dismiss it.
            loadingDialog.show();
            requestQueue.add(loginRequest);
        }
    }

    /**
     * Starts CropImageActivity for the image at raw with request code 154. With save true the crop
     * writes back to raw; otherwise it writes into a new file made by
     * PickImageDialog.createImageFile under Pictures.
     */
    public final void startImageCrop(Uri raw, boolean save) {

        Intent i = new Intent();

        i.setData(raw);

        i.putExtra("output", save ? raw : Uri.fromFile(PickImageDialog.createImageFile(this, "Pictures")));
        i.setClass(this, CropImageActivity.class);

        startActivityForResult(i, 154);

    }

}
