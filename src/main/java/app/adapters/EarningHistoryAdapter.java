/*
 * Shows a list of Product entries as earning history rows. Each row has a colored stripe, the
 * amount followed by " $", the payment id filled into the paymentId format string, and the start
 * and end dates. The arrow between the dates is mirrored when the layout runs right-to-left.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import models.Product;

import java.util.ArrayList;
import java.util.Random;

import live.vego.me.App;
import live.vego.me.R;

public class EarningHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Palette for the row stripe; one of these five colors is drawn on each bind.
     */
    public int colors[] = new int[]{
            Color.BLUE,
            Color.RED,
            Color.GREEN,
            Color.YELLOW,
            Color.BLACK,
    };
    public final ArrayList<Product> earnings;

    public EarningHistoryAdapter(Context context, ArrayList<Product> earnings) {
        this.context = context;
        this.earnings = earnings;
    }

    @Override
    public int getItemCount() {
        return earnings.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EarningHistoryViewHolder viewHolder = (EarningHistoryViewHolder) holder;
        Product earning = earnings.get(position);
        // A new Random picks the color on each bind and nothing stores it, so the same entry can
        // show a different color after it scrolls away and back.
        Random rnd = new Random();
        int color = colors[rnd.nextInt(colors.length)];
        viewHolder.colorView.setBackgroundColor(color);
        // Shows the amount's string form with a space and a dollar sign appended.
        viewHolder.ammountText.setText(earning.amount + " $");
        // String.format fills the paymentId string resource, which needs one format specifier that
        // accepts the payment id's type.
        viewHolder.paymentId.setText(String.format(context.getString(R.string.paymentId), earning.paymentId));
        viewHolder.startDateText.setText(earning.startDate);
        viewHolder.endTimeText.setText(earning.endDate);
        // Rotating 180 degrees about the Y axis flips the arrow horizontally, so it points along
        // the reading direction in right-to-left layouts.
        if (App.isRtl(context))
            viewHolder.timeArrow.setRotationY(180.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = app.util.SharedHelpers.inflate(parent, R.layout.earning_history_view,parent,false);
        return new EarningHistoryViewHolder(view);
    }

    public class EarningHistoryViewHolder extends RecyclerView.ViewHolder {
        public final EarningHistoryAdapter adapter;
        public View colorView;
        public TextView ammountText;
        public TextView coinsText;
        public TextView paymentId;
        public TextView paymentState;
        public TextView startDateText;
        public TextView endTimeText;
        public View timeArrow;


        /**
         * Looks up every row view once, so binding only has to set values.
         */
        public EarningHistoryViewHolder(View itemView) {
            super(itemView);
            adapter = EarningHistoryAdapter.this;
            colorView = itemView.findViewById(R.id.EarningHistory_colorView);
            ammountText = itemView.findViewById(R.id.EarningHistory_ammountText);
            coinsText = itemView.findViewById(R.id.EarningHistory_coinsText);
            paymentId = itemView.findViewById(R.id.EarningHistory_paymentId);
            paymentState = itemView.findViewById(R.id.EarningHistory_paymentState);
            startDateText = itemView.findViewById(R.id.EarningHistory_startDateText);
            endTimeText = itemView.findViewById(R.id.EarningHistory_endTimeText);
            timeArrow = itemView.findViewById(R.id.EarningHistory_timeArrow);

        }
    }
}
