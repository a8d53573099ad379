/*
 * Maps the single data-binding layout, activity_join_agency, to its generated binding class, and
 * maps that layout's root view tag back to its layout id. The static lookup turns an app layout
 * resource id into a small local constant. getDataBinder uses that constant to pick a binding
 * class, and it checks the root view's tag before building anything. getLayoutId does the reverse
 * lookup from a tag string. No dependency mappers are returned.
 */
package app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.databinding.ActivityJoinAgencyBindingImpl;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

import live.vego.me.R;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYJOINAGENCY = 1;

  /**
   * SparseIntArray.get returns 0 for keys it does not hold, so a local id of 0 means the layout is
   * not handled here.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_join_agency, LAYOUT_ACTIVITYJOINAGENCY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Empty on purpose: this mapper delegates to no other mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYJOINAGENCY: {
          // The tag must match exactly, "layout/activity_join_agency_0". A view tagged with any
          // other string for this layout throws instead of binding.
          if ("layout/activity_join_agency_0".equals(tag)) {
            return new ActivityJoinAgencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_join_agency is invalid. Received: " + tag);
        }
      }
    }
    // Layout ids missing from the lookup give null, not an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Only views[0]'s tag is checked, and the method returns null on every path.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Any tag other than the one above gives 0.
    return "layout/activity_join_agency_0".equals(tag) ? R.layout.activity_join_agency : 0;
  }

  // No layout declares a variable, so only the "_all" id (0) has a name.
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }
}
