package com.torvibex.dictionary;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryStore;
import app.dictionary.ItemSettings;
import app.dictionary.adapter.HistoryCursorAdapter;
import app.engine.article.Loader;
import app.navigation.NavigationTarget;
import app.AppSettings;
import app.dictionary.ui.ArticleWebCallback;
import app.dictionary.ui.SeekBarTouchListener;
import app.dictionary.ui.SwitchAnimationListener;
import app.dictionary.ui.SwitchListener;
import app.dictionary.ui.TranslationFragment;
import app.dictionary.ui.WebViewSwitcher;
import app.dictionary.ui.WebViewSwitcher.WebViewHolder;
import app.catalog.DeviceUtils;
import app.catalog.ThemeSelector;

import com.torvibex.container.SettingsFontActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.container.SettingsFontFragment;
import com.torvibex.container.Utils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.widget.SwitcherLayout;

import org.torrinex.dictionaries.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Fragment that shows a translation article and switches to neighbouring articles by swipe
 */
public class TranslationSwipeFragment extends TranslationFragment {

	/** Object to work with WebViews and animation for its switching */
	public WebViewSwitcher switcherHelper;


	/**
	 * This value is used for apply translation settings for new object.
	 */
	public ItemSettings translationSettings = new ItemSettings();

	/** View that contains a font size control and only displayed when pinch to zoom event proceed */
	public LinearLayout zoomLayout;
	/** A seekbar that is displayed on {@link #zoomLayout} */
	public SeekBar fontSeekBar;
	/** A divider between demo view and the article */
	public View demoDivider;
	public final SwitcherLayout.PinchToZoomListener pinchListener = new FontZoomListener();

	/** Instantiates a new instance of TranslationSwipeFragment */
	public TranslationSwipeFragment() {
	}

	@Override
	public Loader createPresenter() {
		// The previous presenter is stopped before a new one is built.
		stopPresenter();
		ArticleWebCallback callback = new ArticleWebCallback(this);
		Loader presenter = new Loader(this, getActionBarActivity(), getManager(), getWebView(), false);
		presenter.callback = callback;
		return presenter;
	}

	@Override
	public void refreshToolbar() {
		AppSettings.getInstance().prepareView(mRoot, false);
		ThemeSelector selector = AppSettings.getInstance().getThemeSelector();
		if (selector != null) {
			selector.applyBackgroundUnlessFixed(true, mRoot);
			selector.applyBackgroundUnlessFixed(true, getWebView());
			selector.applyBackgroundUnlessFixed(true, mPopupView.findViewById(R.id.popup_web));
			if (mOptionsController.bottomBar != null) {
				selector.applyBackground(mOptionsController.bottomBar.root);
			}
		}
		// apply theme for all web views
		for (WebViewHolder holder : switcherHelper.webViews) {
			AppSettings.getInstance().prepareView(holder.layout,
					getActivity() instanceof StartTranslateActivity);
		}
		selector = AppSettings.getInstance().getThemeSelector();
		if (selector == null) {
			return;
		}
		selector.applyBackgroundUnlessFixed(true, mRoot.findViewById(R.id.switcher));
	}

	public WebViewSwitcher getSwitcherHelper() {
		return switcherHelper;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// create layout
		mRoot = inflater.inflate(R.layout.translation_swipe_view, container, false);
		ViewSwitcher switcher = (ViewSwitcher) mRoot.findViewById(R.id.switcher);
		switcherHelper = new WebViewSwitcher(switcher, inflater,
				new SwipeListener(), mOptionsController, mToolbarClickListener);
		// The first showNext makes a holder current, and webView and the bound views are then
		// taken from it.
		switcherHelper.showNext();
		switcherHelper.listeners.add(new SwitchListener(this));

		mWeb = switcherHelper.getCurrentHolder().webView;
		SwitcherLayout switcherLayout = switcherHelper.getCurrentHolder().layout;
		bindViews(switcherLayout);
		setDemoVisibility(View.GONE);

		if (DeviceUtils.idAttempted && DeviceUtils.isTestDevice(getActivity())) {
			DeviceUtils.addHiddenOpenButtons(getActivity(), getWebView());
		}

		initZoomControls(switcherLayout);
		enablePinchZoom(switcherLayout);

		return mRoot;
	}

