/*
 * Typed view references for the join-agency screen's layout binding. The generated subclass finds
 * each view and hands it to the constructor, which forwards the binding component, root and local
 * field count to ViewDataBinding and then stores the views in final fields. There are no variables
 * or bindable state here, so code that opens the screen reads these fields to reach the views
 * directly.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;

import live.vego.me.wedgit.BackBtn;

public abstract class ActivityJoinAgencyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout EditProfileNickNameBtn;

  @NonNull
  public final LinearLayout agencyLayout;

  @NonNull
  public final TextView agencyNameText;

  @NonNull
  public final EditText agentCodeEdittext;

  @NonNull
  public final BackBtn backBtn;

  @NonNull
  public final ImageView checkBoxBtn;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final LinearLayout fullnameBtn;

  @NonNull
  public final TextView fullnameText;

  @NonNull
  public final TextView getAgentBtn;

  @NonNull
  public final RelativeLayout identifyCardBtn;

  @NonNull
  public final RoundedImageView identifyCardImage;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final RelativeLayout joinBtn;

  @NonNull
  public final LinearLayout phoneNumberBtn;

  @NonNull
  public final TextView phoneNumberText;

  @NonNull
  public final LottieAnimationView successAnim;

  @NonNull
  public final LinearLayout successLayout;

  /**
   * Parameters come sorted by field name, not in layout order, and several share a type, so a
   * subclass that passes two LinearLayouts in swapped positions still compiles and silently points
   * the fields at the wrong views.
   */
  public ActivityJoinAgencyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout EditProfileNickNameBtn, LinearLayout agencyLayout, TextView agencyNameText,
      EditText agentCodeEdittext, BackBtn backBtn, ImageView checkBoxBtn, LinearLayout errorLayout,
      LinearLayout fullnameBtn, TextView fullnameText, TextView getAgentBtn,
      RelativeLayout identifyCardBtn, RoundedImageView identifyCardImage, LinearLayout inputLayout,
      RelativeLayout joinBtn, LinearLayout phoneNumberBtn, TextView phoneNumberText,
      LottieAnimationView successAnim, LinearLayout successLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.EditProfileNickNameBtn = EditProfileNickNameBtn;
    this.agencyLayout = agencyLayout;
    this.agencyNameText = agencyNameText;
    this.agentCodeEdittext = agentCodeEdittext;
    this.backBtn = backBtn;
    this.checkBoxBtn = checkBoxBtn;
    this.errorLayout = errorLayout;
    this.fullnameBtn = fullnameBtn;
    this.fullnameText = fullnameText;
    this.getAgentBtn = getAgentBtn;
    this.identifyCardBtn = identifyCardBtn;
    this.identifyCardImage = identifyCardImage;
    this.inputLayout = inputLayout;
    this.joinBtn = joinBtn;
    this.phoneNumberBtn = phoneNumberBtn;
    this.phoneNumberText = phoneNumberText;
    this.successAnim = successAnim;
    this.successLayout = successLayout;
  }
}
