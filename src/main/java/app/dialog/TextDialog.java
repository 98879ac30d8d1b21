package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.catalog.FontManager;
import app.common.util.AppUtils;
import app.common.util.ResourceUtils;
import app.common.util.TextFormatter;

import org.torrinex.dictionaries.R;

/**
 * A dialog that displays a text message.
 */
public class TextDialog extends CommonDialog {

    /**
     * Defines a container for the parameters of a <i>TextDialog</i>.
     */
    public static class TextDialogParams extends DialogArgs {
        public String html = "";
        public int textResId;
        public FontManager.TextRole styleSpec;

        /**
         * Coefficients 31 and 961 (31²) weight title, html and textResId. For example, hashes 1
         * and 2 and id 3 give 1 + 62 + 2883 = 2946. Int overflow wraps silently.
         */
        @Override public int computeHash() {
            int hash = hashOf(title) + (hashOf(html) * 31);
            hash = hash + (textResId * 961);
            return hash;
        }

        /**
         * Sets the message to be displayed by the dialog.
         * <p>This method clears a previously set text resource id.
         *
         * @param text  A text message; it will be stored as HTML. <b>null</b> is treated as empty text.
         * @param <T>   The actual type of parameters to be returned (for method chaining).
         * @return this instance, allowing to chain various methods when setting
         * parameters.
         */
        @SuppressWarnings("unchecked")
        public <T extends TextDialogParams> T setMessage(CharSequence text) {
            if (text == null) {
                text = "";
            }
            html = Html.toHtml(new SpannableString(text));
            textResId = 0;
            return (T)this;
        }
    }

    public final ClickExtras clickExtras = new ClickExtras();

    /**
     * Makes the links of a message open in the browser from the given activity.
     */
    public static class ClickExtras {
        public void applyLinks(final Activity activity, SpannableStringBuilder text) {
            for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
                final int start = text.getSpanStart(link);
                final int end = text.getSpanEnd(link);
                text.removeSpan(link);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AppUtils.openUrl(activity, link.getURL());
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** {@inheritDoc} */
    @Override public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View content = inflater.inflate(
                ResourceUtils.getLayoutId("common_dialog_text"),
                container,
                false);

        final TextView tv = (TextView) content.findViewById(R.id.common_dialog_message);
        showHtmlText(tv);
        return content;
    }

    public void showHtmlText(TextView tv) {
        // Links are applied before trimming, so they land on the parsed text. An html that trims
        // to nothing falls back to textResId in showText.
        final SpannableStringBuilder text = (SpannableStringBuilder) Html.fromHtml(((TextDialogParams) args).html);
        clickExtras.applyLinks(getActivity(), text);
        TextFormatter.trimSpannable(text);

        showText(tv, text, ((TextDialogParams) args).textResId);
    }

    /**
     * Displays a new message in the supplied <i>TextView</i>.
     *
     * @param tv         The view that will display the given message.
     * @param text       The text message that will be displayed; if it is <b>null</b> or empty,
     *                   the supplied resource id will be used instead.
     * @param resourceId A string resource identifier that will be displayed, if
     *                   <i>text</i> contains no characters (<b>null</b> or empty); if
     *                   <i>resourceId</i> is 0, the <i>TextView</i> is
     *                   hidden from the layout.
     */
    public void showText(TextView tv, CharSequence text, int resourceId) {
        if (text != null && text.length() > 0) {
            tv.setText(text);
        } else {
            if (resourceId == 0) {
                tv.setVisibility(View.GONE);
                return;
            }
            tv.setText(resourceId);
        }

        // The font style is applied only when styleSpec matches. Otherwise the layout's default
        // font stays.
        if(FontManager.matches(((TextDialogParams) args).styleSpec)) {
            FontManager.apply(((TextDialogParams) args).styleSpec,
                    tv);
        }

        // This undoes a GONE left by an earlier call with no text and id 0, since the same view
        // can be reused.
        tv.setVisibility(View.VISIBLE);
    }
}
