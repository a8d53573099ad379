/*
 * Shows the locally stored block list and reports its size back to the caller on exit. onCreate
 * reads every BLOCK_LIST row, newest id first, into MediaItem entries. It then either hands them
 * to a BlackListAdapter in a vertical list or swaps the list for the empty placeholder. The loaded
 * list is kept in a field so that finish can put its size in the result Intent under "count".
 */
package live.vego.me.Activites;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BlackListAdapter;
import app.database.ChatDatabase;
import app.listener.BaseLocalizedActivity;
import models.MediaItem;

import java.util.ArrayList;

import live.vego.me.R;

public class BlackListActivity extends BaseLocalizedActivity {

    public View backBtn;
    public View emptyLayout;
    public RecyclerView recyclerView;
    public ArrayList<MediaItem> blockedUsers;

    /**
     * Both the back button and system back call this, so the caller receives RESULT_OK with the
     * current list size. blockedUsers must already have been set by onCreate.
     */
    @Override
    public void finish() {

        Intent intent = new Intent();
        intent.putExtra("count",blockedUsers.size());
        setResult(RESULT_OK, intent);

        super.finish();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);

        backBtn = findViewById(R.id.BlackList_backBtn);
        backBtn.setOnClickListener(v -> {
            finish();
        });
        emptyLayout = findViewById(R.id.BlackList_emptyLayout);
        recyclerView = findViewById(R.id.BlackList_recyclerview);
        ChatDatabase db = ChatDatabase.getInstance(this);

        SQLiteDatabase liteDatabase = db.getReadableDatabase();
        String selectQuery = "SELECT * FROM BLOCK_LIST ORDER BY id DESC";
        Cursor cursor = liteDatabase.rawQuery(selectQuery, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and the list stays empty.
        cursor.moveToFirst();
        ArrayList<MediaItem> blockedUsers = new ArrayList<>();
        while (!cursor.isAfterLast()) {


            blockedUsers.add(new MediaItem(
                    cursor.getInt(cursor.getColumnIndex("userId")),
                    cursor.getString(cursor.getColumnIndex("fullname")),
                    cursor.getString(cursor.getColumnIndex("profile")),
                    db.formatDayLabel(cursor.getLong(cursor.getColumnIndex("date")))));

            cursor.moveToNext();
        }
        cursor.close();
        this.blockedUsers = blockedUsers;

        if (blockedUsers.size() > 0) {

            BlackListAdapter adapter = new BlackListAdapter(this, this.blockedUsers);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);

        } else {

            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }

    }


}
