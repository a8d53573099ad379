/*
 * Shows the media URLs from the "data" extra in a swipeable slider, opening at the "position"
 * extra, and closes at once when the list is missing or empty.
 */
package live.vego.me.Activites;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import app.listener.BaseLocalizedActivity;
import app.listener.MediaViewCloseListener;
import app.slider.SliderPageListener;

import java.util.ArrayList;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.wedgit.slider.MediaSlider;

public class MediaViewActivity extends BaseLocalizedActivity {
    public ArrayList<String> mediaUrls;
    public ImageView closeButton;
    public MediaSlider slider;
    public int startPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_view);

        mediaUrls = getIntent().getStringArrayListExtra("data");
        startPosition = getIntent().getIntExtra("position", 0);

        // Nothing to show: the screen closes without setting up the slider.
        if (mediaUrls == null || mediaUrls.size() == 0) {
            finish();
            return;
        }

        slider = findViewById(R.id.MediaView_mediaSlider);
        closeButton = findViewById(R.id.MediaView_closeBtn);
        closeButton.setOnClickListener(new MediaViewCloseListener(this));

        if (mediaUrls != null && mediaUrls.size() > 0) {
            slider.mediaList = mediaUrls;
        } else {
            // Single empty entry so the pager still shows a page
            (slider.mediaList = new ArrayList<>()).add("");
        }
        // In right-to-left layouts the slider is mirrored on its Y axis.
        if (App.isRtl(slider.context)) {
            slider.setRotationY(180.0F);
        }
        // The cast requires the slider's context to be an AppCompatActivity; with this behavior
        // flag only the visible page's fragment is resumed.
        slider.setAdapter(slider.new MediaAdapter(((AppCompatActivity) slider.context).getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        slider.addOnPageChangeListener(new SliderPageListener(slider));
        // Called after the adapter is set, so the pager has pages to move to.
        slider.setCurrentItem(startPosition);
    }
}