	/**
	 * Wraps {@code TranslationQuery.findPair} to protect against exceptions.
	 * @param cms Word to search translation for.
	 * @return Pair of neighbouring words or null.
	 */
	public final Pair<WordItem, WordItem> lookupTranslationPair(WordItem cms) {
		// Any failure is reported as null, which onSwipe replaces with the fallback pair.
		try {
			List<String> reverses = cms.getSettings().reverses;
			Dictionary dictionary = getManager().getDictionary();
			return HistoryCursorAdapter.findPair(dictionary, getCacheManager(), reverses, cms);
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * This is an overriden method of base class. It creates and settings up
	 * {@link WordItem} object that will be used.
	 */
	@Override
	public WordItem maybeCreateSeeAlsoItem(NavigationTarget target, Dictionary dictionary, LinkedList<Integer> wordAddresses) {
		// Only the last address is used; an empty list throws here.
		WordItem result = dictionary.getWordItem(null, wordAddresses.getLast(), false, true);
		if (!TextUtils.isEmpty(target.highlight)) {
			result.withAnchor(target.highlight);
		}

		// Every item created here shares this one settings object. onSwipe gives switched items a
		// copy instead.
		result.setSettings(translationSettings);

		return result;
	}

	/**
	 * @param layout The main layout that is used to get views from
	 */
	public final void bindViews(SwitcherLayout layout) {
		mMainLoading = layout.findViewById(R.id.loading);
		mPopupView = layout.findViewById(R.id.popup);
		demoLayout = layout.findViewById(R.id.demo);
		demoDivider = layout.findViewById(R.id.demo_divider);
		mPromo = layout.findViewById(R.id.promo);
	}

	/**
	 * Initializes controls to zoom font size
	 * @param parentView View that contains zoom layout
	 */
	public final void initZoomControls(View parentView){
		zoomLayout = (LinearLayout) parentView.findViewById(R.id.zoom_seekbar_layout);
		fontSeekBar = (SeekBar) parentView.findViewById(R.id.article_fonts_seekbar);
		if(fontSeekBar != null) {
			// Seek bar range matches the output range of fontSizeToProgress.
			fontSeekBar.setMax(SettingsFontFragment.LIST_TEXT_STEPS);
			fontSeekBar.setOnTouchListener(new SeekBarTouchListener(this));
		}
	}

	/**
	 * Enables pinch action to article to zoom
	 * @param layout The layout where zoom action will be handled
	 */
	public final void enablePinchZoom(SwitcherLayout layout) {
		if (AppSettings.getInstance().isPinchZoomEnabled()) {
			layout.setPinchToZoomListener(pinchListener);
		}
	}

	@Override
	public void setDemoVisibility(int visibility) {
		demoLayout.setVisibility(visibility);
		// The divider is always hidden while a theme selector is set.
		demoDivider.setVisibility(AppSettings.getInstance().getThemeSelector() != null ? View.GONE : visibility);
	}

	/** Shows or hides the 'demo' views on the next page for the given item. */
	public final void updateDemoVisibility(WordItem item) {
		boolean demoVisible = LaunchApplication.isDemo() && item.isLocked();

		// The next holder becomes the current one after showNext, so it is configured before the
		// switch.
		WebViewHolder nextHolder = switcherHelper.getNextHolder();
		if (demoVisible) {
			if (!isTranslationActivity()) {
				// GONE lets the demo take the article's space; outside the translation screen,
				// INVISIBLE keeps the layout unchanged.
				nextHolder.webView.setVisibility(View.GONE);
			}
			View demoDivider = nextHolder.layout.findViewById(R.id.demo_divider);
			demoDivider.setVisibility(
					AppSettings.getInstance().getThemeSelector() == null ? View.VISIBLE : View.GONE);
			View demo = nextHolder.layout.findViewById(R.id.demo);
			demo.setVisibility(View.VISIBLE);
		} else {
			if (!isTranslationActivity()) {
				nextHolder.webView.setVisibility(View.INVISIBLE);
			}
			View demoDivider = nextHolder.layout.findViewById(R.id.demo_divider);
			demoDivider.setVisibility(View.GONE);
			View demo = nextHolder.layout.findViewById(R.id.demo);
			demo.setVisibility(View.GONE);
		}
	}

	public class SwipeListener implements SwitcherLayout.OnSwipeListener {

		/** {@inheritDoc} */
		@Override
		public void onSwipe(boolean showNext, float diff) {
			if (!canSwipe()) {
				return;
			}

			// hide keyboard
			app.common.util.AppUtils.hideKeyboard(getView());

			// find the switched item
			final WordItem currentItem = getPresenter().item;
			WordItem switchedItem = null;
			// A failed reverse lookup falls back to the stored fallback pair. Pair.first is the
			// previous item and pair.second the next one.
			if (currentItem.getSettings().reverseLookup) {
				Pair<WordItem, WordItem> pair = lookupTranslationPair(currentItem);
				if (pair == null) {
					pair = getManager().fallbackPair;
				}
				if (pair!=null){
					switchedItem = showNext ? pair.second : pair.first;
				}
			} else {
				Dictionary dictionary = getManager().getDictionary();
				final Pair<WordItem, WordItem> pair = dictionary.getNeighbours(currentItem);
				if (pair!=null){
					switchedItem = showNext ? pair.second : pair.first;
				}
			}

			if (switchedItem != null) {
				updateDemoVisibility(switchedItem);

				// prepare data for animation and execute it
				WebViewSwitcher helper = switcherHelper;
				// RELATIVE_TO_SELF offsets are multiplied by the view's own size, so the next view
				// is forced to full size before the fractions are applied.
				SwitcherLayout next = (SwitcherLayout) helper.switcher.getNextView();
				ViewGroup.LayoutParams params = next.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				next.setLayoutParams(params);

				// canSwipe rejects further swipes while this is set.
				helper.isFlipping = true;
				DisplayMetrics dm = LaunchApplication.instance.getResources().getDisplayMetrics();
				// Drag distance as a fraction of screen width, capped at 1. The sign is dropped
				// because the direction comes from showNext.
				float dx = Math.abs(diff);
				dx = dx / dm.widthPixels;
				dx = (dx > 1) ? 1 : dx;
				float fromDx = 0;
				float toDx = 0;
				float outEndDx = 0;
				// Both views continue from where the drag left them. With dx 0.3 and showNext, the
				// incoming view moves from 0.7 to 0 and the outgoing view from -0.3 to -1 of its
				// own width.
				if (showNext) {
					fromDx = 1 - dx;
					toDx = -dx;
					outEndDx = -1;
				} else {
					fromDx = dx - 1;
					toDx = dx;
					outEndDx = 1;
				}
				Animation inAnim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, fromDx, Animation.RELATIVE_TO_SELF, 0,
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
				Animation outAnim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, toDx, Animation.RELATIVE_TO_SELF, outEndDx,
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
				// Shorter for longer drags, so the rest of the move keeps a similar pace. Half a
				// screen (dx 0.5) gives 250 ms; a full-width drag gives 0 ms.
				long duration = (long) ((1f - dx) * 500f);
				inAnim.setDuration(duration);
				outAnim.setDuration(duration);

				helper.switcher.setInAnimation(inAnim);
				helper.switcher.setOutAnimation(outAnim);
				// The listener is on the outgoing animation only.
				outAnim.setAnimationListener(new SwitchAnimationListener(helper));

				// switch content using animation
				helper.showNext();

				// we have an item for new view
				switchedItem.setSettings(new ItemSettings(currentItem.getSettings()));

				DialogLauncher.ItemListener callback = getManager().listener;
				if (callback != null) {
					if (AppSettings.getInstance().isAutoPlayEnabled()) {
						callback.onItemLoaded(switchedItem);
					}
				}

				// apply flags
				final Bundle bundle = new Bundle();

				// The next article gets the same flags as the current one.
				if (mArgs.containsKey("flags")) {
					bundle.putBundle("flags", mArgs.getBundle("flags"));
				}

				final Bundle extra = Utils.createItemBundle(switchedItem, bundle);
				applyArgs(extra);
			}

			// Runs even when no neighbouring item was found.
			if (isTranslationActivity()) {
				getActionBarActivity().supportInvalidateOptionsMenu();
				if (!AppSettings.getInstance().isHostReady(getActionBarActivity())) {
					((MainNavDrawerActivity) getActionBarActivity()).getNavHelper().selectDefaultItem();
				}
			}
		}
	}

	/**
	 * Listener that listens for the pinch-to-zoom state
	 *
	 */
	public class FontZoomListener implements SwitcherLayout.PinchToZoomListener {

		public int initialFontSize = DictionaryStore.fontSize;
		public float startScrollX;
		public float startScrollY;

		@Override
		public void onPinchStart() {
			// Captured once per pinch, so each scale value is applied to the size at pinch start,
			// not added on top of earlier steps.
			initialFontSize = DictionaryStore.fontSize;
			// Scroll is kept as a fraction of content size so it can be restored after reflow.
			// max(...,1) avoids dividing by zero before content is laid out.
			startScrollX = (float)mWeb.getScrollX() / Math.max(mWeb.getContentWidth(), 1);
			startScrollY = (float)mWeb.getScrollY() / Math.max(mWeb.getContentHeight(), 1);
			if(getZoomLayout() != null){
				getZoomLayout().setVisibility(View.VISIBLE);
			}
			syncSeekBarProgress();
		}

		@Override
		public void onPinchScale(float scale) {
			int minValue = SettingsFontFragment.MIN_FONT_SIZE;
			int maxValue = SettingsFontFragment.MAX_FONT_SIZE;
			int userListStepsCount = SettingsFontFragment.LIST_TEXT_STEPS;
			// Font points per seek bar step.
			double k = (maxValue - minValue) / (double)(userListStepsCount);

			int initialJ = fontSizeToProgress(initialFontSize);

			// scale is treated as a change, not a factor: 0 means no change. ceil makes any
			// positive scale add at least one step. With 20 steps, 0.1 adds 2 and -0.05 removes 1.
			int stepsDelta = (int) Math.ceil((userListStepsCount * scale));
			int j = (initialJ + stepsDelta);
			int newValue = (int) (minValue + Math.ceil(j * k));
			// Clamped to the allowed range.
			newValue = (newValue < minValue) ? minValue : (newValue > maxValue) ? maxValue : newValue;

			// Work is done only when the size actually changes, to avoid reloading on every pinch
			// event.
			if (newValue != DictionaryStore.fontSize) {
				applyFontSize(newValue);
				setPendingPosition(startScrollX, startScrollY);
				// Calls the base onResume directly, skipping this class's override. The seek bar
				// is synced on the next line instead.
				TranslationSwipeFragment.super.onResume();
				syncSeekBarProgress();
			}
		}
	}

	/** Returns whether the article may be switched by a swipe now. */
	private boolean canSwipe() {
		// Blocks swipes while the popup is shown, work is busy, or a flip is running.
		return isSwipeEnabled() && mPopupView.getVisibility() != View.VISIBLE && !editMode && !switcherHelper.isFlipping
				&& AppSettings.getInstance().isSwipeEnabled()
				&& AppSettings.getInstance().isSwipeAllowedFor(getPresenter().item);
	}

	/**
	 * Stores a new article font size and applies it.
	 * @param fontSize Font size in points
	 */
	private void applyFontSize(int fontSize) {
		SharedPreferences preferences = DictionaryStore.getPreferences(getActivity());
		preferences.edit().putInt("font_size", fontSize).apply();
		// A font size set by pinch turns off key_match_font.
		preferences.edit().putBoolean("key_match_font", false).apply();
		DictionaryStore.fontSize = fontSize;
		// The holder is notified only once the dictionary is ready.
		if (com.torvibex.container.Utils.isDictionaryReady()) {
			LaunchApplication.instance.getDictionaryHolder().onFontSizeChanged();
		}
		SettingsFontActivity.onArticleFontSizeChanged();
	}

	/**
	 * Gets view with font zoom controls.
	 * @return View that contains all font change controls
	 */
	private LinearLayout getZoomLayout() {
		return zoomLayout;
	}

	/**
	 * Converts value of a font size in points to a value of a font size in zoomfactor.
	 * @param fontSize Font size in points
	 * @return Font size in zoomfactor
	 */
	public final int fontSizeToProgress(int fontSize) {
		int minValue = SettingsFontFragment.MIN_FONT_SIZE;
		int maxValue = SettingsFontFragment.MAX_FONT_SIZE;
		int userListStepsCount = SettingsFontFragment.LIST_TEXT_STEPS;
		// Linear map of points onto 0..LIST_TEXT_STEPS, rounded. If min were 10, max 30 and steps
		// 20, then 15 points would give 5.
		return (int) Math.round((fontSize - minValue) / (double) (maxValue - minValue)
				* userListStepsCount);
	}

	/** Applies current font size to fontSeekBar */
	private void syncSeekBarProgress() {
		if(fontSeekBar != null) {
			fontSeekBar.setProgress(fontSizeToProgress(DictionaryStore.fontSize));
		}
	}

	@Override
	public void onResume() {
		// Syncs the seek bar with a size that may have changed elsewhere.
		if(fontSeekBar != null) {
			int fontSize = DictionaryStore.fontSize;
			fontSeekBar.setProgress(fontSizeToProgress(fontSize));
		}
		super.onResume();
	}
}
