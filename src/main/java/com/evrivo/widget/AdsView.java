/*
 * Shows one banner for an AdEntity in the child view R.id.banner, hiding it when the ad is null.
 * The last ad shown is kept and compared by id and content, so repeated calls with an unchanged ad
 * skip re-decoding the image. A new ad's image bytes are decoded into a bitmap drawable, stretched
 * to fit and faded in over 400 ms. The banner's click listener is set from the ad's URL.
 */
package com.evrivo.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.shell.widget.AdClickListener;

import content.api.core.model.ads.AdEntity;
import content.api.core.model.util.AdUtils;

import java.io.ByteArrayInputStream;
import java.net.URL;

import org.torrinex.dictionaries.R;

/**
 * Component displaying ads.
 * Loads ads content from {@link AdEntity} entities.
 */
public class AdsView extends LinearLayout {

    /**
     * Last ad passed to showAd. A null call sets it to null, so the next non-null ad always
     * reloads.
     */
    public AdEntity ad;

    public AdsView(Context context) {
        super(context);
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setBannerVisibility(int visibility) {
        findViewById(R.id.banner).setVisibility(visibility);
    }

    /**
     * Tries to load ad from ad entity.
     * @param newAd {@link AdEntity} containing ad data.
     */
    public void showAd(AdEntity newAd) {
        if (newAd == null)
            setBannerVisibility(GONE);
        else {

            // checking if current ad is really different
            // so we dont have to reload thumbnail
            boolean sameIds = this.ad != null && newAd.id == this.ad.id;
            boolean contentChanged = false;

            // Content is compared only when ids match; a different id always reloads.
            if (sameIds)
                contentChanged = AdUtils.isContentChanged(newAd, this.ad);

            // Returning here also skips the assignment at the end, so the previously stored
            // instance is kept.
            if (sameIds && !contentChanged)
                return;

            byte[] imageData = newAd.getImage(null).data;
            Drawable drawableAd = new BitmapDrawable(getContext().getResources(), new ByteArrayInputStream(imageData));
            ImageView image = (ImageView) findViewById(R.id.banner);

            Animation fadeInAnim = new AlphaAnimation(0, 1);
            fadeInAnim.setDuration(400);

            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageDrawable(drawableAd);
            image.startAnimation(fadeInAnim);

            // clickable ad
            URL adUrl = newAd.url;
            // Passing null when the new ad has no URL clears the listener left by an earlier ad.
            image.setOnClickListener(adUrl != null ? new AdClickListener(this, adUrl) : null);

            setBannerVisibility(VISIBLE);
        }

        ad = newAd;

    }
}
