/*
 * Shows a purchase prompt with a message, a buy button labelled with the current product's price
 * and a restore-purchases button. onCreate loads the three texts into fields, createContent
 * inflates the layout, wires each button to its listener and copies those fields into the views,
 * and onCreateView centers the title of the frame built by the base class.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.common.util.ResourceUtils;
import app.AppSettings;

import com.torvibex.dictionary.LaunchApplication;

import org.torrinex.dictionaries.R;

public class BuyDictionaryDialog extends CommonDialog {
    public TextView contentView;
    public Button buyButton;
    public Button restoreButton;
    public Spannable buyText;
    public String messageText;
    public String restoreText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the dialog frame, which holds the common title view found below.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) v.findViewById(R.id.common_dialog_title)).setGravity(Gravity.CENTER);
        return v;
    }

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are looked up by name through ResourceUtils rather than through
        // generated R constants.
        View v = inflater.inflate(ResourceUtils.getLayoutId("collocation_buy_dictionary_dialog_fragment"), container, false);
        contentView = (TextView) v.findViewById(ResourceUtils.getViewId("content_text"));

        buyButton = (Button) v.findViewById(ResourceUtils.getViewId("dialog_btn_buy"));
        restoreButton = (Button) v.findViewById(ResourceUtils.getViewId("dialog_btn_restore"));

        // Each listener keeps a reference to this dialog so that it can reach the hosting activity
        // when clicked.
        buyButton.setOnClickListener(new BuyClickListener(this));
        restoreButton.setOnClickListener(new RestoreClickListener(this));

        // These fields are filled in onCreate, so this step relies on onCreate having run before
        // the content is created.
        contentView.setText(messageText);
        buyButton.setText(buyText);
        restoreButton.setText(restoreText);

        return v;
    }

    @Override
    public void onCreate(Bundle savedState) {
        // The texts are loaded before super.onCreate, so they are already set for anything the base class
        // does during that call.
        buyText = android.text.SpannableString.valueOf(AppSettings.getInstance().createPriceSpan(getActivity(), LaunchApplication.getCurrentProduct().getPriceInfo()));
        // Both strings are looked up by resource name, so a renamed resource is not caught when
        // the code is compiled.
        restoreText = ResourceUtils.getStringByName("demo_head_restore_purchases");
        messageText = ResourceUtils.getStringByName("demo_content_buy_dictionary");
        super.onCreate(savedState);
    }
}
