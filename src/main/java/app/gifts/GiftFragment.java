/*
 * Shows one page of gifts as a four-column grid inside a GiftsLayout. The constructor stores the
 * gifts, context and layout, and onCreateView inflates the page. onActivityCreated runs after
 * that, finds the RecyclerView in the root view and attaches a GiftAdapter wired to the same
 * layout, so taps reach the layout's callback.
 */
package app.gifts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import models.GiftItem;

import java.util.List;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.wedgit.gifts.GiftsLayout;

public class GiftFragment extends Fragment {

    public List<GiftItem> gifts;
    public RecyclerView recyclerView;
    public View rootView;
    public FragmentActivity activity;
    public final GiftsLayout layout;
    public Context context;

    /**
     * Used by the system when the screen is made again after a configuration change or a restore.
     * Such a page has no layout or gifts, so onCreate takes it out, and the layout's pager makes the
     * page anew when it is shown.
     */
    public GiftFragment() {
        this(null, null, null);
    }

    public GiftFragment(Context context, GiftsLayout layout, List<GiftItem> data) {
        this.gifts = data;
        this.context = context;
        this.layout = layout;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The removal is committed allowing state loss, so it does not throw if the fragment state
        // was already saved.
        if (layout == null) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gifts_view, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is cached here because the grid manager and the adapter are both built from
        // it later.
        activity = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = rootView.findViewById(R.id.GiftsFrag_RecyclerView);

        // IF RTL
        if (App.isRtl(context)) recyclerView.setRotationY(180.0f);

        // Four gifts go in each row, so ten gifts fill rows of four, four and two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);

        recyclerView.setLayoutManager(gridLayoutManager);
        GiftAdapter giftAdapter = new GiftAdapter(activity, layout, gifts);
        recyclerView.setAdapter(giftAdapter);
    }

}
