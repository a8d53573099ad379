package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.fragment.discover.AdCallbackWrapper;
import app.fragment.discover.AgentsOnlineFragment;

import c.c.a.b_2;
import c.c.a.q.g_2;
import c.e.b.c.a.k_2;
import c.e.b.c.a.x.a_2;

import models.UserProfile;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.R;
import live.vego.me.wedgit.GenderAgeView;
import live.vego.me.wedgit.GenderAgeViewUpdater;

/**
 * Online agents list; a null entry in items stands for the load-more spinner row at that position.
 */
public class AgentOnlineAdapter extends RecyclerView.Adapter {
    public ArrayList<UserProfile> items;
    public Context context;
    public final AgentsOnlineFragment host;

    // constructor
    public AgentOnlineAdapter(final Context context, final ArrayList<UserProfile> newItems, final AgentsOnlineFragment host){
        this.items   = newItems;
        this.context = context;
        this.host = host;
    }


    /**
     * Agent Holder
     */
    public class AgentOnlineHolder extends RecyclerView.ViewHolder{
        public RoundedImageView profileImage;
        public TextView nameText;
        public GenderAgeView ageView;
        public ImageView flagImage;
        public TextView countryText;
        public TextView statusText;
        public View onlineLayout;

        public AgentOnlineHolder(@NonNull View itemView) {
            super(itemView);

            profileImage    = itemView.findViewById(R.id.agentOnline_profileImg);
            nameText        = itemView.findViewById(R.id.agentOnline_nameText);
            ageView         = itemView.findViewById(R.id.agentOnline_ageView);
            flagImage       = itemView.findViewById(R.id.agentOnline_flagImg);
            countryText     = itemView.findViewById(R.id.agentOnline_flagText);
            statusText      = itemView.findViewById(R.id.agentOnline_statusText);
            onlineLayout    = itemView.findViewById(R.id.agentOnline_onlineLayout);

            itemView.setOnClickListener(this::onCardClick);
        }


        /**
         * Reads the current adapter position at click time, so the intent matches the item now
         * shown even after the list shifted.
         */
        public final void openProfile()
        {

            Intent i = new Intent(context, ProfileViewActivity.class);
            i.putExtra("fullname", items.get(e()).fullname);
            i.putExtra("profileImg", items.get(e()).profileImage);
            i.putExtra("userId", items.get(e()).userId);
            context.startActivity(i);
        }

        /**
         * Opens the profile either after the full-screen ad is dismissed or, when no ad is loaded,
         * at once while a new ad is requested.
         */
        public final void onCardClick(View view)
        {
            AgentsOnlineFragment fragment = host;
            k_2 closedCallback = new k_2() {
                @Override
                public void a() {
                    openProfile();
                }
            };
            // show the loaded ad first; the profile opens once it is closed, or right away if no ad is loaded
            a_2 ad = fragment.fullScreenAd;
            boolean shown;
            if (ad != null) {
                ad.c((Activity) fragment.context);
                // The close callback is wrapped so the fragment can react before openProfile runs
                // through closedCallback.
                fragment.fullScreenAd.b(new AdCallbackWrapper(fragment, closedCallback));
                shown = true;
            } else {
                fragment.loadAd();
                Log.e("ads", "ad not loaded");
                shown = false;
            }
            if(!shown){
                openProfile();
            }
        }
    }









    // progress holder
    public static class LoadMoreHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;
        public LoadMoreHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.LoadMore_progress);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
    @Override
    public int getItemViewType(int position) {
        // View type 0 is an agent card, 1 the progress row; onCreateViewHolder relies on the same
        // mapping.
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserProfile item = this.items.get(position);
         if (holder instanceof AgentOnlineHolder){
            AgentOnlineHolder h = (AgentOnlineHolder)holder;

            // profile image
            String profileImgUrl = item.tags.get(new Random().nextInt(item.tags.size()));
            b_2.f(context)
                    .p(profileImgUrl)
                    .a(new g_2().h(R.drawable.loading_img))
                    .w(h.profileImage);

            // flag image
        b_2.f(context)
        .p(item.countryName)
        .w(h.flagImage);

            // name
            h.nameText.setText(item.fullname);

            // age
            h.ageView.post(new GenderAgeViewUpdater(h.ageView, "female", item.age));

            // country
            Locale loc = new Locale("", item.countryCode);
            String countryString = loc.getDisplayCountry();
            h.countryText.setText(countryString);


            // status text
            String statusText = item.gender;
            if (statusText!=null &&  !statusText.isEmpty()){
                h.statusText.setText(item.gender);
            }else{
                // The view is hidden here but never made visible again in the other branch, so
                // visibility depends on the holder's last use.
                h.statusText.setVisibility(View.GONE);
            }


            // online status
             h.onlineLayout.setVisibility(!item.isPremium ? View.VISIBLE : View.GONE);


        }else{
            LoadMoreHolder h = (LoadMoreHolder)holder;
            h.progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_online_discover_item, parent, false);
            return new AgentOnlineHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_progress_item, parent, false);
             return new LoadMoreHolder(v);
        }

    }
}
