package app.core.main.flashcards.ui.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.flashcards.card.Card;

import java.util.LinkedList;
import java.util.List;

/**
 * Draws the cards' pages into pictures for the card grids, one card at a time, with one web view
 * kept out of sight: a page is loaded, and once it has loaded it is laid out at the grid's column
 * width and drawn into the card's thumbnail.
 */
public class CardRenderer {

    /** the height of a card picture to its width */
    public static final float CARD_RATIO = 4f / 3f;

    public final WebView webView;
    public final LinkedList<Job> queue = new LinkedList<>();
    public Job current;
    public boolean destroyed;

    /** a page to draw for a card, and what to run once it is drawn */
    public static class Job {
        public final Card card;
        public final String html;
        public final int width;
        public final Runnable done;

        public Job(Card card, String html, int width, Runnable done) {
            this.card = card;
            this.html = html;
            this.width = width;
            this.done = done;
        }
    }

    public CardRenderer(WebView webView) {
        this.webView = webView;
        webView.setWebViewClient(new PageClient());
    }

    /** Queues a card's page; done runs on the main thread when its thumbnail is drawn. */
    public void render(Card card, String html, int width, Runnable done) {
        if (destroyed) {
            return;
        }
        queue.add(new Job(card, html, width > 0 ? width : Math.max(webView.getRootView().getWidth() / 2, 1), done));
        if (current == null) {
            next();
        }
    }

    final void next() {
        current = queue.poll();
        if (current != null) {
            webView.loadDataWithBaseURL("shdd:/card", current.html, "text/html", "utf-8", null);
        }
    }

    final void draw() {
        final Job job = current;
        if (job == null || destroyed) {
            return;
        }
        final int height = (int) (job.width * CARD_RATIO);
        webView.measure(View.MeasureSpec.makeMeasureSpec(job.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        webView.layout(0, 0, job.width, height);
        final Bitmap bitmap = Bitmap.createBitmap(job.width, height, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        // The view goes back to the size its layout gives it.
        webView.requestLayout();
        if (job.card.thumbnail != null) {
            job.card.thumbnail.recycle();
        }
        job.card.thumbnail = bitmap;
        job.done.run();
        next();
    }

    /** Stops drawing and lets the web view go; cards still queued get no picture. */
    public void destroy() {
        destroyed = true;
        queue.clear();
        current = null;
        webView.stopLoading();
        webView.destroy();
    }

    /** Frees the cards' pictures. */
    public void releaseCards(List<Card> cards) {
        for (Card card : cards) {
            if (card.thumbnail != null) {
                card.thumbnail.recycle();
                card.thumbnail = null;
            }
        }
    }

    /** Draws the page once it has loaded (a moment later, once the view has painted it). */
    public final class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            view.postDelayed(new DrawTask(), 100);
        }
    }

    public final class DrawTask implements Runnable {
        @Override
        public void run() {
            draw();
        }
    }
}
