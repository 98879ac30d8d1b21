/*
 * Builds two web-view layouts for a ViewSwitcher and maps the switcher's children back to their
 * holders. Each layout gets a draw callback that sizes its popup panel, a fill listener, a
 * pinch-zoom detector and a scroll/fling/down detector. Outside standalone fragments, each layout
 * also gets a search panel. showNext flips the switcher and tells each SwitchListener which holder
 * is now shown. getCurrentHolder and getNextHolder find a holder by comparing its layout with the
 * switcher's current or next view.
 */
package app.dictionary.ui;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import app.testmode.actionbar.SwitcherHost;
import app.dictionary.ui.panels.toolbar.SearchPanel;

import com.torvibex.dictionary.TranslationSwipeFragment;
import com.evrivo.widget.SwitcherLayout;
import com.evrivo.widget.WebView;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class WebViewSwitcher {

    public final List<WebViewHolder> webViews;
    
    /**
     * Public flag kept on the switcher object for callers that track whether a flip is under way.
     */
    public boolean isFlipping = false;

    /**
     * Created during field initialization, so it exists before the constructor fills webViews.
     */
    public final ViewSwitcher.ViewFactory viewFactory = new WebViewFactory(this);
    
    public final ViewSwitcher switcher;
    
    /**
     * Each entry gets onFlipTo with the newly shown holder after every showNext.
     */
    public final List<SwitchListener> listeners = new ArrayList<SwitchListener>();

    public interface SwitchListener {
	    void onFlip();
        void onFlipTo(WebViewHolder holder);
    }

    public WebViewSwitcher (final ViewSwitcher switcher, final LayoutInflater inflater, final TranslationSwipeFragment.SwipeListener swipeListener,
                            SwitcherHost helper, View.OnClickListener onClickListener) {

       	List<WebViewHolder> innerViews = new ArrayList<WebViewHolder>();

        // Two layouts are built, one for each of the two child views a ViewSwitcher holds.
        for (int i = 0; i < 2; i++) {
            SwitcherLayout layout = (SwitcherLayout) inflater.inflate(R.layout.theme_web_view, null);
            // Inflated without a parent, so the XML root's layout params are dropped and
            // match-parent params are set here by hand.
            layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            inflater.getContext();
            bindDrawCallback(layout);
            layout.setFillingListener(swipeListener);

            ScaleGestureDetector scaleDetector = new ScaleGestureDetector(inflater.getContext(), new ZoomGestureListener(layout));
            layout.setScaleGestureDetector(scaleDetector);

            GestureDetector gestureDetector = new GestureDetector(inflater.getContext(), new SwipeGestureListener(layout));
            layout.setGestureDetector(gestureDetector);

            WebView webView = (WebView) layout.findViewById(R.id.web);
            // The controller stays null for standalone fragments, so WebViewHolder.controller may
            // be null.
            SearchPanel controller = null;
            if(!helper.fragment.isStandalone()) {
                controller = helper.createSearchPanel(layout, webView, onClickListener);
            }
            innerViews.add(new WebViewHolder(layout, webView, controller));
        }
        this.webViews = innerViews;
        this.switcher = switcher;
        // ViewSwitcher.setFactory asks the factory for its child views right away, so this runs
        // last, after webViews and switcher are assigned.
        switcher.setFactory(viewFactory);
    }

    /**
     * Does nothing unless the root holds both a popup_panel view and a web view; the callback then
     * resizes the popup panel.
     */
    public static void bindDrawCallback(View root) {
        View info = root.findViewById(R.id.popup_panel);
        WebView web = (WebView) root.findViewById(R.id.web);
        if (info != null && web != null) {
            web.setOnDrawCallback(new WebViewSizeListener(info));
        }
    }

    public void showNext() {
        switcher.showNext();
        for (SwitchListener listener : listeners) {
            // Runs after the flip, so getCurrentHolder returns the holder just brought on screen.
            listener.onFlipTo(getCurrentHolder());
        }
    }

    public WebViewHolder getCurrentHolder() {
        for (WebViewHolder viewHolder : webViews) {
            if(viewHolder.layout.equals(switcher.getCurrentView()))
                return viewHolder;
        }
        // Thrown when the switcher shows a view not built by this class, for example before the
        // factory has added its children.
        throw new IllegalStateException("ViewSwitcher must contains only views from mInnerViews");
    }

    public WebViewHolder getNextHolder() {
        for (WebViewHolder viewHolder : webViews) {
            if(viewHolder.layout.equals(switcher.getNextView()))
                return viewHolder;
        }
        throw new IllegalStateException("ViewSwitcher must contains only views from mInnerViews");
    }

    /**
     * Turns pinch zoom into a running total passed to the layout. Each onScale adds the step
     * factor minus one. For example, factors 1.1 then 1.05 give 0.1 and then 0.15.
     */
    public class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        public final SwitcherLayout layout;
        public float sScale = 0;

        public ZoomGestureListener(SwitcherLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // Returning true from onScale makes the detector measure the next factor from this
            // event, so summing the step changes gives the whole change since onScaleBegin.
            sScale += detector.getScaleFactor() - 1f;
            layout.handleScale(sScale);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The total is reset at the start of each gesture, so one pinch never carries over
            // into the next.
            sScale = 0;
            layout.handleScaleBegin();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            layout.handleScaleEnd();
        }
    }

    /**
     * Passes scroll, fling and down events on to the layout.
     */
    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        public final SwitcherLayout layout;

        public SwipeGestureListener(SwitcherLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            // The first event can be null in scroll and fling callbacks, so the layout is called
            // only when both events are present.
            if (e1 != null && e2 != null) {
                layout.handleScroll(e1, e2, distanceX, distanceY);
            }
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            if (e1 != null && e2 != null) {
                layout.handleFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }


        /**
         * Returning true from onDown is needed for GestureDetector to report the scroll and fling
         * events that follow.
         */
        @Override
        public boolean onDown(final MotionEvent e) {
            if (e != null) {
                layout.handleDown(e);
            }
            return true;
        }
    }

    /**
     * Keeps one switcher child together with its web view and its optional search panel, which is
     * null for standalone fragments.
     */
    public static class WebViewHolder {
        public final SwitcherLayout layout;

        public final WebView webView;

        public final SearchPanel controller;

        public WebViewHolder(final SwitcherLayout layout, final WebView webView, final SearchPanel controller) {
            this.webView = webView;
            this.layout = layout;
            this.controller = controller;
        }
    }
}
