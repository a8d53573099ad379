/*
 * Shows a manager's name, email, number and optional photo in a small wrap-content dialog; close
 * and OK both only dismiss it. All data comes in through the constructor and is set once, with
 * nothing read back.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import android.graphics.drawable.Drawable;

import app.util.SharedHelpers;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import live.vego.me.R;

public class ManagerInfoDialog extends Dialog {

    public View closeBtn, okBtn;

    public ImageView profileImg;

    public TextView nameText, emailText, numberText;

    public ManagerInfoDialog(@NonNull Context context, String name, String email, String number, String profilePhoto) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manager_info_dialog);
        getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnim;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        closeBtn = findViewById(R.id.ManagerInfoDialog_closeBtn);
        profileImg = findViewById(R.id.ManagerInfoDialog_profileImg);
        nameText = findViewById(R.id.ManagerInfoDialog_nameText);
        emailText = findViewById(R.id.ManagerInfoDialog_emailText);
        numberText = findViewById(R.id.ManagerInfoDialog_numberText);
        okBtn = findViewById(R.id.ManagerInfoDialog_okeyBtn);

        closeBtn.setOnClickListener(v -> dismiss());
        okBtn.setOnClickListener(v -> dismiss());

        // Skips Glide for null, an empty string and the literal text "null", so profileImg then
        // keeps whatever image the layout gives it.
        if (profilePhoto != null && !profilePhoto.isEmpty() && !profilePhoto.equals("null")) {
            RequestBuilder<Drawable> request = Glide.with(context).asDrawable();
            request = request.load(profilePhoto);
            // The request goes through SharedHelpers.withPlaceholder with ic_question_mark_red
            // before it is loaded into profileImg.
            SharedHelpers.withPlaceholder(R.drawable.ic_question_mark_red, request).into(profileImg);
        }
        // A null name, email or number shows as empty text.
        nameText.setText(name);
        emailText.setText(email);
        numberText.setText(number);
    }
}
