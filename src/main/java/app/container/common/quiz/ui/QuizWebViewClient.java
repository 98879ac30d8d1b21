package app.container.common.quiz.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvibex.container.daos_quiz.ui.DoasQuizFragment;

/**
 * The client of a quiz card's page: the card stays where it is, links lead nowhere.
 */
public class QuizWebViewClient extends WebViewClient {

    public final DoasQuizFragment fragment;

    public QuizWebViewClient(DoasQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
