/*
 * Slide-in notice banner with a title and an image. The constructor picks a left-to-right or
 * right-to-left slide animation and matching background through App.isRtl, and the view starts
 * hidden. show() fills in the text and image, makes the view visible, plays the slide and hides
 * the view again when the animation ends.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.ui.animation.AnimationListenerAdapter;

import live.vego.me.App;
import live.vego.me.R;

public class NewsCall extends FrameLayout {

    public Context context;
    public TextView titleText;
    public ImageView imageView;
    public Animation slideAnimation;
    public RelativeLayout mainLayout;

    public View rootView;

    public NewsCall(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.rootView = inflate(getContext(), R.layout.news_layout, null);


        titleText = rootView.findViewById(R.id.News_textView);
        imageView = rootView.findViewById(R.id.News_imageView);
        mainLayout = rootView.findViewById(R.id.NewsLayout_mainLayout);
        // LTR is the default; the RTL branch swaps in the rtl animation and the background without
        // the _ltr suffix.
        int animResId = R.anim.news_anim_ltr;
        if(App.isRtl(this.context)){
            animResId = R.anim.news_anim_rtl;
            mainLayout.setBackground(this.context.getResources().getDrawable(R.drawable.background_news_layout));
        }else {
            mainLayout.setBackground(this.context.getResources().getDrawable(R.drawable.background_news_layout_ltr));
        }
        slideAnimation = AnimationUtils.loadAnimation(this.context,animResId);
        addView(rootView);
        setVisibility(View.GONE);
    }

    public void show(String title, String imageUrl){
        // Stops a slide still running from an earlier call before the new title and image are
        // applied.
        slideAnimation.cancel();
        titleText.setText(title);
        RequestManager glide = Glide.with(this);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_placeholder_img);
        // The placeholder becomes the default for every request made through this RequestManager,
        // not just the load below; it shows until imageUrl loads.
        synchronized (glide) {
            glide.setDefaultRequestOptions(options);
        }
        RequestBuilder<Drawable> load = glide.asDrawable();
        load = load.load(imageUrl);
        load.into(imageView);
        setVisibility(View.VISIBLE);
        // Replaces any earlier listener, so each show() hides the banner once its own slide
        // finishes.
        slideAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
        startAnimation(slideAnimation);
    }
}
