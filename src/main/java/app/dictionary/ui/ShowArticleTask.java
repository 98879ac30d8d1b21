/*
 * Shows the article of the first search hit. On tablets the hit goes straight to the dictionary
 * activity's showArticle; on phones it is opened through the activity's navigator as an article
 * target.
 */
package app.dictionary.ui;

import app.catalog.AppUtils;

import com.evrivo.core.Dictionary;

import java.util.List;

import app.navigation.ContentType;
import app.navigation.NavigationTarget;

public class ShowArticleTask implements Runnable {

    public final TranslationFragment owner;

    public ShowArticleTask(TranslationFragment owner, List results) {
        this.owner = owner;
        this.results = results;
    }

    public final List results;

    @Override
    public void run() {
        // results must be non-empty and its first element must be a Dictionary.SearchHit; any
        // further hits are not read.
        int articleId = ((Dictionary.SearchHit) results.get(0)).articleId;
        int groupId = ((Dictionary.SearchHit) results.get(0)).groupId;
        if (AppUtils.isTablet)
            owner.getDictionaryActivity().showArticle(null, articleId, groupId, null);
        else {
            owner.getDictionaryActivity().navigator.navigate(new NavigationTarget(ContentType.ARTICLE, articleId, groupId, null));
        }
    }
}
