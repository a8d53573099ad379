/*
 * Lists friends stored in the FRIENDS table of ChatDatabase, highest friendId first. onCreate
 * reads the table into friends and calls refreshViews, which creates the adapter only when there
 * is at least one row. A FriendsRefreshListener is given this activity. Results arrive through
 * friendsListener, which refills the same friends list and then either notifies the existing
 * adapter or, if none was created yet, calls refreshViews.
 */
package live.vego.me.Activites;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listener.BaseLocalizedActivity;
import app.listener.FriendsRefreshListener;
import app.adapters.FriendListAdapter;
import app.database.ChatDatabase;
import friends.FriendsCallback;
import models.Friend;

import java.util.ArrayList;

import live.vego.me.R;

public class FriendsListActivity extends BaseLocalizedActivity {

    //button to go back
    public View backBtn;
    public RecyclerView recyclerView;
    public View emptyLayout;
    public FriendListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * A single list instance shared with the adapter, which friendsListener refills in place
     * instead of replacing.
     */
    public ArrayList<Friend> friends;

    public FriendsCallback friendsListener = new FriendsCallback() {

        @Override
        public void onResult(boolean success, ArrayList<Friend> result) {
            // The spinner stops on both success and failure.
            refreshLayout.setRefreshing(false);
            if (success) {
                // Clearing and then adding keeps the list object the adapter already holds, so
                // notifyDataSetChanged is enough.
                friends.clear();
                friends.addAll(result);
                if (friends.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // adapter is still null when the screen opened with zero rows, because
                // refreshViews skipped creating one then.
                if (adapter == null) {
                    refreshViews();
                } else {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            // On failure the current rows and layout visibility stay as they were, and only a
            // toast appears.
            Toast.makeText(FriendsListActivity.this,
                    getString(R.string.err_while_update_friends_list),
                    Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_list);

        backBtn = findViewById(R.id.FriendsList_backBtn);
        backBtn.setOnClickListener(view -> {
            finish();
        });

        recyclerView = findViewById(R.id.FriendsList_recyclerView);
        emptyLayout = findViewById(R.id.FriendsList_emptyLayout);
        refreshLayout = findViewById(R.id.FriendsList_refresh);

        // Must run before refreshViews, which reads friends.size().
        friends = getFriends();
        refreshViews();
        refreshLayout.setOnRefreshListener(new FriendsRefreshListener(this));
    }

    private ArrayList<Friend> getFriends() {
        ChatDatabase db = ChatDatabase.getInstance(this);
        SQLiteDatabase database = db.getReadableDatabase();
        // Columns are read by name below, so their order in the table does not matter.
        Cursor cursor = database.rawQuery("SELECT * FROM FRIENDS ORDER BY friendId DESC", null);
        // On an empty table isAfterLast is already true here, so the loop never runs and an empty
        // list is returned.
        cursor.moveToFirst();
        ArrayList<Friend> friends = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            friends.add(new Friend(
                    cursor.getInt(cursor.getColumnIndex("friendId")),
                    cursor.getInt(cursor.getColumnIndex("userId")),
                    cursor.getString(cursor.getColumnIndex("fullname")),
                    cursor.getString(cursor.getColumnIndex("profile")),
                    cursor.getString(cursor.getColumnIndex("country")),
                    cursor.getLong(cursor.getColumnIndex("date")),
                    cursor.getInt(cursor.getColumnIndex("isAgent"))
            ));
            cursor.moveToNext();
        }
        cursor.close();

        return friends;
    }

    public final void refreshViews() {
        if (friends.size() > 0) {
            // Each call builds a new adapter and layout manager, replacing any earlier ones on the
            // RecyclerView.
            adapter = new FriendListAdapter(FriendsListActivity.this,friends);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
