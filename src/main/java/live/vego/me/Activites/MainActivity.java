/*
 * Hosts the four main tabs in one container, switching fragments by hiding and showing them rather
 * than replacing them. It keeps a most-recent-first tab history, so Back revisits earlier tabs
 * before leaving. On creation it takes over from MeetActivity, falls back to SplashActivity if no
 * user is loaded, opens the socket and picks the starting tab from the "frag" extra. It also
 * schedules a fake-call runnable that onDestroy removes.
 */
package live.vego.me.Activites;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import app.listener.BaseLocalizedActivity;
import app.listener.MainFcmTokenListener;
import app.listener.MainFriendsRefreshListener;
import app.net.SocketManager;
import app.dialog.AgreementDialog;
import app.dialog.PermissionRequestDialog;
import app.dialog.RateAppDialog;
import app.discover.ChatListFragment;
import app.discover.DiscoverFragment;
import app.discover.MainFragment;
import app.discover.ProfileFragment;
import models.Profile;
import app.net.misc.FakeCallManager;

import java.util.ArrayList;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.wedgit.NavigationBottom;

import org.webrtc.VideoCapturer;

public class MainActivity extends BaseLocalizedActivity {

    public static int tabIndex;
    public static MainActivity instance;
    public Fragment currentFragment;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab indices ordered most recent first, each at most once; entry 0 is the tab on screen.
     */
    public ArrayList<Integer> tabHistory = new ArrayList<>(5);
    public boolean keepServices = true;
    public NavigationBottom navigationBar;
    public RateAppDialog rateDialog;
    public NavigationBottom.NavigationCallback navigationCallback = new NavigationBottom.NavigationCallback() {
        @Override
        public void onTabSelected(int index) {
            tabIndex = index;
            Fragment nextFragment = fragments.get(index);
            showFragment(nextFragment, index);

            // Moves index to the front by value: remove(Integer) deletes the element equal to
            // index, not the one at that position. With history [2,0] and tab 0 selected, 0 is
            // removed giving [2], then inserted at the front giving [0,2]. Reselecting the front
            // tab leaves the list unchanged.
            if (tabHistory.isEmpty() || tabHistory.get(0) != index) {
                tabHistory.remove(Integer.valueOf(index));
                tabHistory.add(0, index);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // With history [0,2], Back drops 0, leaving [2], clicks tab 2 and shows its fragment. With
        // one entry left, Back falls through to the default and leaves the activity.
        if (tabHistory.size() > 1) {
            tabHistory.remove(0);
            int lastIndex = tabHistory.get(0);
            navigationBar.tabViews.get(lastIndex).performClick();
            showFragment(fragments.get(lastIndex), lastIndex);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Clears MeetActivity's ownership flag and claims the static handle before closing a
        // still-running MeetActivity.
        MeetActivity.ownsSingleton = false;
        instance = this;
        if (MeetActivity.instance != null && !MeetActivity.instance.isDestroyed()) {
            MeetActivity.instance.finish();
        }
        // Without a loaded user, setup stops here and control returns to SplashActivity.
        if (SplashActivity.currentUser == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        navigationBar = findViewById(R.id.MainActivity_navigation);
        navigationBar.setCallback(navigationCallback);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (SocketManager.getInstance().socket == null) {
            SocketManager.getInstance().connect(getApplicationContext(), null);
        }

        // List order fixes tab indices 0 to 3 for the navigation callback and onBackPressed;
        // onPause casts index 0 to MainFragment.
        fragments.add(MainFragment.newInstance("0"));
        fragments.add(DiscoverFragment.newInstance("0"));
        fragments.add(ChatListFragment.newInstance("0"));
        fragments.add(ProfileFragment.newInstance("0"));

        int frag = getIntent().getIntExtra("frag", 0);
        navigationBar.tabViews.get(frag).performClick();

        if (!App.hasPermissions(this)) {
            PermissionRequestDialog dialog = new PermissionRequestDialog(this);
            dialog.show();
        }

        if (!AppUtils.getPreference(this, "IsAgreeAlert").equals("true")) {
            new AgreementDialog(this).show();
        }

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new MainFcmTokenListener(this));

        // An empty preference counts as 0, so the first run always refreshes. Otherwise the
        // refresh is queued once the stored time is over a day old (86,400,000 ms = 24 × 60 × 60 ×
        // 1000).
        long lastFriendsRefreshTime = AppUtils.getPreference(this, "friendsRefresh").isEmpty() ? 0L : Long.parseLong(AppUtils.getPreference(this, "friendsRefresh"));

        if (lastFriendsRefreshTime < System.currentTimeMillis() - 86400000L) {
            AppUtils.enqueueRequest(this, new MainFriendsRefreshListener(this));
        }
        if (!SplashActivity.currentUser.isLoaded) {
            FakeCallManager manager = FakeCallManager.getInstance();
            manager.context = this;
            Log.e("FAKECALL", String.valueOf(SplashActivity.currentUser.timeout));
            Profile profile = SplashActivity.currentUser;
            if (!profile.isLoaded) {
                int timeout = profile.timeout;
                if (timeout != 0) {
                    // Posts the fake-call runnable after timeout ms when the user isn't loaded and
                    // timeout is non-zero; onDestroy removes it if it hasn't run yet.
                    manager.handler.postDelayed(manager.fakeCallRunnable, timeout);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // keepServices is false only after onNewIntent recreates this activity, so the socket
        // stays connected for the new instance.
        if (keepServices) {
            SocketManager.getInstance().disconnect();
        }
        super.onDestroy();
        Log.e("mainActivity", "ondestroy");

        FakeCallManager manager = FakeCallManager.getInstance();
        manager.handler.removeCallbacks(manager.fakeCallRunnable);
        // A recreated screen may already have set its own handle.
        if (instance == this) instance = null;

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int frag = intent.getIntExtra("frag", 0);
        // A plain intent switches to the "frag" tab if that index exists; "recreate" finishes this
        // instance and starts a new one.
        if (!intent.getBooleanExtra("recreate", false)) {
            if (navigationBar.tabViews.size() > frag) {
                navigationBar.tabViews.get(frag).performClick();
            }
        } else {
            keepServices = false;
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MainFragment fragment = ((MainFragment) fragments.get(0));
        VideoCapturer capturer = fragment.videoCapturer;
        if (capturer != null) {
            try {
                fragment.capturing = false;
                capturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays. A granted camera permission restarts
        // capture at 640x480 and 30 fps, but only while the main tab is current.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (currentFragment instanceof MainFragment) {
                    ((MainFragment) currentFragment).videoCapturer.startCapture(640, 480, 30);
                    ((MainFragment) currentFragment).capturing = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long lastShowRate = AppUtils.getPreference(this, "LastShowRateDialog").isEmpty() ? 0L : Long.parseLong(AppUtils.getPreference(this, "LastShowRateDialog"));
        // The stored time works as a not-before time, and an empty value counts as 0. The dialog
        // also needs more than five matches, and the null check limits it to once per instance.
        if (lastShowRate < System.currentTimeMillis() && AppUtils.getMatchingCount(this) > 5 && rateDialog == null) {
            rateDialog = new RateAppDialog(this);
            rateDialog.show();
        }

    }

    public final void showFragment(Fragment newFragment, int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment oldFragment = fragmentManager.findFragmentByTag(String.valueOf(index));
        if (currentFragment != null) {

            // Fragment hide and show don't change lifecycle state, so the hidden and shown
            // fragments are paused and resumed by hand.
            currentFragment.onPause();
            ft.hide(currentFragment);
        }
        // A fragment already added under this index tag is shown again. Otherwise the new fragment
        // is added with the index as its tag, so each tab's fragment is added once.
        if (oldFragment != null && newFragment.isAdded()) {

            oldFragment.onResume();
            ft.show(oldFragment);
        } else {
            ft.add(R.id.MainActivity_container, newFragment, String.valueOf(index));
        }

        ft.commit();

        currentFragment = newFragment;
    }

}
