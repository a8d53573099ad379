/*
 * Shows a list of online agents, where each non-null UserProfile becomes a card and each null
 * entry becomes a spinning load-more row. Binding fills a card from its profile: a gallery photo,
 * country flag, name, age badge, country name, optional status line and online marker. A tap on a
 * card goes through the host fragment's interstitial ad. If an ad is loaded, the profile screen
 * opens after the ad is dismissed; otherwise a new ad load is requested and the profile opens at
 * once. The items list is kept by reference, so changes to it need the matching RecyclerView
 * notify call.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import models.UserProfile;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.R;
import live.vego.me.wedgit.GenderAgeView;
import live.vego.me.wedgit.GenderAgeViewUpdater;

public class AgentOnlineAdapter extends RecyclerView.Adapter {
    /**
     * The list as handed in; a null element marks the load-more row at that position, as
     * getItemViewType shows.
     */
    public ArrayList<UserProfile> items;
    public Context context;
    /**
     * Fragment that owns the interstitial ad and the Activity context; card clicks read and reload
     * the ad through it.
     */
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
         * Reads the item at the holder's adapter position when this runs, not when the card was
         * tapped; after an ad, that is the moment the ad is dismissed.
         */
        public final void openProfile()
        {

            Intent i = new Intent(context, ProfileViewActivity.class);
            i.putExtra("fullname", items.get(getAdapterPosition()).fullname);
            i.putExtra("profileImg", items.get(getAdapterPosition()).profileImage);
            i.putExtra("userId", items.get(getAdapterPosition()).userId);
            context.startActivity(i);
        }

        /**
         * The shown flag keeps the profile from opening twice: in the ad branch it opens only from
         * the dismiss callback.
         */
        public final void onCardClick(View view)
        {
            AgentsOnlineFragment fragment = host;
            FullScreenContentCallback closedCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    openProfile();
                }
            };
            // show the loaded ad first; the profile opens once it is closed, or right away if no ad is loaded
            InterstitialAd ad = fragment.interstitialAd;
            boolean shown;
            if (ad != null) {
                fragment.interstitialAd.setFullScreenContentCallback(new AdCallbackWrapper(fragment, closedCallback));
                // show() needs an Activity, so the host fragment's context must be one or this
                // cast fails.
                ad.show((Activity) fragment.context);
                shown = true;
            } else {
                // Starts a fresh load so a later tap can show an ad; this tap does not wait for
                // it.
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
        // Type 0 is an agent card and type 1 the progress row; onCreateViewHolder switches on the
        // same values, so both must change together.
        return items.get(position) != null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For a progress row the item is null and is never read, since that branch uses only the
        // holder.
        UserProfile item = this.items.get(position);
         if (holder instanceof AgentOnlineHolder){
            AgentOnlineHolder agentHolder = (AgentOnlineHolder)holder;

            // profile image
            String profileImgUrl = item.gallery.get(new Random().nextInt(item.gallery.size()));
            // The URL above is a new random pick on every bind, so one agent can show a different
            // photo each time its row is rebound; an empty gallery makes nextInt(0) throw, so each
            // profile needs at least one image.
            Glide.with(context)
                    .load(profileImgUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.loading_img))
                    .into(agentHolder.profileImage);

            // flag image
        Glide.with(context)
        .load(item.countryFlag)
        .into(agentHolder.flagImage);

            // name
            agentHolder.nameText.setText(item.fullname);

            // age
            agentHolder.ageView.post(new GenderAgeViewUpdater(agentHolder.ageView, "female", item.age));

            // country
            Locale loc = new Locale("", item.countryCode);
            // The code is turned into a country name in the device's default locale, e.g. "DE"
            // shows "Germany" on an English device.
            String countryString = loc.getDisplayCountry();
            agentHolder.countryText.setText(countryString);


            // status text
            String statusText = item.status;
            // A null or empty status hides the line entirely rather than leaving blank text.
            if (statusText!=null &&  !statusText.isEmpty()){
                agentHolder.statusText.setText(item.status);
                // Shown again, since a recycled holder may have hidden it for an agent without one.
                agentHolder.statusText.setVisibility(View.VISIBLE);
            }else{
                agentHolder.statusText.setVisibility(View.GONE);
            }


            // online status
             agentHolder.onlineLayout.setVisibility(!item.isOffline ? View.VISIBLE : View.GONE);


        }else{
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder)holder;
            // Indeterminate because the progress row has no amount to show.
            loadMoreHolder.progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 inflates the agent card layout, any other value
        // the progress row.
        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_online_discover_item, parent, false);
            return new AgentOnlineHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_progress_item, parent, false);
             return new LoadMoreHolder(v);
        }

    }
}
