package app.listener;

import c.e.b.c.a.k_2;

import live.vego.me.Activites.ChatActivity;

public class ChatActionRunnable extends k_2 {

    public final ChatActivity activity;

    public ChatActionRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Hook called by the base type; it only reloads the rewarded ad.
     */
    @Override
    public void a() {
        ChatActivity.reloadRewardedAd(activity);
    }
}
