/*
 * A compound view that manages one downloadable ProductFile with download and pause buttons, two
 * status labels and a progress bar from the download_button layout. DownloadViews looks the
 * children up and hides them all, including this view. Controls are later shown only through
 * setViewVisibility, which also shows the whole button and runs the weakly held appear callback.
 * bind sets the download text and click listeners, then updateState asks DownloadManager for the
 * status and shows the matching controls. hideAll returns everything to hidden.
 */
package com.evrivo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.catalog.AppUtils;
import app.catalog.DownloadManager;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.store.ui.DownloadPanel;
import app.common.util.TextFormatter;
import app.AppSettings;
import app.shell.widget.BuyPromoCallback;
import app.shell.widget.DownloadClickListener;
import app.shell.widget.PauseClickListener;

import com.torvibex.ActionBarActivity;

import downloader.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.torrinex.dictionaries.R;

/**
 * A DownloadButton is responsible for handling one downloadable <B>component</B>.
 * The component is specified by a {@link #component} field which CANNOT be set via XML.
 * Instead, it can be set in the code.
 */
public class DownloadButton extends LinearLayout {
    /**
     * Created right after inflation. Starting with every view GONE means nothing appears until a
     * state is applied.
     */
    public static class DownloadViews {
        public final DownloadButton button;
        public final Button downloadButton;
        public final Button pauseButton;
        public final TextView statusLeft;
        public final TextView statusRight;
        public final ProgressBar progressBar;

        public DownloadViews(DownloadButton button) {
            this.button = button;
            button.setVisibility(GONE);
            downloadButton = (Button) button.findViewById(R.id.download);
            downloadButton.setVisibility(GONE);
            pauseButton = (Button) button.findViewById(R.id.pause);
            pauseButton.setVisibility(GONE);
            statusLeft = (TextView) button.findViewById(R.id.status_left);
            statusLeft.setVisibility(GONE);
            statusRight = (TextView) button.findViewById(R.id.status_right);
            statusRight.setVisibility(GONE);
            progressBar = (ProgressBar) button.findViewById(R.id.progress_bar);
            progressBar.setVisibility(GONE);
        }

        /**
         * Any call with VISIBLE also shows the container and runs the appear callback again, so
         * one updateState may fire it up to four times.
         */
        public void setViewVisibility(View view, int visibility) {
            view.setVisibility(visibility);
            if (visibility == VISIBLE) {
                button.setVisibility(visibility);
                // get() is null when no callback was set or it has been garbage-collected; in both
                // cases nothing runs.
                Runnable appearCallback = getAppearCallback(button).get();
                if (appearCallback != null)
                    appearCallback.run();
            }
        }
    }

    public static DownloadViews inflateViews(Context context, DownloadButton button) {
        // The layout must be attached into the button before DownloadViews looks up its children
        // by id.
        inflate(context, R.layout.download_button, button);
        return new DownloadViews(button);
    }

    public final DownloadViews views;

    public ProductFile component;

    /**
     * Held weakly, so the button does not keep the callback alive; the caller must keep a strong
     * reference or it may stop running.
     */
    public WeakReference<Runnable> appearCallback = new WeakReference<>(null);

