package app.listener;

import friends.FriendsCallback;

import java.util.ArrayList;

import live.vego.me.Activites.MainActivity;
import models.Friend;

import app.util.AppUtils;

public class MainFriendsRefreshListener implements FriendsCallback {

    public final MainActivity activity;

    public MainFriendsRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, ArrayList<Friend> list) {
        // Only a successful load stores a fresh timestamp under friendsRefresh, so other screens can
        // tell the list changed.
        if(success) AppUtils.savePreference(activity, "friendsRefresh", String.valueOf(System.currentTimeMillis()));
    }
}
