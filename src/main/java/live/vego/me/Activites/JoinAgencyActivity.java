/*
 * Collects an agency join application: real name and phone through text dialogs, an optional
 * ID-card image and agreement to terms, then posts them. onCreate binds the layout, shows the
 * loading dialog and posts to Api.JOIN_AGENCY_PROFILE, handing the reply to
 * JoinAgencyProfileListener and errors to JoinAgencyFinishListener. Each on...Click method
 * forwards to a show or submit method, and dialog results are kept in fields. submitForm checks
 * those fields, opens AgreeJoinAgencyDialog while agreed is false, and otherwise sends a JSON body
 * with the image as Base64 JPEG. onActivityResult turns a gallery or camera result into the bitmap
 * shown and sent as the ID card.
 */
package live.vego.me.Activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import app.listener.JoinAgencyProfileListener;
import app.listener.JoinAgencyFinishListener;
import app.listener.BaseLocalizedActivity;
import app.dialog.PickImageDialog;
import app.dialog.EditTextDialog;
import app.dialog.AgreeJoinAgencyDialog;
import app.dialog.LoadingDialog;
import app.databinding.ActivityJoinAgencyBinding;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import live.vego.me.R;
import live.vego.me.utils.volley.Api;
import live.vego.me.wedgit.BackBtn;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinAgencyActivity extends BaseLocalizedActivity {

    public BackBtn backBtn;
    public EditText agencyCodeInput;
    public LinearLayout agencyLayout, errorLayout;
    public TextView nameText, phoneText, getAgentBtn, agencyNameText;
    public ImageView checkBoxBtn;
    public RelativeLayout identifyCardBtn, joinBtn;
    public LoadingDialog loadingDialog;
    /**
     * Must be true for submitForm to send; while it is false, submitting opens the agreement
     * dialog instead.
     */
    public boolean agreed;
    /**
     * submitForm refuses to send while agencyCode, realName or phoneNumber is null or empty;
     * agencyName is not part of the request body.
     */
    public String agencyCode, realName, phoneNumber, agencyName;

    public RoundedImageView idCardImage;
    /**
     * Set by setIdCardImage, and sent only when it is non-null.
     */
    public Bitmap idCardBitmap;
    public PickImageDialog pickMediaDialog;
    /**
     * Stored by the picker dialog's callback and read in onActivityResult for request 151.
     */
    public Uri imageUri;
    public ActivityJoinAgencyBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set through data binding; binding is what onSubmitResponse reads.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_join_agency);
        loadingDialog = new LoadingDialog(this);
        // Both listeners receive this activity, so they handle the profile reply or error against
        // its fields.
        ApiJsonRequest apiJsonReq = new ApiJsonRequest(
                this,
                Request.Method.POST,
                Api.JOIN_AGENCY_PROFILE,
                null,
                new JoinAgencyProfileListener(this),
                new JoinAgencyFinishListener(this)
        );
        loadingDialog.show();
        RequestQueueProvider.getRequestQueue(this).add(apiJsonReq);
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onNameClick(View view) {
        showNameDialog();
    }

    public void onPhoneClick(View view) {
        showPhoneDialog();
    }

    public void onImageClick(View view) {
        showImagePicker();
    }

    public void onConfirmClick(View view) {
        showConfirmDialog();
    }

    public void onSubmitClick(View view) {
        submitForm();
    }

    public final void showImagePicker() {
        // The picker is built once and reused; its callback only stores the uri, and the image
        // itself is read in onActivityResult.
        if (pickMediaDialog == null) {
            pickMediaDialog = new PickImageDialog(this, new PickImageDialog.MediaCaptureCallback() {
                @Override
                public void accept(Uri uri) {
                    imageUri = uri;
                }
            }, false);
        }
        pickMediaDialog.show();
    }

    public final void submitForm() {
        // Field checks come first, so with a missing field only the toast appears, even when
        // agreed is false.
        if (TextUtils.isEmpty(agencyCode) ||
                TextUtils.isEmpty(realName) ||
                TextUtils.isEmpty(phoneNumber)
        ) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.pleaseFillAllFaild),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // After this dialog, nothing is sent until submitForm runs again with agreed true.
        if (!agreed) {
            AgreeJoinAgencyDialog dgr = new AgreeJoinAgencyDialog(
                    this,
                    new AgencyDialogListener(this)
            );
            dgr.show();
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("realName", realName);
            body.put("phoneNumber", phoneNumber);
            body.put("agencyCode", agencyCode);
            if (idCardBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 100, then Base64 with DEFAULT flags, which wraps the encoded
                // string with line breaks.
                idCardBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] imageBytes = stream.toByteArray();
                String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                body.put("idCard", encodedImage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiJsonRequest req = new ApiJsonRequest(
                this,
                Request.Method.POST,
                Api.JOIN_AGENCY,
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        loadingDialog.dismiss();
                        onSubmitResponse(JoinAgencyActivity.this, res);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                Toast.makeText(
                        JoinAgencyActivity.this,
                        JoinAgencyActivity.this.getResources().getString(R.string.checkInternetConnection),
                        Toast.LENGTH_SHORT
                ).show();

            }
        }
        );

        loadingDialog.show();
        RequestQueueProvider.getRequestQueue(this).add(req);
    }

    /**
     * Any reply without a true "success", including one missing the flag, shows the
     * fill-all-fields toast and leaves the form as it is.
     */
    public void onSubmitResponse(JoinAgencyActivity instance, JSONObject res) {
        if (res.optBoolean("success")) {
            // binding is assigned in onCreate, so this relies on onCreate having run.
            LinearLayout successLayout = binding.successLayout;
            LottieAnimationView successAnim = binding.successAnim;
            successAnim.setAnimation("anim/success.json");
            binding.inputLayout.setVisibility(View.GONE);
            agencyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            successAnim.playAnimation();
        } else {
            Toast.makeText(
                    instance,
                    instance.getResources().getString(R.string.pleaseFillAllFaild),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    public final void showConfirmDialog() {
        AgreeJoinAgencyDialog dgr = new AgreeJoinAgencyDialog(
                this,
                new AgencyDialogListener(this)
        );
        dgr.show();
    }

    public final void showNameDialog() {
        EditTextDialog dgr = new EditTextDialog(this, new EditTextDialog.EditTextListener() {
            @Override
            public void onSubmit(String str) {
                realName = str;
                nameText.setText(str);
            }
        });
        dgr.configure(
                getString(R.string.enterRealName),
                getString(R.string.realName),
                R.drawable.ic_user_gray_16,
                5,
                30,
                ""
        );
    }

    public final void showPhoneDialog() {
        EditTextDialog dgr = new EditTextDialog(this, new EditTextDialog.EditTextListener() {
            @Override
            public void onSubmit(String str) {
                phoneNumber = str;
                phoneText.setText(str);
            }
        });

        // The phone input type is set on the dialog's editText before configure runs.
        dgr.editText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        dgr.configure(
                getString(R.string.enterPhoneNumber),
                getString(R.string.phone_number),
                R.drawable.ic_user_gray_16,
                8,
                16,
                ""
        );
    }

    /**
     * Keeps the bitmap for submitForm and shows it in idCardImage through Glide, with a loading
     * placeholder until it is drawn.
     */
    public final void setIdCardImage(Bitmap bitmap) {
        idCardBitmap = bitmap;
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading_img);
        Glide.with(this)
                .load(bitmap)
                .apply(options)
                .into(idCardImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 152: image picked from the gallery, 151: photo taken into imageUri
        if (requestCode == 152) {
            // A cancelled gallery pick returns no data and leaves the current image unchanged.
            if (data == null) {
                return;
            } else {
                try {
                    Uri tmpImageUri = data.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), tmpImageUri);
                    // Both the bitmap and the uri must be non-null; the bitmap is passed through
                    // ChatActivity.scaleBitmap with 720 and 720 before use.
                    if (bitmap != null && tmpImageUri != null) {
                        bitmap = ChatActivity.scaleBitmap(bitmap, 720, 720);
                        setIdCardImage(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 151) {
            try {
                // imageUri is null once the screen was rebuilt while the camera was open.
                Bitmap bitmap = imageUri == null ? null : MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                if (bitmap != null && imageUri != null) {
                    setIdCardImage(ChatActivity.scaleBitmap(bitmap, 720, 720));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
