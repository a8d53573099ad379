/*
 * Concrete binding for the join-agency layout: a static table gives each id'd view a slot,
 * mapBindings walks the inflated tree into a 19-slot array, and the constructor casts the slots
 * into the base class's fields. The layout has no variables, so the dirty flags track a single
 * bit: the constructor and invalidateAll set it and request a rebind, and executeBindings clears
 * it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import live.vego.me.R;

public class ActivityJoinAgencyBindingImpl extends ActivityJoinAgencyBinding {

  /**
   * Maps view ids to slots 1 to 18; slot 0 is not in the table and receives the root LinearLayout,
   * which is why bindViews asks for 19 slots. A new id'd view needs an entry here, a larger count
   * in bindViews and a matching cast in the constructor.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.backBtn, 1);
    sViewsWithIds.put(R.id.inputLayout, 2);
    sViewsWithIds.put(R.id.agentCode_edittext, 3);
    sViewsWithIds.put(R.id.getAgentBtn, 4);
    sViewsWithIds.put(R.id.errorLayout, 5);
    sViewsWithIds.put(R.id.agencyLayout, 6);
    sViewsWithIds.put(R.id.agencyNameText, 7);
    sViewsWithIds.put(R.id.fullnameBtn, 8);
    sViewsWithIds.put(R.id.fullnameText, 9);
    sViewsWithIds.put(R.id.phoneNumberBtn, 10);
    sViewsWithIds.put(R.id.phoneNumberText, 11);
    sViewsWithIds.put(R.id.EditProfile_nickNameBtn, 12);
    sViewsWithIds.put(R.id.identifyCardBtn, 13);
    sViewsWithIds.put(R.id.identifyCardImage, 14);
    sViewsWithIds.put(R.id.checkBoxBtn, 15);
    sViewsWithIds.put(R.id.joinBtn, 16);
    sViewsWithIds.put(R.id.successLayout, 17);
    sViewsWithIds.put(R.id.successAnim, 18);
  }
  @NonNull
  public final LinearLayout rootLayout;

  public ActivityJoinAgencyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, bindViews(bindingComponent, root));
  }
  /**
   * Each cast takes the slot given by the table above, e.g. bindings[12] is
   * R.id.EditProfile_nickNameBtn and becomes the first field; a slot whose view is of another
   * class throws ClassCastException here.
   */
  private ActivityJoinAgencyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.EditText) bindings[3]
        , (live.vego.me.wedgit.BackBtn) bindings[1]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.RelativeLayout) bindings[13]
        , (com.makeramen.roundedimageview.RoundedImageView) bindings[14]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (com.airbnb.lottie.LottieAnimationView) bindings[18]
        , (android.widget.LinearLayout) bindings[17]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Field initializers run after super() returns, so mDirtyFlags first holds all ones and is
    // then narrowed to the single bit here before the first rebind is scheduled.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  // Collects the layout's views into an array indexed by their binding position.
  private static Object[] bindViews(DataBindingComponent bindingComponent, View root) {
    return mapBindings(bindingComponent, root, 19, null, sViewsWithIds);
  }

  public long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  // The layout declares no variables, so there is nothing to set, observe or bind.
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
