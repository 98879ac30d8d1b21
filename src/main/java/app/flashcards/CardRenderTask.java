/*
 * Renders the HTML of a list of cards on a worker thread and hands each side back to the
 * RenderManager's handler as a FrontSideHtmlTask or BackSideHtmlTask. The card's state picks which
 * sides still need rendering, and the box type picks which items go into each side. The manager's
 * cancel flag is checked before each card and again before each back side.
 */
package app.flashcards;

import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.flashcards.box.CardItem;
import app.flashcards.card.Card;
import app.dictionary.DictionaryStore;
import app.dictionary.HtmlExporter;
import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.WordItem;

import java.util.ArrayList;

/** Задача на рендеринг карточек */
public class CardRenderTask implements Runnable {
    public final RenderManager renderer;
    public final ArrayList cards;
    public final RenderManager.SkipMode skipMode;
    /**
     * Written into DictionaryStore.fontSize for the length of each render.
     */
    public final int dictionaryIndex;
    public final boolean showBackSide;

    /** Конструктор */
    public CardRenderTask(RenderManager parent, ArrayList c, RenderManager.SkipMode skip, int d, boolean b) {
        renderer = parent;
        cards = c;
        skipMode = skip;
        dictionaryIndex = d;
        showBackSide = b;
    }

    /**
     * Joins the HTML of several items into one document. Only items that CardItem.isValid accepts
     * are written.
     */
    public final String renderCards(CardItem... items) {

        //check illeagal cards
        ArrayList<CardItem> negativeCards = new ArrayList<CardItem>();
        // Invalid items are dropped silently. With items (a, b) where only a passes, a is written
        // alone with no separator.
        for (CardItem item : items ) { if (CardItem.isValid(item)) negativeCards.add(item); }

        // The global article font size is switched for the render and restored after build. On an
        // exception the method returns an empty string.
        int savedDictionaryIndex = DictionaryStore.fontSize;
        DictionaryStore.fontSize = dictionaryIndex;
        HtmlExporter exporter = new HtmlExporter(LaunchApplication.instance, renderer.dictionary);
        try {
            for (int cardIndex=0; cardIndex < negativeCards.size(); cardIndex++) {
                CardItem item = negativeCards.get(cardIndex);

                // The word list is selected and reset before the item's word is fetched by its
                // article and word index.
                renderer.dictionary.selectWordList(item.articleIndex);
                renderer.dictionary.resetList();

                WordItem wordItem = renderer.dictionary.getWordItem(item.articleIndex, item.wordIndex);
                // Card display settings: compact, with no sound, links, images, morphology or
                // settings panel, and the back-side flag from this task.
                wordItem.setCardMode(true);
                wordItem.setShowSound(false);
                wordItem.setCompact(true);
                wordItem.setShowLinks(false);
                wordItem.setShowBackSide(showBackSide);
                wordItem.setShowImages(false);
                wordItem.setShowMorphology(false);
                wordItem.getSettings().enabled = false;
                wordItem.forExport = true;

                exporter.writer.add(wordItem);
                // A separator goes before every written item except the first.
                exporter.needsSeparator = (cardIndex > 0);

                // The exporter captures engine output only while openArticle runs. Clearing the
                // listener keeps later output out of it.
                renderer.dictionary.getEngine().callbacks.listener = exporter;
                {
                    renderer.dictionary.setCurrentIndex(item.wordIndex);
                    renderer.dictionary.openArticle(wordItem.getArticleIndex());
                }
                renderer.dictionary.getEngine().callbacks.listener = null;
            }
        } catch (Exception e) {
            renderer.dictionary.getEngine().callbacks.listener = null;
            DictionaryStore.fontSize = savedDictionaryIndex;
            return "";
        }

        String html = exporter.build();
        DictionaryStore.fontSize = savedDictionaryIndex;
        return html;
    }

    @Override
    public void run() {
        // Cards are rendered in list order; a cancel stops at the next card or before a back side,
        // leaving later cards unrendered.
        cardLoop:
        for(Card card : (ArrayList<Card>) cards) {
            boolean cancelled = renderer.cancelRequested;
            if (cancelled)
                break;

            CardBox.CardBoxType type = card.box.type;
            Card.CardState state = card.state;
            CardEntry entry = card.entry;

            if (cancelled)
                break;

            // the cases are Card.CardState ordinals
            switch(state.ordinal()) {
                // Ordinals 0 and 1 render the front side and then fall through to render the back
                // as well. Ordinal 2 renders only the back, and any other state is skipped.
                case 0:
                case 1:
                    if (skipMode != RenderManager.SkipMode.SKIP_FRONT_SIDE) {
                        String html = null;
                        // Many-cards boxes render the entry's front item; other boxes build their
                        // front through AppSettings.
                        if (type == CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE) {
                            html = renderCards(entry.front);
                        } else {
                            html = AppSettings.getInstance()
                                              .toHtml(AppSettings.getInstance().prepareCard(card, renderer.dictionary));
                        }
                        // Posting makes the result task run on the handler's thread, so the card's
                        // fields change there rather than on this worker.
                        RenderManager.getHandler(renderer).post(new FrontSideHtmlTask(this, card, html));
                    }
                    // NO BREAK HERE
                case 2:
                    if (renderer.cancelRequested)
                        break cardLoop;
                    String html = null;
                    // The back of a many-cards card shows the front and back items in one
                    // document; other boxes show only the back item.
                    if (type == CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE) {
                        html = renderCards(entry.front, entry.back);
                    } else {
                        html = renderCards(entry.back);
                    }

                    RenderManager.getHandler(renderer).post(new BackSideHtmlTask(this, card, html));
                    break;
            }
        }
    }
}
