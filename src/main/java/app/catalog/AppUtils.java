package app.catalog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.AppSettings;
import app.catalog2.Product;
import app.dialog.CommonDialog;
import app.dialog.DialogTags;
import app.dialog.TextDialog;
import app.selection.ActivityType;
import app.selection.ListGroup;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.torrinex.dictionaries.R;

/**
 * Static helpers of the screens: layout, dialogs and navigation.
 */
public class AppUtils {

	/** true on a device with a tablet's screen (at least 600dp on its short side); set at start */
	public static boolean isTablet;

	public static void init(Context context) {
		isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static SharedPreferences getDefaultPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(LaunchApplication.instance);
	}

	/** a setting: the value saved under key, else the string resource of that name, else "" */
	public static String getSetting(String key) {
		final int id = app.common.util.ResourceUtils.getStringId(key);
		return getDefaultPreferences().getString(key, id != 0 ? app.common.util.ResourceUtils.getStringById(id) : "");
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readStream(InputStream in) throws IOException {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The strings of a JSON array, or null for no array.
	 */
	public static List<String> joinJsonStrings(JSONArray array) {
		if (array == null)
			return null;
		final List<String> list = new ArrayList<>(array.length());
		for (int i = 0; i < array.length(); i++)
			list.add(array.optString(i));
		return list;
	}

	// ---- dialogs

	/**
	 * A message with an OK button, shown under the tag (UNKNOWN for none).
	 */
	public static CommonDialog showInfoDialog(FragmentActivity activity, CharSequence message, DialogTags tag) {
		final TextDialog.TextDialogParams params = new TextDialog.TextDialogParams();
		params.setMessage(message);
		params.setButtons(CommonDialog.DialogButton.OK);
		return new TextDialog().showOfType(activity, params, tag, null);
	}

	public static CommonDialog showInfoDialog(FragmentActivity activity, CharSequence message) {
		return showInfoDialog(activity, message, DialogTags.UNKNOWN);
	}

	/**
	 * A warning that asks to go on: yes or no.
	 */
	public static CommonDialog showWarningDialog(FragmentActivity activity, CharSequence message, DialogTags tag) {
		final TextDialog.TextDialogParams params = new TextDialog.TextDialogParams();
		params.setMessage(message);
		params.setButtons(CommonDialog.DialogButton.YES, CommonDialog.DialogButton.NO);
		return new TextDialog().showOfType(activity, params, tag, null);
	}

	public static CommonDialog showErrorDialog(FragmentActivity activity, CharSequence message) {
		return showMessageDialog(activity, activity.getString(R.string.shdd_error), message);
	}

	public static CommonDialog showMessageDialog(FragmentActivity activity, CharSequence title, CharSequence message) {
		return showMessageDialog(activity, title, message, true, activity.getString(R.string.ok), null);
	}

	/**
	 * A titled message with one button; onOk runs when the button is pressed.
	 */
	public static CommonDialog showMessageDialog(FragmentActivity activity, CharSequence title, CharSequence message,
												 boolean cancelable, String okText, final Runnable onOk) {
		return showTextDialog(activity, title, message, cancelable, onOk, CommonDialog.DialogButton.positive(okText));
	}

	/**
	 * A text dialog with the given buttons; onPositive runs when its positive button is pressed.
	 */
	public static CommonDialog showTextDialog(FragmentActivity activity, CharSequence title, CharSequence message,
											  boolean cancelable, final Runnable onPositive, CommonDialog.DialogButton... buttons) {
		final TextDialog.TextDialogParams params = new TextDialog.TextDialogParams();
		params.setMessage(message);
		if (title != null)
			params.setTitle(title.toString());
		params.cancelable = cancelable;
		params.setButtons(buttons);
		final BroadcastReceiver receiver = onPositive == null ? null : new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (CommonDialog.ACTION_BUTTONS.equals(CommonDialog.getListenerType(intent))
						&& intent.getIntExtra(CommonDialog.EXTRA_BUTTON_TYPE, 0) == android.content.DialogInterface.BUTTON_POSITIVE)
					onPositive.run();
			}
		};
		return new TextDialog().show(activity, params, receiver);
	}

	/**
	 * The result of restoring purchases: the titled list of the restored products
	 * (PurchaseDialog); OK, or leaving it, opens the management of the first one's bases.
	 */
	public static CommonDialog showRestoreResult(FragmentActivity activity, int titleRes, List<String> productIds) {
		final List<Product> products = new java.util.ArrayList<>();
		if (productIds != null)
			for (String id : productIds)
				if (app.catalog2.ProductCatalog.getInstance().findProduct(id) != null)
					products.add(app.catalog2.ProductCatalog.getInstance().findProduct(id));
		return showPurchaseResult(activity, activity.getString(titleRes), null, products.toArray(new Product[0]));
	}

	/**
	 * The result of a purchase: its title and message, and the products it unlocked with their
	 * download sizes (PurchaseDialog); OK, or leaving it, opens the management of the first one's
	 * bases. Without products, just the message.
	 */
	public static CommonDialog showPurchaseResult(FragmentActivity activity, String title, String message, Product... products) {
		final List<Product> found = new java.util.ArrayList<>();
		for (Product product : products)
			if (product != null)
				found.add(product);
		if (found.isEmpty())
			return showMessageDialog(activity, title, message != null ? message : "");
		final app.dialogs.PurchaseDialog.PurchaseDialogBuilder args = new app.dialogs.PurchaseDialog.PurchaseDialogBuilder();
		args.setTitle(title);
		if (message != null)
			args.setMessage(message);
		args.setProducts(found.toArray(new Product[0]));
		return new app.dialogs.PurchaseDialog().show(activity, args, null);
	}

