/*
 * Lists past calls, one row per CallHistoryModel, showing the other person's photo, name, a day
 * label and the call length. The length comes from the model's start and end times in milliseconds
 * and is shown as hours, minutes and seconds after a localized label. Tapping a row opens
 * ProfileViewActivity for that call's user, with name, image and id passed as extras.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.database.ChatDatabase;

import models.CallHistoryModel;

import java.util.ArrayList;
import java.util.Locale;

import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.R;

public class CallHistoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<CallHistoryModel> calls;


    // Constructor
    public CallHistoryAdapter(Context context , ArrayList<CallHistoryModel> calls)
    {
        this.context  = context;
        this.calls    = calls;
    }


    /**
     * ViewHolder Class
     */
    public class CallHistoryHolder extends RecyclerView.ViewHolder{

        public ImageView callImage;
        public TextView nameText;
        public TextView durationText;
        public TextView dateText;

        public CallHistoryHolder(@NonNull View itemView) {
            super(itemView);

            callImage = itemView.findViewById(R.id.CallHistory_profileImg);
            nameText = itemView.findViewById(R.id.CallHistory_fullname);
            durationText = itemView.findViewById(R.id.CallHistory_durationText);
            dateText = itemView.findViewById(R.id.CallHistory_dateText);

            // The call is looked up when the tap happens, at the holder's current adapter
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ProfileViewActivity.class);
                    i.putExtra("fullname", calls.get(getAdapterPosition()).fullname);
                    i.putExtra("profileImg", calls.get(getAdapterPosition()).profileImage);
                    i.putExtra("userId", calls.get(getAdapterPosition()).userId);
                    context.startActivity(i);
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return this.calls.size();
    }





    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CallHistoryHolder callHolder = (CallHistoryHolder) holder;
        CallHistoryModel call = this.calls.get(position);

        // load profile image
        Glide.with(context)
                .load(call.profileImage)
                .apply(new RequestOptions().placeholder(R.drawable.loading_img))
                .into(callHolder.callImage);

        // name
        callHolder.nameText.setText(call.fullname);

        // date
        String callDate = ChatDatabase.getInstance(context).formatDayLabel(call.date);
        // The day label comes from the chat database singleton's formatter; this adapter only
        // passes the raw call date and shows the text it gets back.
        callHolder.dateText.setText(callDate);

        // calculate call duration
        String durationLabel = context.getResources().getString(R.string.duration);

        // call duration
        long diff = call.endTime - call.startTime;
        // Example: 3,725,000 ms gives 3725 seconds, so hours 3725/3600 = 1, minutes (3725/60)%60 =
        // 2 and seconds 3725%60 = 5, printed as 01:02:05.
        int seconds     = (int) (diff / 1000);
        int minutes     = (seconds / 60) % 60;
        // Hours are not wrapped, so a call of 100 hours or more prints three hour digits.
        int hours       = seconds / 3600;
        seconds         = seconds % 60;
        // Locale.US keeps ASCII digits on any device locale; the final text is the label resource,
        // a space, the time and a trailing space.
        String duration = String.format(Locale.US,"%02d:%02d:%02d", hours, minutes, seconds);
        durationLabel += (" " + duration + " ");

        callHolder.durationText.setText(durationLabel);

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_history_item ,parent ,false);
        return new CallHistoryHolder(v);
    }
}
