/*
 * Shows two call-history lists in a two-page ViewPager, with a tab button per page and a back
 * button. onCreate builds one CallHistoryAdapter per log list and hands both to
 * VideoLogPagerAdapter. When a page is instantiated, it inflates the list layout, attaches that
 * page's adapter and starts a worker thread that loads the data. Workers report through
 * OnLogsLoadedListener, and updateLogOnUiThread posts the result to the UI thread as a
 * VideoLogUpdateRunnable. The log lists are public fields read by the adapters and by the page
 * callbacks.
 */
package live.vego.me.Activites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.CallHistoryAdapter;
import app.listener.BaseLocalizedActivity;
import app.listener.VideoLogCloseClickListener;
import app.listener.VideoLogLoadRunnable;
import app.listener.VideoLogPageChangeListener;
import app.listener.VideoLogReloadRunnable;
import app.listener.VideoLogTabOneClickListener;
import app.listener.VideoLogTabTwoClickListener;
import app.listener.VideoLogUpdateRunnable;

import models.CallHistoryModel;

import java.util.ArrayList;

import live.vego.me.App;
import live.vego.me.R;

public class VideoLogActivity extends BaseLocalizedActivity {

    public ViewPager viewPager;
    public RelativeLayout callLogBtn, matchingLogBtn;
    public View backBtn;

    public CallHistoryAdapter callLogAdapter;
    public CallHistoryAdapter matchingLogAdapter;

    /**
     * These lists are given to the adapters in onCreate. The page callbacks also read them and
     * pass them on to updateLogOnUiThread.
     */
    public ArrayList<CallHistoryModel> callLogs = new ArrayList<>();
    public ArrayList<CallHistoryModel> matchingLogs = new ArrayList<>();

    /**
     * Implemented by the page callbacks, which hand the filled adapter on to updateLogOnUiThread
     * so that the views are touched only on the UI thread.
     */
    public interface OnLogsLoadedListener {
        void onLogsLoaded(CallHistoryAdapter list);
    }

    // PagerAdapter
    public class VideoLogPagerAdapter extends PagerAdapter {

        /**
         * One CallHistoryAdapter per page, indexed by page position; getCount returns this list's
         * size, so the pager has as many pages as entries.
         */
        public final ArrayList<CallHistoryAdapter> adapters;
        // The load runnables reach the activity's log lists through this field.
        public final VideoLogActivity activity = VideoLogActivity.this;

        public VideoLogPagerAdapter(ArrayList<CallHistoryAdapter> adapters) {

            this.adapters = adapters;

        }

        /**
         * Posts a VideoLogUpdateRunnable carrying the page's views, list and adapter to the UI
         * thread. Nothing is posted once the activity is destroyed, so a load that finishes after
         * the screen has closed leaves the views alone.
         */
        public static void updateLogOnUiThread(VideoLogPagerAdapter videoLogPagerAdapter,
                                               CallHistoryAdapter adp, RecyclerView recyclerView,
                                               SwipeRefreshLayout swipeRefreshLayout,
                                               ArrayList<CallHistoryModel> list, ImageView emptyImgView) {

            if (!videoLogPagerAdapter.getOuterActivity().isDestroyed()) {

                videoLogPagerAdapter.getOuterActivity().runOnUiThread(new VideoLogUpdateRunnable(videoLogPagerAdapter, recyclerView, list, emptyImgView, adp, swipeRefreshLayout));

            }

        }

