/*
 * Opens ProfileViewActivity for the Choice bound to a follower row and starts it from the
 * adapter's context. It passes the Choice's title as "fullname", subtitle as "profileImg" and id
 * as "userId".
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import models.Choice;

import live.vego.me.Activites.ProfileViewActivity;

public class ProfileClickListener implements View.OnClickListener {
    public final FollowerAdapter.FollowerViewHolder holder;
    public final Choice choice;

    public ProfileClickListener(FollowerAdapter.FollowerViewHolder holder, Choice choice) {
        this.holder = holder;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.adapter.context, ProfileViewActivity.class);
        intent.putExtra("fullname", choice.title);
        intent.putExtra("profileImg", choice.subtitle);
        intent.putExtra("userId", choice.id);
        holder.adapter.context.startActivity(intent);
    }
}
