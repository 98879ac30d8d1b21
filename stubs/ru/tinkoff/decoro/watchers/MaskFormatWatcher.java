package ru.tinkoff.decoro.watchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import ru.tinkoff.decoro.MaskImpl;

/*
 * Small working replacement for MaskFormatWatcher of the input mask library ru.tinkoff.decoro
 * (decoro), which Maven Central doesn't serve. Only what the app calls: installed on a text
 * field, it keeps the field's text formatted by the mask as the user types.
 */
public class MaskFormatWatcher implements TextWatcher {

	public final MaskImpl mask;
	public boolean selfEdit;

	public MaskFormatWatcher(MaskImpl mask) {
		this.mask = new MaskImpl(mask);
	}

	/** watches the field and formats the text it has now */
	public void installOn(TextView view) {
		view.removeTextChangedListener(this);
		view.addTextChangedListener(this);
		final CharSequence text = view.getText();
		final String formatted = mask.format(text);
		if (!formatted.contentEquals(text)) {
			view.setText(formatted);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (selfEdit) {
			return;
		}
		final String formatted = mask.format(s);
		if (!formatted.contentEquals(s)) {
			selfEdit = true;
			s.replace(0, s.length(), formatted);
			selfEdit = false;
		}
	}
}
