package com.torvibex.container.flashcard.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.AppSettings;
import app.shared.core.flashcards.ui.FlashcardButton;

import com.torvibex.container.SettingsFragment;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

/**
 * The flashcards main screen's list of what can be done (make a card, settings, quiz, ...): the
 * rows are the brand's (AppSettings.buildFlashcardMenu); a tap hands the row's button to the host
 * screen, the Callback.
 */
public class FCMainFragment extends Fragment {

    /** the host screen, which does what a row asks for */
    public interface Callback {
        void perform(FlashcardButton button);
    }

    public Callback callback;
    public ArrayList<SettingsFragment.SettingItem> items;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mflashcard_main_view, container, false);
        final LinearLayout mainContainer = (LinearLayout) view.findViewById(R.id.flashcard_main_container);
        items = AppSettings.getInstance().buildFlashcardMenu(inflater.getContext(), mainContainer, callback);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once per opening of the screen, not again when it comes back from another.
        if (savedInstanceState == null) {
            AppSettings.getInstance().onFlashcardMainShown(callback, getActivity());
        }
    }
}