	// ---- layout

	/**
	 * Sets the visibility of every view under the root (the root included) whose tag is the given
	 * one.
	 */
	public static void setVisibilityByTag(View root, Object tag, int visibility) {
		if (tag.equals(root.getTag()))
			root.setVisibility(visibility);
		if (root instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
				setVisibilityByTag(group.getChildAt(i), tag, visibility);
		}
	}

	/**
	 * Centres a screen's content between side margins: each margin takes the given share (a
	 * fraction or float resource) of the screen's width, so wide screens keep readable lines.
	 */
	public static void applyLeftRightSpacer(Activity activity, int weightRes) {
		final View content = activity.findViewById(android.R.id.content);
		if (content == null)
			return;
		final TypedValue value = new TypedValue();
		activity.getResources().getValue(weightRes, value, true);
		final float weight = value.type == TypedValue.TYPE_FLOAT ? value.getFloat()
				: value.type == TypedValue.TYPE_FRACTION ? value.getFraction(1, 1) : 0f;
		final int margin = (int) (activity.getResources().getDisplayMetrics().widthPixels * weight);
		content.setPadding(margin, content.getPaddingTop(), margin, content.getPaddingBottom());
	}

	/**
	 * Lays the content out again for a new configuration: the screen may have become or stopped
	 * being a tablet's.
	 */
	public static void adjustLayout(Resources resources, ViewGroup content) {
		isTablet = resources.getConfiguration().smallestScreenWidthDp >= 600;
		if (content != null)
			content.requestLayout();
	}

	// ---- navigation

	/**
	 * Opens the screen of a drawer entry, in the way the brand config gives for it: stacked over
	 * the calling screen, or in its place. The argument is handed to the screen (a catalog filter,
	 * a serial ...); a product entry opens the product.
	 */
	public static void openScreen(ListGroup item, Activity activity, ActivityType type, Object argument) {
		final Class<? extends Activity> target;
		final Intent intent;
		switch (type) {
			case MY_DICTIONARIES_PRODUCT: {
				final Product product = item != null && item.product != null ? item.product : LaunchApplication.getCurrentProduct();
				if (product == null)
					return;
				target = WordsActivity.class;
				intent = new Intent(activity, target).putExtras(WordsActivity.createLaunchState(product, -1, null));
				break;
			}
			case CATALOGUE:
			case MY_DICTIONARIES:
			case FIND_DICTIONARY:
			case FIND_DICTIONARY_STATE:
			case MY_DICTIONARIES_MANAGE:
			case MY_DICTIONARY_MANAGE:
			case MY_DICTIONARIES_RESTORE: {
				// the catalog list, showing what the entry stands for
				target = com.torvibex.container.CatalogoActivity.class;
				intent = new Intent(activity, target).putExtra(com.torvibex.container.CatalogoActivity.EXTRA_SCREEN, type);
				if (argument instanceof app.catalog2.FilterManager.FilterType)
					intent.putExtra(com.torvibex.container.CatalogoActivity.EXTRA_FILTER, (app.catalog2.FilterManager.FilterType) argument);
				break;
			}
			case HISTORY:
				target = com.torvibex.dictionary.HistoryActivity.class;
				intent = new Intent(activity, target);
				break;
			case FAVORITES:
				target = com.torvibex.dictionary.FavoritesActivity.class;
				intent = new Intent(activity, target);
				break;
			case FLASHCARD:
			case FLASHCARDS:
				target = com.torvibex.container.flashcard.ui.FCMainActivity.class;
				intent = new Intent(activity, target);
				break;
			case INFO_HELP:
				target = com.torvibex.container.HelpItemsActivity.class;
				intent = new Intent(activity, target);
				break;
			case PONS_GAMES:
				target = com.torvibex.container.pons_games.game_settings.SettingsGamesActivity.class;
				intent = new Intent(activity, target);
				break;
			case SETTINGS:
				target = com.torvibex.container.SettingsActivity.class;
				intent = new Intent(activity, target);
				break;
			case IRREGULAR_VERBS:
				target = com.torvibex.container.WissenwertesActivity.class;
				intent = new Intent(activity, target).putExtra("w", ((com.torvibex.ActionBarActivity) activity).getActivityType());
				break;
			case INFO_SOFTWARE:
			case INFO_ADDITIONAL_BRAND_WEB:
			case INFO_PRIVACY_POLICY: {
				// the about text or the catalog's info text as a page of the info screen; the
				// brand's privacy policy, else the one of the assets
				final String page = new java.io.File(activity.getCacheDir(), type + ".html").getPath();
				final String policy = com.torvibex.container.PrivacyPolicyFragment.getPolicyUrl(activity);
				target = com.torvibex.container.WebViewInfoActivity.class;
				intent = new Intent(activity, target).putExtra("title", activity.getString(type.titleRes));
				if (type == ActivityType.INFO_PRIVACY_POLICY)
					intent.putExtra(policy != null ? "http_url" : "assets_path", policy != null ? policy : "privacy_policy.html");
				else if (copyStringToFile(type == ActivityType.INFO_SOFTWARE ? AppSettings.getInstance().getAboutHtml()
						: app.catalog2.ProductCatalog.getInstance().getInfoText(), page))
					intent.putExtra("file_path", page);
				break;
			}
			case INFO_EULA:
				target = com.torvibex.container.WebViewInfoActivity.class;
				intent = new Intent(activity, target).putExtra("title", activity.getString(type.titleRes))
						.putExtra("assets_path", AppSettings.getInstance().getEulaFiles()[0]);
				break;
			case INFO_NEWS:
				target = com.torvibex.container.NewsActivity.class;
				intent = new Intent(activity, target);
				break;
			case INFO_REPORT_PROBLEM:
				activity.startActivity(AppSettings.getInstance().createMailIntent(activity, "mailto:" + AppSettings.getInstance().getSupportEmail()));
				return;
			case INFO_RATE_APP:
				app.common.util.AppUtils.openStoreListing(activity, activity.getPackageName());
				return;
			default:
				return;
		}
		// a word list's mode is asked as a screen asks its own (ChildDrawerActivity.isChildMode):
		// with the calling screen and its own class
		final AppSettings.LaunchMode mode = AppSettings.getInstance().getLaunchMode(type, activity,
				activity.getClass() == target, target == WordsActivity.class ? activity.getClass() : target);
		intent.putExtra("drawer_navigation_method", mode);
		activity.startActivity(intent);
		if (mode == AppSettings.LaunchMode.REPLACE_CURRENT_ACTIVITY)
			activity.finish();
	}

