package app.adapters;

import live.vego.me.wedgit.slider.MediaSlider;

/**
 * One page of the media slider: the URL it shows and the adapter it belongs to.
 */
public class MediaGridHolder {
    public final MediaSlider.MediaPagerAdapter adapter;
    public final String mediaItem;

    /**
     * Both fields are final, so each page keeps the same adapter and URL for its lifetime.
     */
    public MediaGridHolder(MediaSlider.MediaPagerAdapter adapter, String mediaItem) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
    }
}
