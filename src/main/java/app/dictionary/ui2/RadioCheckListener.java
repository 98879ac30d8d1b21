package app.dictionary.ui2;

import android.widget.CompoundButton;

/**
 * A language of the picture dictionary's header was chosen: the text is searched again in it.
 */
public class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PictureDictionaryFragment owner;

    public RadioCheckListener(PictureDictionaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            PictureDictionaryFragment.performSearch(owner, PictureDictionaryFragment.getSearchBox(owner).getText());
        }
    }
}