	/**
	 * Makes a product whose bases are on the device the current one and opens its word list.
	 */
	public static void openDownloadedProduct(Activity activity, Product product, DownloadManager.DownloadStatus status) {
		// a downloaded base is checked first: one of another version, or one that can't be opened,
		// asks to be downloaded again (yes downloads it, no leaves it)
		if (status == DownloadManager.DownloadStatus.DOWNLOADED && activity instanceof com.torvibex.ActionBarActivity) {
			final app.catalog2.ProductFile full = product.getMainFile(false);
			final app.catalog2.ProductFile file = full != null && DownloadManager.getInstance().getStatus(product, full)
					== DownloadManager.DownloadStatus.DOWNLOADED ? full : product.getMainFile(true);
			final com.torvibex.ActionBarActivity screen = (com.torvibex.ActionBarActivity) activity;
			final Runnable again = new ProductActivation(product, file, screen);
			final DownloadLocation location = file == null ? null : DownloadManager.getInstance().getDownloadLocation(file);
			if (location != null && !com.torvibex.container.Utils.validateDictionary(file, location,
					new DownloadPromptRunnable(screen, again), new RedownloadPromptRunnable(screen, again)))
				return;
		}
		openScreen(new ListGroup(ActivityType.MY_DICTIONARIES_PRODUCT, product), activity,
				ActivityType.MY_DICTIONARIES_PRODUCT, status);
	}

	/**
	 * A question with yes and no; onYes runs when yes is pressed.
	 */
	public static CommonDialog showConfirmDialog(FragmentActivity activity, CharSequence message, final Runnable onYes) {
		return showYesNoDialog(activity, null, message, onYes);
	}

	/**
	 * The product whose bases were last asked for (a download started from its page or row), or
	 * null.
	 */
	public static Product currentProduct;

	/**
	 * Opens the page of a product over the calling screen: what it holds, how long it is available,
	 * and the controls to buy, try, download or open it.
	 */
	public static void openProduct(Activity activity, Product product) {
		activity.startActivity(new Intent(activity, com.torvibex.container.ProductActivity.class)
				.putExtra(com.torvibex.container.ProductFragment.ARG_PRODUCT, product.productId)
				.putExtra("as_child", true));
	}