        @Override
        public int getCount() {

            return adapters.size();

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

            // instantiateItem returns the page View itself as its key, so an identity comparison
            // is enough here and destroyItem can cast the key back to a View.
            return view == object;

        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // The layout is inflated with attachToRoot false because the view is added to the
            // container explicitly a few lines below.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.recyclerview_layout, container, false);
            // Under a right-to-left locale the whole pager is mirrored in onCreate. Rotating each
            // page by 180 degrees again cancels that mirroring for the page content, while the
            // page order stays mirrored.
            if (App.isRtl(VideoLogActivity.this)) {
                view.setRotationY(180);
            }
            RecyclerView recyclerView = view.findViewById(R.id.RecyclerViewLayout_recyclerView);
            ImageView emptyImgView = view.findViewById(R.id.RecyclerViewLayout_emptyImgView);
            SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.RecyclerViewLayout_swipeRefresh);
            // The refresh listener gets the same views as the initial load below, so a swipe
            // reloads the page through the same update path.
            swipeRefreshLayout.setOnRefreshListener(new PageRefreshListener(this, position, recyclerView, swipeRefreshLayout, emptyImgView));
            LinearLayoutManager layoutManager = new LinearLayoutManager(VideoLogActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            CallHistoryAdapter adapter = adapters.get(position);
            recyclerView.setAdapter(adapter);
            container.addView(view);

            // The spinner is switched on before the worker starts so it shows during the first
            // load; the refresh layout is then passed on to the update step.
            swipeRefreshLayout.setRefreshing(true);
            // Position 0 holds matchingLogAdapter and position 1 holds callLogAdapter, in the
            // order onCreate added them. Each position uses the same runnable and the same list
            // that PageRefreshListener uses for a swipe.
            if(position == 0) {

                CallHistoryAdapter adp = adapters.get(position);

                OnLogsLoadedListener callback = new OnLogsLoadedListener() {

                    @Override
                    public void onLogsLoaded(CallHistoryAdapter list) {

                        updateLogOnUiThread(VideoLogPagerAdapter.this, list, recyclerView, swipeRefreshLayout, getOuterActivity().matchingLogs, emptyImgView);

                    }

                };

                new Thread(new VideoLogReloadRunnable(this, adp, callback)).start();

            } else if(position == 1) {

                CallHistoryAdapter adp = adapters.get(position);

                OnLogsLoadedListener callback = new OnLogsLoadedListener() {

                    @Override
                    public void onLogsLoaded(CallHistoryAdapter list) {

                        updateLogOnUiThread(VideoLogPagerAdapter.this, list, recyclerView, swipeRefreshLayout, getOuterActivity().callLogs, emptyImgView);

                    }

                };

                new Thread(new VideoLogLoadRunnable(this, callback, adp)).start();

            }

            return view;

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            container.removeView((View) object);

        }

        /**
         * Lets code outside the inner class, such as the callbacks and updateLogOnUiThread, reach
         * the activity for its log lists, its destroyed state and runOnUiThread.
         */
        final VideoLogActivity getOuterActivity() {

            return VideoLogActivity.this;

        }

    }

    /**
     * Marks a tab as selected by swapping its background drawable and recolouring its first child,
     * which must be a TextView or the cast fails. It only applies the selected look; nothing here
     * resets the other tab.
     */
    public static void highlightTab(VideoLogActivity videoLogActivity, RelativeLayout tab) {

        tab.setBackground(videoLogActivity.getResources().getDrawable(R.drawable.background_video_log_selected));
        TextView textView = (TextView) tab.getChildAt(0);
        textView.setTextColor(videoLogActivity.getResources().getColor(R.color.colorPrimaryDark));

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_log);

        viewPager = findViewById(R.id.VideoLogFrag_viewPager);

        // Mirrors the whole pager horizontally for right-to-left locales, so the first page sits
        // on the right; each page undoes the mirroring of its own content in instantiateItem.
        if (App.isRtl(VideoLogActivity.this)) {

            viewPager.setRotationY(180);

        }

        callLogBtn = findViewById(R.id.VideoLogFrag_callLogBtn);
        matchingLogBtn = findViewById(R.id.VideoLogFrag_matchingLogBtn);
        backBtn = findViewById(R.id.VideoLogFrag_backBtn);

        backBtn.setOnClickListener(new VideoLogCloseClickListener(this));
        // The click listeners go on the first child of each tab layout, not on the layout itself.
        callLogBtn.getChildAt(0).setOnClickListener(new VideoLogTabOneClickListener(this));
        matchingLogBtn.getChildAt(0).setOnClickListener(new VideoLogTabTwoClickListener(this));
        viewPager.addOnPageChangeListener(new VideoLogPageChangeListener(this));

        callLogAdapter = new CallHistoryAdapter(this, callLogs);
        matchingLogAdapter = new CallHistoryAdapter(this, matchingLogs);
        // The order of this list fixes the page order: matchingLogAdapter is page 0 and
        // callLogAdapter is page 1.
        ArrayList<CallHistoryAdapter> list = new ArrayList<>();
        list.add(matchingLogAdapter);
        list.add(callLogAdapter);
        VideoLogPagerAdapter pagerAdapter = new VideoLogPagerAdapter(list);

        // Once the adapter is set, the pager instantiates its pages, and each instantiation starts
        // that page's first load.
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
