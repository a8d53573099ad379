package live.vego.me.wedgit.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.MediaGridClickListener;
import app.adapters.MediaGridHolder;
import app.fragment.VideoFragment;

import java.util.ArrayList;

import live.vego.me.App;
import live.vego.me.R;

/**
 * Pager over media URLs (pictures and mp4 videos): the profile header and the media viewer.
 */
public class MediaSlider extends ViewPager {

    public Context context;
    public ArrayList<String> mediaList = new ArrayList<>();

    public MediaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Media viewer pages: one VideoFragment per URL, which shows the picture and plays mp4 URLs.
     */
    public class MediaAdapter extends FragmentPagerAdapter {

        public MediaAdapter(FragmentManager fragmentManager, int behavior) {
            super(fragmentManager, behavior);
        }

        @Override
        public int getCount() {
            // Counts are read live from mediaList; after changing it, notifyDataSetChanged must be
            // called for the pager to update.
            return mediaList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment for a position is not already
            // in the manager, so a new fragment on each call is expected.
            return new VideoFragment(context, mediaList.get(position));
        }
    }

    /**
     * Profile header pages: the picture of each URL. A tap goes to clickListener, or when that is
     * null opens the media viewer on the tapped item.
     */
    public class MediaPagerAdapter extends PagerAdapter {
        public final MediaSlider owner = MediaSlider.this;
        public final View.OnClickListener clickListener;

        public MediaPagerAdapter(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(context).inflate(R.layout.media_slider_item, container, false);
            ImageView imageView = page.findViewById(R.id.MediaSlider_imageView);
            String url = mediaList.get(position);
            // Shows loading_img until Glide has the picture.
            app.util.SharedHelpers.withPlaceholder(R.drawable.loading_img, com.bumptech.glide.Glide.with(context).load(url)).into(imageView);
            // The pager is mirrored in right-to-left layouts, so each page is mirrored back.
            if (App.isRtl(context)) {
                page.setRotationY(180f);
            }
            // Without a listener, the holder ties the tap to this adapter and the tapped URL.
            page.setOnClickListener(clickListener != null ? clickListener
                    : new MediaGridClickListener(new MediaGridHolder(this, url)));
            // The page must be added to the container here and returned, since it serves as its
            // own key.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are their own keys, so identity is the match.
            return view == object;
        }
    }
}