	/**
	 * Hands each key of the object to the visitor, in the object's order; nothing for no object.
	 */
	public static void forEachEntry(org.json.JSONObject json, app.catalog2.JsonEntryVisitor visitor) {
		if (json == null)
			return;
		for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); )
			visitor.visit(keys.next(), json);
	}

	/** density-independent pixels in pixels of the screen */
	public static int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, LaunchApplication.instance.getResources().getDisplayMetrics());
	}

	/** true for an index or state the engine gives for something it found: not negative */
	public static boolean isValidIndex(int index) {
		return index >= 0;
	}

	/**
	 * A spinning wait dialog with a message.
	 */
	public static class ProgressDialog2 extends android.app.ProgressDialog {
		public ProgressDialog2(Context context) {
			this(context, null);
		}

		public ProgressDialog2(Context context, CharSequence message) {
			super(context);
			setIndeterminate(true);
			if (message != null)
				setMessage(message);
		}
	}

	/**
	 * Downloads the file at url into localFile while a dialog shows the progress; the receiver is
	 * told how it ended.
	 */
	public static void showDownloadDialog(FragmentActivity activity, String url, java.io.File localFile, long size,
										  com.torvibex.dictionary.DownloadUtilsDialog.Receiver receiver) {
		com.torvibex.dictionary.DownloadUtilsDialog.forDownload(url, localFile, size, receiver)
				.show(activity.getSupportFragmentManager(), "download");
	}

	/**
	 * A message of a failure with a retry button; retry runs when it is pressed.
	 */
	public static CommonDialog showRetryDialog(FragmentActivity activity, Runnable retry, CharSequence message) {
		return showMessageDialog(activity, null, message, true, activity.getString(R.string.retry), retry);
	}

	/** the action of the local broadcast that the user's word lists (history, favourites ...) changed */
	public static final String ACTION_LISTS_CHANGED = "org.torrinex.dictionaries.LISTS_CHANGED";

	/**
	 * Tells the screens that show the user's word lists that these changed.
	 */
	public static void notifyChanged(Context context) {
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent(ACTION_LISTS_CHANGED));
	}

	/**
	 * The web address of the store listing of the product's stand-alone app, or of this app when
	 * there is no product (or it has no app of its own).
	 */
	public static String buildProductUrl(Context context, Product product) {
		final String standalone = product != null ? app.catalog2.ProductKey.getStandalonePackageName(product) : null;
		return "http://market.android.com/details?id=" + (standalone != null ? standalone : context.getPackageName());
	}

	/**
	 * The app, its version and the device, for mails to support.
	 */
	public static String buildDeviceInfoText(Context context) {
		return "App: " + context.getPackageName() + " " + LaunchApplication.getVersionName()
				+ "\nAndroid: " + android.os.Build.VERSION.RELEASE + " (API " + android.os.Build.VERSION.SDK_INT + ")"
				+ "\nDevice: " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}

	/**
	 * The text of a mail to support about a forgotten password: the string "eac_reset_email_body"
	 * and the product's title, where there are.
	 */
	public static String createResetEmailBody(Context context, Product product) {
		final int id = context.getResources().getIdentifier("eac_reset_email_body", "string", context.getPackageName());
		final String text = id != 0 ? context.getString(id) : "";
		return product == null ? text : text + "\n" + product.getTitle();
	}

	/**
	 * A mail to support (the string "support_email"), with the device's details under the body;
	 * throws ActivityNotFoundException where no mail app is.
	 */
	public static void sendEmail(Context context, String subject, String body, String deviceInfo) {
		final int id = context.getResources().getIdentifier("support_email", "string", context.getPackageName());
		final String address = id != 0 ? context.getString(id) : "";
		final Intent intent = createFeedbackEmailIntent(address, body, deviceInfo)
				.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Registers a receiver of the app's local broadcasts of an action (settings changes and the like). */
	public static void registerReceiver(android.content.BroadcastReceiver receiver, String action) {
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(com.torvibex.dictionary.LaunchApplication.instance)
				.registerReceiver(receiver, new android.content.IntentFilter(action));
	}

	public static void unregisterReceiver(android.content.BroadcastReceiver receiver) {
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(com.torvibex.dictionary.LaunchApplication.instance)
				.unregisterReceiver(receiver);
	}

	/**
	 * The notes database helper of the current product while a screen holds it, had from
	 * OpenHelperManager; the screen that got it releases it (OpenHelperManager.releaseHelper) and
	 * sets this to null.
	 */
	public static app.storage.NotesDbHelper databaseHelper;

	public static void initDatabaseHelper(Context context) {
		// a helper released and closed by another screen is had anew
		if (databaseHelper == null || !databaseHelper.isOpen()) {
			databaseHelper = com.j256.ormlite.android.apptools.OpenHelperManager.getHelper(context, app.storage.NotesDbHelper.class);
		}
	}

	/** the notes database helper of the current product (see databaseHelper) */
	public static app.storage.NotesDbHelper getNotesDbHelper(Context context) {
		initDatabaseHelper(context);
		return databaseHelper;
	}

	/** set once the wide search layout was shown; from then on the search bar follows the orientation */
	public static boolean wasShown;

	/** action bar custom view params: the whole bar */
	public static androidx.appcompat.app.ActionBar.LayoutParams createActionBarParams() {
		return new androidx.appcompat.app.ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** action bar custom view params: as wide as needed, at the end of the bar */
	public static androidx.appcompat.app.ActionBar.LayoutParams createEndAlignedParams() {
		return new androidx.appcompat.app.ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL);
	}

	/** row params: as wide as needed, the row's height */
	public static android.widget.LinearLayout.LayoutParams createMatchWrapParams() {
		return new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** row params: the width left over, the row's height */
	public static android.widget.LinearLayout.LayoutParams createWeightedParams() {
		return new android.widget.LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1f);
	}

	/**
	 * A code scanned for the registration dialog: it goes into the dialog's serial field, where
	 * the user registers it. True when the dialog is done with (never here: the user confirms).
	 */
	public static boolean handleEmailResult(Activity activity, android.app.Dialog dialog, String code) {
		final View field = dialog.findViewById(app.common.util.ResourceUtils.getViewId("reg_dlg_enter_serial_edit_text"));
		if (code != null && field instanceof android.widget.EditText)
			((android.widget.EditText) field).setText(code);
		return false;
	}

	// ---- the session's dictionaries by language

	/**
	 * The session's dictionary set to the DICTIONARY list whose source language is the given one
	 * (an ISO code); null while the session is closed or when no list has that language.
	 */
	public static com.evrivo.core.Dictionary getDictionaryForLanguage(String language) {
		final com.evrivo.core.Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
		if (dictionary == null)
			return LaunchApplication.instance.isGameOnly() ? LaunchApplication.instance.getDialogLauncher().getGameDictionary(language) : null;
		final int index = findListOfLanguage(dictionary, app.dictionary.Language.fromCode(language).languageId);
		return index < 0 ? null : dictionary.selectWordList(index);
	}

	/** the index of the dictionary's DICTIONARY list from the language (engine id), or -1 */
	public static int findListOfLanguage(com.evrivo.core.Dictionary dictionary, int languageId) {
		for (int i = 0; i < dictionary.getWordListCount(); i++) {
			final app.translation.TranslationPair pair = dictionary.getTranslationPair(i);
			if (pair.getListType() == com.evrivo.wrappers.engine.JNIEngine.eWordListType.DICTIONARY
					&& app.common.util.DictionaryUtils.reverseBytes(pair.getSourceLanguage()) == languageId)
				return i;
		}
		return -1;
	}

	/**
	 * The index of the word in the dictionary's current list: for a language written in
	 * hieroglyphs only the word itself, for others the word or the nearest one; -1 for none.
	 */
	public static int findWordIndex(com.evrivo.core.Dictionary dictionary, String word, boolean hieroglyphs) {
		return hieroglyphs ? dictionary.findWord(word, true) : dictionary.findWord(word);
	}

	/**
	 * The entry of the item's word in the session's dictionary from the language (engine id), or
	 * null when that dictionary has no such word.
	 */
	public static com.evrivo.core.WordItem findEntry(com.evrivo.core.WordItem item, int languageId) {
		final com.evrivo.core.Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
		if (dictionary == null || item == null)
			return null;
		final int list = findListOfLanguage(dictionary, languageId);
		if (list < 0)
			return null;
		final int index = dictionary.selectWordList(list).findWord(item.getWord(), true);
		return index < 0 ? null : dictionary.getWordItem(index);
	}

	/** true when the item's word is among the favourites */
	public static boolean isWordFavouriteMatch(com.evrivo.core.WordItem item, com.evrivo.core.Dictionary dictionary) {
		// one look-up of the word; load would read every favourite
		final app.storage.FavouritesManager favourites = new app.storage.FavouritesManager(LaunchApplication.instance);
		favourites.open();
		try {
			return favourites.contains(item);
		} finally {
			favourites.close();
		}
	}

	/**
	 * Tells that the demo doesn't hold this part and the full version does.
	 */
	public static class DemoDialog extends android.app.AlertDialog {
		public DemoDialog(Activity activity) {
			super(activity);
			setMessage(activity.getString(R.string.demo_part_locked));
			setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (android.content.DialogInterface.OnClickListener) null);
		}
	}

	/**
	 * Tells that there is no sound for a word or a language, so it can't be played.
	 */
	public static class MissSoundDialog extends android.app.AlertDialog {
		public MissSoundDialog(Activity activity, String name) {
			super(activity);
			setMessage(activity.getString(R.string.sound_base_missing, name));
			setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), (android.content.DialogInterface.OnClickListener) null);
		}
	}

	/** a spelling game base of the language ships with the app (assets/games/<code>...) */
	public static boolean isLanguageInstalled(Context context, String languageCode) {
		for (String name : app.common.util.AssetFiles.listAssets(context, "games")) {
			if (name.toLowerCase(java.util.Locale.ROOT).startsWith(languageCode.toLowerCase(java.util.Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	/** the product file is in the app or downloaded */
	public static boolean isProductInstalled(Context context, app.catalog2.ProductFile file) {
		for (app.catalog2.Product product : app.catalog2.ProductCatalog.getInstance().getProductList()) {
			if (product.getFiles().contains(file)) {
				final DownloadManager.DownloadStatus status = DownloadManager.getInstance().getStatus(product, file);
				return status != null && status.isAnyOf(DownloadManager.DownloadStatus.ASSETS, DownloadManager.DownloadStatus.DOWNLOADED);
			}
		}
		return false;
	}

	/**
	 * The entry of the row the cursor stands at in a user word list table (see ItemTable): a
	 * folder, or a word as a TextEntry.
	 */
	public static app.storage.StorageEntry readEntry(android.database.Cursor cursor) {
		final long id = cursor.getLong(cursor.getColumnIndexOrThrow(app.storage.ItemTable.COLUMN_ID));
		final String name = cursor.getString(cursor.getColumnIndexOrThrow(app.storage.ItemTable.COLUMN_NAME));
		final String path = cursor.getString(cursor.getColumnIndexOrThrow(app.storage.ItemTable.COLUMN_PATH));
		final long time = cursor.getLong(cursor.getColumnIndexOrThrow(app.storage.ItemTable.COLUMN_TIME));
		if (cursor.getInt(cursor.getColumnIndexOrThrow(app.storage.ItemTable.COLUMN_FOLDER_FLAG)) != 0)
			return new app.storage.StorageEntry(id, name, path, time, app.storage.StorageEntry.EntryKind.Folder);
		return new app.storage.TextEntry(id, name, path, time,
				cursor.getString(cursor.getColumnIndexOrThrow(app.storage.ItemTable.COLUMN_WORD)),
				cursor.getInt(cursor.getColumnIndexOrThrow(app.storage.ItemTable.COLUMN_LIST)),
				cursor.getInt(cursor.getColumnIndexOrThrow(app.storage.ItemTable.COLUMN_INDEX)),
				cursor.getString(cursor.getColumnIndexOrThrow(app.storage.ItemTable.COLUMN_LANGUAGE)));
	}

	/**
	 * A titled question with yes and no; onYes runs when yes is pressed.
	 */
	public static CommonDialog showYesNoDialog(FragmentActivity activity, CharSequence title, CharSequence message, final Runnable onYes) {
		return showTextDialog(activity, title, message, true, onYes, CommonDialog.DialogButton.YES, CommonDialog.DialogButton.NO);
	}

	/** Gives a settings row the background of the chosen theme, where there is one. */
	public static void styleLayout(android.view.View view) {
		if (view != null && app.AppSettings.getInstance().getThemeSelector() != null) {
			app.AppSettings.getInstance().getThemeSelector().applyBackgroundUnlessFixed(true, view);
		}
	}

	/**
	 * The dialog that holds the screen now, or null: while one is shown, the screen's own
	 * selection waits.
	 */
	public static android.app.Dialog captureScreen(FragmentActivity activity) {
		return activity instanceof com.torvibex.ActionBarActivity
				? com.torvibex.ActionBarActivity.getDialog((com.torvibex.ActionBarActivity) activity) : null;
	}

	/** a switch of the settings, from the app's default preferences */
	public static boolean getBooleanPreference(String key, boolean defaultValue) {
		return getDefaultPreferences().getBoolean(key, defaultValue);
	}

	/**
	 * A question whose yes button carries its own text; onYes runs when it is pressed.
	 */
	public static CommonDialog showConfirmDialog(FragmentActivity activity, CharSequence message, CharSequence yesText,
			final Runnable onYes) {
		return showTextDialog(activity, null, message, true, onYes,
				CommonDialog.DialogButton.positive(yesText.toString()), CommonDialog.DialogButton.NO);
	}

	/**
	 * Registers the current product (with none open, or a free one: the catalog's products that
	 * take a code and aren't the user's yet) with a serial typed in a dialog. The serial server
	 * checks it (once READ_PHONE_STATE is granted, as the device's id goes with it): an accepted
	 * serial is kept for the products and closes the dialog, a refused one leaves the dialog open
	 * under the server's message. True only when the product is already registered with this
	 * serial, so there is nothing to check; an empty serial is refused here.
	 */
	public static boolean registerSerial(com.torvibex.ActionBarActivity activity, android.app.Dialog dialog, String serial) {
		final java.util.LinkedList<Product> products = new java.util.LinkedList<>();
		final Product current = LaunchApplication.getCurrentProduct();
		if (current != null && !current.isFree())
			products.add(current);
		else
			for (Product item : app.catalog2.ProductCatalog.getInstance().getProductList())
				if (app.catalog2.ProductKey.hasExtraEnterCode(item) && !item.isOwned())
					products.add(item);
		if (products.isEmpty() || serial == null || serial.trim().isEmpty()) {
			showErrorDialog(activity, activity.getString(R.string.enter_serial_invalid));
			return false;
		}
		final Product product = products.getFirst();
		if (serial.equals(DictionaryRef.prefs.getString(DictionaryRef.serialKey(product), null))
				&& DictionaryRef.hasValidSerial(product)) {
			return true;
		}
		activity.onProductChanged(new SerialManager.SerialCheckTask(activity, dialog, products, serial));
		return false;
	}

	/** the subject of a mail to support: the app's name and, where there is one, the product's title */
	public static String getSubjectText(Context context, Product product) {
		final String app = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		return product == null ? app : app + ": " + product.getTitle();
	}

	/** an article heading with its runs of white space made one space, trimmed */
	public static String normalizeHeader(String header) {
		return header == null ? null : header.trim().replaceAll("\\s+", " ");
	}

	/** Writes the text to the file at path, replacing it; false when it can't be written. */
	public static boolean copyStringToFile(String text, String path) {
		try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(path), "UTF-8")) {
			out.write(text);
			return true;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** reads the saved search state (direction, position, mode) into the session's store */
	public static void applySearchSettings(app.dictionary.DialogLauncher launcher) {
		app.dictionary.DictionaryStore.load(launcher.context);
	}

	/** whether a screen is a word list or the about page, whose reports name the product */
	public static boolean isWordsOrAboutActivity(Activity activity) {
		return activity instanceof com.torvibex.dictionary.WordsActivity
				|| activity instanceof com.torvibex.container.WebViewInfoActivity;
	}

	/** A titled message with an OK button, shown under the tag. */
	public static CommonDialog showInfoDialog(FragmentActivity activity, CharSequence title, CharSequence message, DialogTags tag) {
		final TextDialog.TextDialogParams params = new TextDialog.TextDialogParams();
		params.setMessage(message);
		params.setTitle(title.toString());
		params.setButtons(CommonDialog.DialogButton.OK);
		return new TextDialog().showOfType(activity, params, tag, null);
	}

	/** the size in bytes of the content a Uri names (a file, a provider's file), -1 when it can't be told */
	public static long getFileSize(android.content.ContentResolver resolver, android.net.Uri uri) {
		if (android.content.ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			final java.io.File file = new java.io.File(uri.getPath());
			return file.isFile() ? file.length() : -1;
		}
		final android.database.Cursor cursor = resolver.query(uri, new String[] {android.provider.OpenableColumns.SIZE}, null, null, null);
		try {
			return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : -1;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/** the file's whole text, read as UTF-8 */
	public static String readFileToString(java.io.File file) throws IOException {
		return readStream(new java.io.FileInputStream(file));
	}

	/** the index of the first of the words the dictionary has, as findWordIndex finds it; -1 for none */
	public static int findWordIndex(com.evrivo.core.Dictionary dictionary, List<String> words, boolean hieroglyphs) {
		for (String word : words) {
			final int index = findWordIndex(dictionary, word, hieroglyphs);
			if (index >= 0)
				return index;
		}
		return -1;
	}

	/** the text without its accents: "café" gives "cafe" */
	public static String stripAccents(String text) {
		return java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/** The screen of the activity as it shows now, drawn into a bitmap (at least 3 by 3 pixels). */
	public static android.graphics.Bitmap captureScreen(Activity activity) {
		final View screen = activity.getWindow().getDecorView();
		final android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(3, screen.getWidth()),
				Math.max(3, screen.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	/**
	 * A blurred copy of the bitmap: each pixel the mean of the square of pixels radius around it (a
	 * box blur, along the rows and then along the columns).
	 */
	public static android.graphics.Bitmap blurBitmap(android.graphics.Bitmap source, int radius) {
		final int width = source.getWidth(), height = source.getHeight();
		final int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		final int[] rows = new int[pixels.length];
		for (int y = 0; y < height; y++)
			boxBlur(pixels, rows, y * width, 1, width, radius);
		for (int x = 0; x < width; x++)
			boxBlur(rows, pixels, x, width, height, radius);
		return android.graphics.Bitmap.createBitmap(pixels, width, height, android.graphics.Bitmap.Config.ARGB_8888);
	}

	/** the mean colours of the count pixels from start, step apart, each over radius either side */
	static void boxBlur(int[] in, int[] out, int start, int step, int count, int radius) {
		for (int i = 0; i < count; i++) {
			final int[] sum = new int[4];
			final int from = Math.max(0, i - radius), to = Math.min(count - 1, i + radius);
			for (int k = from; k <= to; k++)
				for (int channel = 0; channel < 4; channel++)
					sum[channel] += (in[start + k * step] >>> (channel * 8)) & 0xFF;
			int color = 0;
			for (int channel = 0; channel < 4; channel++)
				color |= sum[channel] / (to - from + 1) << (channel * 8);
			out[start + i * step] = color;
		}
	}

	/**
	 * The word games' history of the questions asked, files/games/historycorrect.json (a JSON array
	 * of {"index": n}), which the quizzes of every word list share: first the array (empty when
	 * there is no file yet), second the file's path.
	 */
	public static android.util.Pair<JSONArray, String> readHistory(String wordlistName) {
		final java.io.File file = new java.io.File(new java.io.File(LaunchApplication.instance.getFilesDir(), "games"),
				"historycorrect.json");
		JSONArray history = new JSONArray();
		try {
			if (file.isFile())
				history = new JSONArray(readFileToString(file));
		} catch (IOException | org.json.JSONException e) {
			e.printStackTrace();
		}
		return new android.util.Pair<>(history, file.getAbsolutePath());
	}

	/** a copy of the array without its entry at index */
	public static JSONArray removeJsonEntry(JSONArray array, int index) throws org.json.JSONException {
		final JSONArray copy = new JSONArray();
		for (int i = 0; i < array.length(); i++)
			if (i != index)
				copy.put(array.get(i));
		return copy;
	}

	/** readHistory under the name the word quiz calls it */
	public static android.util.Pair<JSONArray, String> getWordsAndTopicsJson(String wordlistName) {
		return readHistory(wordlistName);
	}

	/** removeJsonEntry under the name the word quiz's answer calls it */
	public static JSONArray removeItem(JSONArray array, int index) throws org.json.JSONException {
		return removeJsonEntry(array, index);
	}

	/** Adds the word to the favourites' folder given by the names from the root down. */
	public static void addFavourite(Activity activity, app.storage.FavouritesManager favourites,
			com.evrivo.core.WordItem item, List<String> folder) {
		favourites.addWord(item, folder);
	}

	/** an entry's text as a screen shows it: the engine's text without surrounding spaces */
	public static String toDisplayString(String wordData) {
		return wordData == null ? "" : wordData.trim();
	}

	/** the value; a null one throws, where a screen cannot go on without it */
	public static <T> T checkNotNull(T value) {
		if (value == null)
			throw new NullPointerException();
		return value;
	}

	/** whether an entry kind (Dictionary.getItemType) is one a list draws in a style of its own: any known kind */
	public static boolean isStyledType(int type) {
		return type >= 0;
	}

	/** whether an entry kind is a heading: any kind but a word (0) */
	public static boolean isHeaderType(int type) {
		return type > 0;
	}

	/** shows a short message at the bottom of the screen */
	public static void showToast(Context context, CharSequence text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** A short message with an icon beside it. */
	public static void showToast(Context context, CharSequence text, int iconRes) {
		final android.widget.Toast toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
		final android.widget.TextView view = new android.widget.TextView(context);
		view.setText(text);
		view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		toast.setView(view);
		toast.show();
	}

	/**
	 * Reads the catalog's products (again when forced); false when it can't be read or none of them
	 * is the current product yet.
	 */
	public static boolean loadProducts(boolean force) {
		try {
			if (force)
				app.catalog2.ProductCatalog.getInstance().loadProducts();
			return LaunchApplication.getCurrentProduct() != null;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** the options of the bases' dictionary that the app's settings give: the word list's saved direction */
	public static int getOptions(app.dictionary.DictionaryHolder holder) {
		return holder.getDictionary().isDirectionEnabled(app.dictionary.DictionaryStore.direction) ? app.dictionary.DictionaryStore.direction : 0;
	}

	/** Makes the word list open at the entry (its index in the first list) next time. */
	public static void selectEntry(Context context, app.dictionary.DictionaryHolder holder, int entry) {
		app.dictionary.DictionaryStore.direction = 0;
		app.dictionary.DictionaryStore.index = entry;
		app.dictionary.DictionaryStore.save(context);
	}

	/** a product's line in a mail to support: its title and id; the app's name where there is none */
	public static String buildProductInfoText(Context context, Product product) {
		if (product == null)
			product = com.torvibex.dictionary.LaunchApplication.getCurrentProduct();
		return product == null ? String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				: "Product: " + product.getTitle() + " (" + product.productId + ")";
	}

	/** a mail to the address, its text the body with the device's details under it */
	public static Intent createFeedbackEmailIntent(String address, String body, String deviceInfo) {
		return new Intent(Intent.ACTION_SENDTO, android.net.Uri.fromParts("mailto", address, null))
				.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + deviceInfo);
	}

	/**
	 * The message of a flashcard screen of the given kind, to be given to its dialog; the dialog's
	 * buttons also go to the listener (none for null).
	 */
	public static app.dictionary.brand.flashcards.dialogs.ConfirmDialog.Setup dialogSetup(DialogTags kind,
			CommonDialog.ResultListener listener) {
		return new app.dictionary.brand.flashcards.dialogs.ConfirmDialog.Setup(kind, listener);
	}

	/**
	 * The colour of a learning score (the share of a box's cards known, a spelling word's
	 * accuracy), in percent: from red at 0 to green at 100.
	 */
	public static int getCardColor(android.content.Context context, int percent) {
		return android.graphics.Color.HSVToColor(new float[] {Math.max(0, Math.min(100, percent)) * 1.2f, 0.9f, 0.75f});
	}

	/**
	 * The quiz database of the current product, opened on first use; another product's is closed
	 * and this one's opened in its place.
	 */
	public static com.torvibex.container.daos_quiz.quiz_db.QuizDbHelper getQuizDbHelper(android.content.Context context) {
		final String name = "quiz" + LaunchApplication.getCurrentProduct().productId;
		if (com.torvibex.container.daos_quiz.quiz_db.QuizDbHelper.instance == null
				|| !name.equals(com.torvibex.container.daos_quiz.quiz_db.QuizDbHelper.instance.getDatabaseName())) {
			if (com.torvibex.container.daos_quiz.quiz_db.QuizDbHelper.instance != null)
				com.torvibex.container.daos_quiz.quiz_db.QuizDbHelper.instance.close();
			com.torvibex.container.daos_quiz.quiz_db.QuizDbHelper.instance =
					new com.torvibex.container.daos_quiz.quiz_db.QuizDbHelper(context.getApplicationContext());
		}
		return com.torvibex.container.daos_quiz.quiz_db.QuizDbHelper.instance;
	}

	// ---- the games hub: the user's choice of words for the games of a language pair

	/**
	 * The words and the groups of words the user chose for the games of the language pair, as the
	 * word picker saved them: JSON arrays of {"globalindex", "word" or "name", "ierarhy": the
	 * path of group positions from the games base's root}; empty arrays when nothing is chosen.
	 */
	public static android.util.Pair<JSONArray, JSONArray> loadSavedSelection(SharedPreferences store, String from, String to) {
		return new android.util.Pair<>(readJsonArray(store, from + to + "_words"), readJsonArray(store, from + to + "_groups"));
	}

	/** Keeps the user's choice of words and groups for the games of the language pair. */
	public static void saveSelection(SharedPreferences store, String from, String to, JSONArray words, JSONArray groups) {
		store.edit().putString(from + to + "_words", words.toString()).putString(from + to + "_groups", groups.toString()).apply();
	}

	static JSONArray readJsonArray(SharedPreferences store, String key) {
		try {
			return new JSONArray(store.getString(key, "[]"));
		} catch (org.json.JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * The words of the games base of the language pair that the choice holds: every word below a
	 * chosen group, and each chosen word, once each, in the base's order of the choice.
	 */
	public static List<app.dictionary.search.GameItem> filterWords(JSONArray words, JSONArray groups, String from, String to) {
		final java.util.LinkedHashMap<Integer, app.dictionary.search.GameItem> found = new java.util.LinkedHashMap<>();
		final app.dictionary.search.EngineHolder base = app.dictionary.search.DictionaryLoader.findForLanguages(from, to);
		if (base == null)
			return new ArrayList<>();
		try {
			for (int i = 0; i < groups.length(); i++)
				collectWords(base, toPath(groups.getJSONObject(i).getJSONArray("ierarhy")), found);
			for (int i = 0; i < words.length(); i++) {
				final org.json.JSONObject word = words.getJSONObject(i);
				final List<app.dictionary.search.GameItem> level = base.loadResults(toPath(word.getJSONArray("ierarhy")));
				for (app.dictionary.search.GameItem item : level != null ? level : new ArrayList<app.dictionary.search.GameItem>())
					if (item.isWord() && item.globalIndex == Integer.parseInt(word.getString("globalindex")))
						found.put(item.globalIndex, item);
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		} finally {
			base.close();
		}
		return new ArrayList<>(found.values());
	}

	/** the words at the path of the base and below it */
	static void collectWords(app.dictionary.search.EngineHolder base, List<Integer> path,
			java.util.Map<Integer, app.dictionary.search.GameItem> found) {
		final List<app.dictionary.search.GameItem> level = base.loadResults(path);
		if (level == null)
			return;
		for (int i = 0; i < level.size(); i++) {
			if (level.get(i).isWord()) {
				found.put(level.get(i).globalIndex, level.get(i));
			} else {
				final List<Integer> below = new ArrayList<>(path);
				below.add(i);
				collectWords(base, below, found);
			}
		}
	}

	static List<Integer> toPath(JSONArray hierarchy) throws org.json.JSONException {
		final List<Integer> path = new ArrayList<>();
		for (int i = 0; i < hierarchy.length(); i++)
			path.add(hierarchy.getInt(i));
		return path;
	}

	/** a path of group positions as text, each followed by a dot: [2, 5] gives "2.5." */
	public static String joinIndexHierarchy(List<Integer> hierarchy) {
		final StringBuilder text = new StringBuilder();
		for (Integer index : hierarchy)
			text.append(index).append('.');
		return text.toString();
	}

	public static String joinIndexHierarchy(JSONArray hierarchy) {
		try {
			return joinIndexHierarchy(toPath(hierarchy));
		} catch (org.json.JSONException e) {
			return "";
		}
	}

	/**
	 * Tells that the chosen words are too few for the game at position in the games list (6, 12 on
	 * tablets, for the first two; 1 for the others), and offers to choose words.
	 */
	public static class EmptySetDialog extends android.app.AlertDialog {
		public EmptySetDialog(final Activity activity, final String from, final String to, final boolean unlocked,
							  int position, final int sampleType) {
			super(activity);
			setMessage(activity.getString(R.string.games_too_few_words, position > 1 ? 1 : isTablet ? 12 : 6));
			setButton(BUTTON_POSITIVE, activity.getString(R.string.settings_change_own_vocabulary),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface dialog, int which) {
							activity.startActivity(com.torvibex.container.pons_games.game_settings.SettingsGamesActivityGroups
									.createIntent(activity, new ArrayList<Integer>(), from, to, unlocked, sampleType));
						}
					});
			setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (android.content.DialogInterface.OnClickListener) null);
		}
	}

	// -- more members --
}
