/*
 * Shows a cover image for one URL in a pager page and, when the URL ends in "mp4", plays it in a
 * looping VideoView while the page is visible. Visibility arrives through setUserVisibleHint,
 * which onResume and onPause also call. It records the last value in pendingPlay, so onCreateView
 * can start playback if the view did not exist yet.
 */
package app.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import live.vego.me.App;
import live.vego.me.R;

public class VideoFragment extends Fragment {

    public String videoUrl;
    public ImageView coverImage;
    public VideoView videoView;
    public Context context;
    public View rootView;
    /**
     * Holds the last value passed to setUserVisibleHint; onCreateView starts playback when it is
     * true.
     */
    public boolean pendingPlay;

    /**
     * Used by the system to make the page again after a configuration change or a restore; the URL
     * then comes from the arguments and the context from attach (onCreate).
     */
    public VideoFragment() {
    }

    /**
     * The context and URL are kept as given; the URL is also kept in the arguments.
     */
    public VideoFragment(final Context context, String url) {
        videoUrl = url;
        this.context = context;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Playback needs rootView, which stays null until onCreateView; until then, pendingPlay
        // alone records the request.
        if (visible) {
            if (rootView != null) {
                playVideo();
            }
        } else {
            // videoView is assigned only inside playVideo, so a page that never played has nothing
            // to pause.
            if (videoView != null) {
                videoView.pause();
            }
        }
        pendingPlay = visible;
    }

    public void playVideo() {
        // Only URLs ending in "mp4" play, and others keep just the cover image. The check is
        // case-sensitive, so "MP4" is skipped.
        if (videoUrl.endsWith("mp4")) {
            videoView = rootView.findViewById(R.id.MediaSlider_videoView);
            ProgressBar progressBar = rootView.findViewById(R.id.MediaSlider_progressBar);
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            // Once the player is prepared, looping is turned on and the spinner and cover are
            // hidden so the video shows through.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    mp.setLooping(true);
                    progressBar.setVisibility(View.GONE);
                    coverImage.setVisibility(View.GONE);
                }
            });
            videoView.setVideoPath(videoUrl);
            // start is called right after setVideoPath; the VideoView begins playing once
            // preparation finishes.
            videoView.start();
        }

    }

    /**
     * The pager resumes only the current page, so playback follows resume and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUserVisibleHint(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setUserVisibleHint(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (videoUrl == null) {
            // requireArguments throws if no arguments bundle was set.
            videoUrl = requireArguments().getString("url");
            context = requireContext();
        }
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied to the root.
        rootView = inflater.inflate(R.layout.media_slider_item, null, false);
        coverImage = rootView.findViewById(R.id.MediaSlider_imageView);
        // The same URL is loaded by Glide as the cover, with loading_img shown until that load
        // finishes.
        app.util.SharedHelpers.withPlaceholder(R.drawable.loading_img, com.bumptech.glide.Glide.with(context).load(videoUrl)).into(coverImage);
        if (pendingPlay) {
            playVideo();
        }
        // In right-to-left layouts the whole page is mirrored around the Y axis.
        if (App.isRtl(context)) {
            rootView.setRotationY(180f);
        }
        return rootView;
    }
}
