package app.emojis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import models.StringPair;

import java.util.List;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.wedgit.emojis.EmojisLayout;

/**
 * Grid page of emoji cells for an EmojisLayout; the list passed in is shown as is and not copied
 * here.
 */
public class EmojiFragment extends Fragment {

    public List<StringPair> emojis;
    public RecyclerView recyclerView;
    public View rootView;
    public FragmentActivity activity;
    public final EmojisLayout layout;
    public Context context;

    /**
     * Used by the system when the screen is made again after a configuration change or a restore.
     * Such a page has no layout or emojis, so onCreate takes it out, and the layout's pager makes the
     * page anew when it is shown.
     */
    public EmojiFragment() {
        this(null, null, null);
    }

    public EmojiFragment(Context context, EmojisLayout layout, List<StringPair> data) {
        this.emojis = data;
        this.context = context;
        this.layout = layout;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layout == null) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the gifts page layout, so the RecyclerView id below is the gifts one.
        rootView = inflater.inflate(R.layout.fragment_gifts_view, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView is set in onCreateView, so this must run after the view is created.
        recyclerView = rootView.findViewById(R.id.GiftsFrag_RecyclerView);

        // IF RTL
        if (App.isRtl(context)) recyclerView.setRotationY(180.0f);

        // Four emoji per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);

        recyclerView.setLayoutManager(gridLayoutManager);
        EmojiAdapter emojiAdapter = new EmojiAdapter(activity, layout, emojis);
        recyclerView.setAdapter(emojiAdapter);
    }

}
