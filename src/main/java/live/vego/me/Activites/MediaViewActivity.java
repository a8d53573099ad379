package live.vego.me.Activites;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.listener.BaseLocalizedActivity;
import app.listener.MediaViewCloseListener;
import app.slider.SliderPageListener;

import java.util.ArrayList;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.wedgit.slider.MediaSlider;

/**
 * Full-screen pager for a list of media URLs, opened at a chosen position.
 */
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

        MediaSlider mediaSlider = slider;
        ArrayList<String> urls = mediaUrls;
        int position = startPosition;
        if (urls != null && urls.size() > 0) {
            mediaSlider.mediaList = urls;
        } else {
            // Single empty entry so the pager still shows a page
            (mediaSlider.mediaList = new ArrayList<>()).add("");
        }
        // The pager is mirrored in RTL locales so swipe direction follows the layout.
        if (App.isRtl(mediaSlider.context)) {
            mediaSlider.setRotationY(180.0F);
        }
        // The slider's context must be the hosting activity, since it is cast to obtain the
        // fragment manager.
        mediaSlider.setAdapter(mediaSlider.new MediaAdapter(((AppCompatActivity) mediaSlider.context).getSupportFragmentManager(), 1));
        mediaSlider.addOnPageChangeListener(new SliderPageListener(mediaSlider));
        mediaSlider.setCurrentItem(position);
    }
}