    public DownloadButton(Context context) {
        super(context);
        // No attribute set here, so the default text and icon from the layout stay.
        views = inflateViews(context, this);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        views = inflateViews(context, this);
        readAttributes(context, attrs, 0, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        views = inflateViews(context, this);
        readAttributes(context, attrs, defStyle, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle, int defStyleApp) {
        super(context, attrs, defStyle, defStyleApp);
        views = inflateViews(context, this);
        readAttributes(context, attrs, defStyle, defStyleApp);
    }

    /**
     * Index 1 holds the text and index 0 the icon in R.styleable.DownloadButton. The array is
     * recycled even if reading fails.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int appiledStyle, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadButton, appiledStyle, defStyle);
        try {
            if (array.hasValue(1)) {
                setDownloadText(array.getText(1));
            }
            if (array.hasValue(0)) {
                setDownloadIcon(array.getDrawable(0));
            }
        } finally {
            array.recycle();
        }
    }

    /**
     * Builds the download text only for products not yet installed, and it reads component.size
     * then, so the component must be set first. The listeners get this button, the product and
     * onComplete; the download listener also gets the activity and panel.
     */
    public void bind(final DownloadPanel panel, final ActionBarActivity activity, final Product product, final Runnable onComplete) {
        if (!product.isInstalled()) {
            views.downloadButton.setText(
                    DownloadManager.buildDownloadText(getContext(), true, product, component, views.downloadButton,
                            0.9f, 0.8f, false, component.size));
        }

        views.downloadButton.setOnClickListener(new DownloadClickListener(this, activity, product, panel, onComplete));
        views.pauseButton.setOnClickListener(new PauseClickListener(this, product, onComplete));
        // A missing or DICT component skips the status refresh, so the views stay as they are, all
        // hidden after construction.
        if (component == null || component.fileType == ProductFile.FileType.DICT) {
            // no need to update state
        } else {
            updateState(product);
        }
    }

    public ProductFile getComponent() {
        return component;
    }

    public void setComponent(ProductFile component) {
        this.component = component;
    }

    public void setDownloadIcon(final int drawableId) {
        views.downloadButton.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    private void setDownloadIcon(final Drawable drawable) {
        views.downloadButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setDownloadText(final int textId) {
        views.downloadButton.setText(textId);
    }

    private void setDownloadText(final CharSequence text) {
        views.downloadButton.setText(text);
    }

    /**
     * @param appearCallback runnable that will be run when a downloadable item appears on the screen
     */
    public void setOnAppearCallback(Runnable appearCallback) {
        this.appearCallback = new WeakReference<>(appearCallback);
    }

    public static WeakReference<Runnable> getAppearCallback(DownloadButton button) {
        return button.appearCallback;
    }

    /**
     * Returns false for owned products. Otherwise it shows the sound promo dialog with a buy
     * callback for the panel and returns true. The activity must be a FragmentActivity or the cast
     * throws.
     */
    public static boolean showPromoIfNotBought(Activity activity, Product product, DownloadPanel panel) {
        if (product.isOwned()) {
            return false;
        } else {
            AppUtils.showMessageDialog((FragmentActivity) activity, null, activity.getString(R.string.promo_buy_to_get_sound_message),
                    true, activity.getString(R.string.ok), new BuyPromoCallback(panel));
            return true;
        }
    }

    public static ProductFile componentOf(DownloadButton button) {
        return button.component;
    }

    /**
     * Branches on the ordinal, so reordering DownloadStatus constants changes the behaviour here.
     * Ordinals 1 and 2 return without changing views, and unknown ordinals throw. Views are only
     * ever shown here; hideAll resets them.
     */
    public DownloadManager.DownloadStatus updateState(final Product product) {
        DownloadManager.DownloadStatus state = DownloadManager.getInstance().getStatus(product, component);
        Button buttonToShow;
        switch (state.ordinal()) {
            case 0:
                buttonToShow = views.downloadButton;
                break;
            case 1:
            case 2:
                return state;
            case 3:
                buttonToShow = views.pauseButton;
                DownloadInfo task;
                // Tasks are looked up by the component URL. With no task, or an unknown total
                // size, the bar is indeterminate with the waiting text and the right label stays
                // hidden.
                task = DownloadManager.getInstance().pendingTasks.get(this.component.url);
                if (task != null && task.request.totalSize > 0) {
                    views.statusLeft.setText(getContext().getString(R.string.download_size_of, TextFormatter.formatFileSize(task.bytesDone),
                            TextFormatter.formatFileSize(task.request.totalSize)));
                    double downloaded = task.bytesDone;
                    double total = task.request.totalSize;
                    // Truncates toward zero: 2.5 MB of 10 MB gives 25, and 999 of 1000 bytes gives
                    // 99.
                    int percent = (int) (downloaded / total * 100.0);
                    // Locale.US keeps the digits ASCII whatever the device language.
                    views.statusRight.setText(String.format(Locale.US, "%d%%", percent));
                    views.setViewVisibility(views.statusRight, VISIBLE);
                    views.progressBar.setIndeterminate(false);
                    views.progressBar.setProgress(percent);
                } else {
                    views.statusLeft.setText(AppSettings.getInstance().getDownloadWaitingText());
                    views.progressBar.setIndeterminate(true);
                }
                views.setViewVisibility(views.statusLeft, VISIBLE);
                views.setViewVisibility(views.progressBar, VISIBLE);
                break;
            default:
                throw new IllegalArgumentException();
        }
        views.setViewVisibility(buttonToShow, VISIBLE);
        return state;
    }

    /**
     * Hides each view directly rather than through setViewVisibility, so no appear callback runs
     * and a following updateState starts from the same all-hidden state the constructor leaves.
     */
    public void hideAll() {
        setVisibility(GONE);
        views.downloadButton.setVisibility(GONE);
        views.pauseButton.setVisibility(GONE);
        views.statusLeft.setVisibility(GONE);
        views.statusRight.setVisibility(GONE);
        views.progressBar.setVisibility(GONE);
    }
}
