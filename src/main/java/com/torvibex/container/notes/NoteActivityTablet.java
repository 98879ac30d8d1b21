package com.torvibex.container.notes;

import org.torrinex.dictionaries.R;

/**
 * The note editor on tablets: the same editor, its text field kept to a readable width in the
 * middle of the screen.
 */
public class NoteActivityTablet extends NoteActivityPhone {

	@Override
	public int getLayoutId() {
		return R.layout.note_editor_tablet;
	}
}
