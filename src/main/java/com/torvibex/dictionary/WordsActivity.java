/*
 * Shows a product's word list, with an optional translation pane and one or two navigation
 * drawers. onCreate takes launch state from the saved instance state or the Intent extras, opens
 * the requested product, and writes direction, index, word and search mode into DictionaryStore.
 * It then strips those extras from the Intent. If the application's dialog launcher cannot be
 * loaded, it opens the My Dictionaries screen instead of building the layout. Otherwise it creates
 * a WordListStore, applies the hierarchy path, inflates the drawer and words layouts, and adds a
 * fresh WordsFragment. The hierarchy path travels through Bundles as an int array
 * (putHierarchyPath) and comes back as a list in onCreate.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryStore;
import app.dictionary.WordListStore;
import app.storage.ImportTask;
import app.navigation.NavigationTarget;
import app.search.mode.SearchMode;
import app.AppSettings;
import app.firstuse.AudioKind;
import app.firstuse.FirstUseTips;
import app.ui.flags.FlagDrawableFactory;
import app.core.settings.wordlist.WordListDialog;
import app.catalog.AppUtils;
import app.catalog.DownloadManager;
import app.catalog.ProductCodeStore;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.selection.ListGroup;
import app.selection.NavHelper;
import app.common.core.extras.IntentExtras;
import app.ui.catalog.tracking.ScreenTracker;
import app.dictionary.ui.WordsFragment;
import app.ui.dictionary.FavoriteDialogCallback;
import app.ui.dictionary.FavoriteResultListener;
import app.ui.dictionary.HistoryResultListener;
import app.dictionary.ui.TranslationFragment;

import com.torvibex.ActionBarActivity;
import com.torvibex.ChildDrawerActivity;
import com.torvibex.container.Utils;
import com.torvibex.container.WissenwertesActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;

public class WordsActivity extends ChildDrawerActivity
{
	/**
	 * Custom status data saved in launch Intents
	 */
	private static final String LAUNCH_STATE_HIERARCHY_PATH = "launch_state_hierarchy_path";

	/**
	 * Built in onCreate from product.manager and rebuilt in onRestart; it stays null when onCreate
	 * redirected to My Dictionaries, which is why updateActionBarTitle checks it.
	 */
	public WordListStore dictionaryController;

	/**
	 * Set only when onCreate builds the layout; onKeyDown, onActivityResult and onMenuOpened
	 * dereference it without a null check.
	 */
	public WordsFragment wordsFragment;

	/**
	 * The application's dialog launcher, fetched in onCreate and fetched again in onRestart after
	 * the list's product is reopened.
	 */
	public DialogLauncher product;

	/** the product the list shows */
	public Product listProduct;

	/**
	 * Stays null until onCreate finds a state bundle; from then on it is a list, empty when no
	 * path was stored.
	 */
	public List<Integer> hierarchyPath = null;
	
	/**
	 * Looked up by id in the inflated layout, so it is null for layouts without that fragment;
	 * every caller checks for null.
	 */
	public TranslationFragment translationFragment = null;

	public static Bundle createLaunchState(Product product, int dict, String defFilePath)
	{
		// Passes a null path and index -1, so neither the path key nor the index key is written.
		return createLaunchState(product, dict, null, -1, defFilePath);
	}

	/**
	 * Builds the extras that onCreate reads. A negative dict or idx, a null path or a null word
	 * leaves its key out, so onCreate's hasExtra checks skip it. Example: dict=1, idx=-1,
	 * defFilePath=null gives only launch_state_product and launch_state_dir=1.
	 */
	public static Bundle createLaunchState(Product product, int dict, List<Integer> hierarchyPath, int idx, String defFilePath)
	{
		Bundle b = new Bundle();
		b.putString("launch_state_product", product.productId);
		if (dict >= 0)
			b.putInt("launch_state_dir", dict);
		putHierarchyPath(b, hierarchyPath);
		if(idx >= 0)
			b.putInt("launch_state_idx", idx);
		if(defFilePath != null)
			b.putString("launch_state_word", defFilePath);
		return b;
	}

	/**
	 * Copies the list into an int array for the Bundle. A null or empty list writes nothing, and
	 * onCreate turns a missing key into an empty list. Example: [2, 5] is stored as {2, 5}.
	 */
	public static void putHierarchyPath(final Bundle b, final List<Integer> hierarchyPath)
	{
		if (hierarchyPath != null)
		{
			final int l = hierarchyPath.size();
			if (l > 0)
			{
				final int[] path = new int[l];
				for (int i = 0; i < l; ++i)
					path[i] = hierarchyPath.get(i);

				b.putIntArray(LAUNCH_STATE_HIERARCHY_PATH, path);
			}
		}
	}

	/**
	 * Returns true only if the product is non-null, the Intent reports a successful download, and
	 * the main file's status is ASSETS or DOWNLOADED. In a premium catalog the file from
	 * getMainFile(false) must also have one of those statuses; otherwise the product counts as
	 * still loading.
	 */
	public static boolean isProductReady(Activity activity, Product product)
	{
	    if (product == null)
	        return false;
		ProductCatalog catalog = ProductCatalog.getInstance();
		boolean dictionaryLoading = (catalog.isPremium() && !DownloadManager.getInstance().getStatus(product, product.getMainFile(false)).isAnyOf(DownloadManager.DownloadStatus.ASSETS, DownloadManager.DownloadStatus.DOWNLOADED));
		if (dictionaryLoading)
			return false;

		if (!DownloadManager.isSuccessful(activity.getIntent()))
			return false;
        return DownloadManager.getInstance().getStatus(product, product.getMainFile()).isAnyOf(DownloadManager.DownloadStatus.ASSETS, DownloadManager.DownloadStatus.DOWNLOADED);
	}
	
	/**
	 * Yields a dictionary only for a WordsActivity, and relies on its controller having been built
	 * in onCreate.
	 */
	public static Dictionary getDictionary(ActionBarActivity activity){
		if ( activity instanceof WordsActivity) {
			WordsActivity wa = (WordsActivity) activity;
			return wa.dictionaryController.getDictionary();
		} else {
			return null;
		}
	}

	@Override
	public String getClassName()
	{
		return AppUtils.isTablet ? "Word List + Article" : "Word List";
	}

	@Override
	public void updateActionBar()
	{
		super.updateActionBar();
		// Decorates only if a decorator exists and decoration is enabled; the view lookup can
		// return null before a content view is set.
		if ( AppSettings.getInstance().getContentDecorator() != null && AppSettings.getInstance().isContentDecorationEnabled()) {
			View activityContent = findViewById(R.id.activity_content);
			if ( activityContent != null) {
				AppSettings.getInstance().getContentDecorator().decorate(activityContent);
			}
		}
	}

	@Override
	public ActionBarActivity.ActivityType getActivityType()
	{
		return ActionBarActivity.ActivityType.PRODUCT;
	}
	
	@Override
	public int getDrawerMode() {

		// LEFT maps to 1; every other drawer mode maps to 2.
		if ( AppSettings.getInstance().getDrawerMode() == AppSettings.DrawerMode.LEFT ) {
			return 1;
		} else {
			return 2;
		}
	}
	
	@Override
	public void updateActionBarForDrawer() {
		AppSettings.DrawerPlacement placement = AppSettings.getInstance().getDrawerPlacement((Context) this);
		// Only right-drawer and action-bar placements hide the tagged custom views while a drawer
		// is open. When the views are shown again, the custom view takes focus back.
		if ( placement == AppSettings.DrawerPlacement.RIGHT_DRAWER || placement == AppSettings.DrawerPlacement.ACTION_BAR) {
			// hide the custom action bar view while the drawer is open
			ActionBar actionbar = getSupportActionBar();
			if(actionbar != null){
				View customView = actionbar.getCustomView();
				if(customView != null){					
					int visibility = isDrawerOpen() ? View.GONE : View.VISIBLE;			
					AppUtils.setVisibilityByTag(customView, "hide_on_drawer_open", visibility);
					if(visibility == View.VISIBLE){
						customView.requestFocus();
					}
				}
			}
		}
	}
	
	@Override
	public void updateActionBarTitle() {
		// Skipped when onCreate redirected and no controller exists. For the
		// REGULAR_CUSTOM_DRAWABLE flag type, the options menu is also rebuilt so that it matches
		// the new title.
		if ( dictionaryController  != null) {					
            AppSettings.getInstance().applyTitle(dictionaryController.getDictionary(), getSupportActionBar(), this);
			if ( AppSettings.getInstance().getFlagDrawableFactory().createLayerDrawable().equals(FlagDrawableFactory.FlagDrawableType.REGULAR_CUSTOM_DRAWABLE)) {
				supportInvalidateOptionsMenu();
			}
        }
	}
	
	public boolean hasHierarchyPath()
	{
		// True only when the path has at least one level.
		return (hierarchyPath != null) && !hierarchyPath.isEmpty();
	}

	@Override
	public void onProductEvent(ListGroup event)
	{
		updateActionBarTitle();
	}

	public void applyHierarchyPath(final Dictionary dict)
	{
		if (dict != null)
		{
			// The list is handed on even when it is empty; only a null dictionary skips the
			// restore.
			dict.restorePath(hierarchyPath);
		}
	}

	@Override
	public boolean handleMenuItem(MenuItem item) {	
        // Returns true for each item handled here and false otherwise, so the caller can try other
        // handlers.
        int id = item.getItemId();
		switch (id)
		{
			case R.id.hide_settings:
				final Intent i = new Intent(this, SettingsHideBlocksActivity.class);
				i.putExtra("w", getActivityType());
				startActivity(i);
				return true;
			case R.id.favorites:
				FavoriteResultListener listener = new FavoriteResultListener(this);
				// Uses the word-list dialog when it is enabled; otherwise shows first-use tips for
				// favourites with the same listener.
				if(AppSettings.getInstance().isWordListDialogEnabled())
				{
					new WordListDialog(this, new FavoriteDialogCallback(this, listener)).show();
				}
				else
				{
					FirstUseTips tips = new FirstUseTips(AudioKind.FAVOURITES);
					tips.show(this, listener);
				}
				return true;
			case R.id.history:
				HistoryResultListener listener1 = new HistoryResultListener(this);
				FirstUseTips tips = new FirstUseTips(AudioKind.HISTORY);
				tips.show(this, listener1);
				return true;
			case R.id.direction:
				wordsFragment.onDirectionSelected(item);
				return true;
			case R.id.home_screen_shortcut:
				app.common.util.AppUtils.addHomeShortcut(this, LaunchApplication.getCurrentProduct());
				return true;
            case R.id.dictionary:
                // Starts a new instance as a child activity; dont_reopen_engine makes its onCreate
                // skip reopening the product when that product is already current.
                startActivity(new Intent(this, WordsActivity.class).putExtra("drawer_navigation_method", AppSettings.LaunchMode.AS_CHILD_ACTIVITY)
                        .putExtra("dont_reopen_engine", true));
                return true;
			case R.id.wissenwertes:
                List<WissenwertesActivity.WissenwertesItem> wissenwertesItems =  AppSettings.getInstance().getAdditionalItems(product);
                // A single entry that is not a folder opens its first word straight in the
                // translation view, with actions, swipe and running heads turned off and the word
                // as the title. Any other case opens the full list.
                if(wissenwertesItems.size() == 1 && !wissenwertesItems.get(0).isFolder){
                    WordItem wi = product.getDictionary(wissenwertesItems.get(0).listIndex).getWordItem(null, 0, false, false);
                    wi.setSelected(false);
                    Bundle b = new Bundle();
                    Bundle b1 = new Bundle();
                    b1.putBoolean("flag_no_actions",  true);
                    b1.putString("flag_title", wi.getWord());
                    b1.putBoolean("flag_no_swipe_no_running_heads", true);
                    b.putBundle("flags", b1);

                    com.torvibex.container.Utils.startTranslation(this, com.torvibex.container.Utils.createItemBundle(wi.getTarget(), b));

                } else {
                    getActivityType();
                    WissenwertesActivity.launchWithOffset((Activity) this, (Integer) null);
                }
				return true;
			default:
				return false;
		}
	}

	@Override
	public DrawerLayout getDrawerLayout(int index) {
		if (index==0 ){
			// Index 0 comes from navHelper and is null without it. Index 1 exists only in
			// LEFT_AND_RIGHT mode, and any other index gives null.
			return navHelper != null && index == 0 ? navHelper.drawerLayout : null;
		} else if ( (index == 1) && ( AppSettings.getInstance().getDrawerMode() == AppSettings.DrawerMode.LEFT_AND_RIGHT)) {
			return (DrawerLayout) findViewById(R.id.second_drawer_layout);
		} else {
			return null;
		}
	}
	
	@Override
	public View getDrawerView(int index) {
		if (index==0 ){
			return navHelper != null && index == 0 ? navHelper.listView : null;
		} else if ((index == 1) && ( AppSettings.getInstance().getDrawerMode() == AppSettings.DrawerMode.LEFT_AND_RIGHT)) {
			return findViewById(R.id.right_drawer);
		} else {
			return null;
		}
	}

	@Override
	public app.selection.ActivityType getProductType()
	{
	    // Returns null for products without My Dictionaries.
	    if(LaunchApplication.getCurrentProduct().hasMyDictionaries()){
	    	return app.selection.ActivityType.MY_DICTIONARIES_PRODUCT;
	    }
		
		return null;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The words fragment gets the result first; the translation fragment sees it only when the
        // words fragment did not handle it.
        if(!wordsFragment.handleActivityResult(this, requestCode, resultCode, intent))
        {
            if(translationFragment != null)
            	translationFragment.onActivityResult(this, requestCode, resultCode, intent);
        }
    }

    @Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The menu is rebuilt after a configuration change, and the layout is adjusted only when
		// the dialog launcher has loaded.
		supportInvalidateOptionsMenu();
		if(product != null && product.isLoaded())
		  AppUtils.adjustLayout(getResources(), getContentView());
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        if(LaunchApplication.debug){
            Uri uri = getIntent().getData();
        }
		// Saved state takes priority over the launch extras, so a recreated activity keeps the
		// path it saved instead of the path it was launched with.
		Bundle activityState = savedInstanceState;
		if (activityState == null)
			activityState = getIntent().getExtras();

		if (activityState != null)
		{
			// A missing key gives an empty list rather than null, so hierarchyPath is non-null
			// whenever any state bundle exists.
			final int[] path = activityState.containsKey(LAUNCH_STATE_HIERARCHY_PATH) ? activityState.getIntArray(LAUNCH_STATE_HIERARCHY_PATH) : null;
			final int l = (path != null) ? path.length : 0;
			hierarchyPath = new ArrayList<Integer>(l);
			for (int i = 0; i < l; ++i)
				hierarchyPath.add(path[i]);
		}

		final Intent intent = getIntent();
		// EXTRA_PRODUCT takes priority over the launch-state product id.
		String productCode = intent.getStringExtra(IntentExtras.EXTRA_PRODUCT);
		if (productCode == null)
			productCode = intent.getStringExtra("launch_state_product");
		if (productCode != null)
		{
			final ProductCatalog catalog = ProductCatalog.getInstance();
			final Product product = catalog.findProduct(productCode);
			if (product != null)
			{
			    // The product is reopened unless the Intent carries dont_reopen_engine and the
			    // product is already current.
			    if(!intent.hasExtra("dont_reopen_engine") || product != LaunchApplication.getCurrentProduct()){
			    	LaunchApplication.instance.openProduct(product, LaunchApplication.LaunchMode.FULL, null, false);
			    }
				// Load, modify, save: launch values override the stored ones, and the search mode
				// is set to HEADWORD only when none is stored.
				DictionaryStore.load(this);
				Intent i = getIntent();
				if (i.hasExtra("launch_state_dir")){
					DictionaryStore.direction = i.getIntExtra("launch_state_dir", 0);
			   	}
				if(i.hasExtra("launch_state_idx"))
			    	DictionaryStore.index = i.getExtras().containsKey("launch_state_idx") ? Integer.valueOf(i.getExtras().getInt("launch_state_idx", -1)) : null;
			    if(i.hasExtra("launch_state_word"))
			    	DictionaryStore.setWord(this, i.getExtras().getString("launch_state_word"));
			    if(DictionaryStore.getSearchMode(this) == null)
			    	DictionaryStore.setSearchMode(this, SearchMode.HEADWORD);
			    DictionaryStore.save(this);
				ScreenTracker.track(ScreenTracker.Screen.WORDS, productCode);
                NavHelper.NavigationEvents command = NavHelper.NavigationEvents.fromExtras(getIntent().getExtras());
                Bundle intentExtras = getIntent().getExtras();
                NavigationTarget navigationTarget = null;
                // A missing or unparsable link leaves navigationTarget null, and OPEN_PATH is
                // scheduled only when there is a target.
                try{
                    navigationTarget = NavigationTarget.fromUri(Uri.parse(intentExtras.getString("KEY_BUNDLE_URI_LINK")));
                } catch (Exception e){

                }
                if ( (command != null) && command.equals(NavHelper.NavigationEvents.OPEN_PATH) && (navigationTarget!= null ) ) {
                    NavHelper.NavigationEvents.schedule(command, navigationTarget);
                }

			}
		}
		// Removes the launch extras so that code reading this Intent later does not apply the same
		// product, direction, index, word or link again.
		Intent currentIntent = getIntent();
		currentIntent.removeExtra("launch_state_product");
		currentIntent.removeExtra("launch_state_dir");
		currentIntent.removeExtra(LAUNCH_STATE_HIERARCHY_PATH);
		currentIntent.removeExtra("launch_state_idx");
		currentIntent.removeExtra("launch_state_word");
        currentIntent.removeExtra("KEY_BUNDLE_PENDING");
        currentIntent.removeExtra("KEY_BUNDLE_URI_LINK");

		ImportTask.startImportIfInstalled(getApplicationContext());
		boolean redirectToMyDictionaries = false;
		final LaunchApplication application = (LaunchApplication) getApplication();
		product = application.getDialogLauncher();
		// Any load result other than ERROR_NO, the result onRestart requires before rebuilding,
		// sends the user to My Dictionaries and skips building the layout.
		if(!product.isLoaded()){
			DictionaryLoader.LoadResult resultNo = product.load(false);
			if(resultNo != DictionaryLoader.LoadResult.ERROR_NO){
				AppUtils.openScreen(null, this, app.selection.ActivityType.MY_DICTIONARIES_PRODUCT, null);
				redirectToMyDictionaries = true;
			}
		}
		if(!redirectToMyDictionaries){
			dictionaryController = WordListStore.create(this, product.manager);
			listProduct = LaunchApplication.getCurrentProduct();
			Dictionary dict = dictionaryController.getDictionary();
			applyHierarchyPath(dict);
			AppSettings.getInstance().prepare(LaunchApplication.instance.getApplicationContext());
			// The drawer layout depends on the drawer mode; the words layout goes into its
			// content_frame before setContentView.
			View container = getLayoutInflater().inflate(AppSettings.getInstance().getDrawerMode() == AppSettings.DrawerMode.LEFT ? R.layout.mdrawer_layout : R.layout.lr_drawers_layout, null);	
			getLayoutInflater().inflate(AppSettings.getInstance().getWordsLayout(dictionaryController.getDictionary()), (ViewGroup) container.findViewById(R.id.content_frame), true);
			
			AppSettings.getInstance().setupActionBar((ActionBarActivity) this);
			updateActionBarForDrawer();
            getSupportActionBar().show();

			setContentView(container);

			final FragmentManager m = getSupportFragmentManager();
			// A fragment already present under this id, for example one the fragment manager
			// restored, is removed in the same transaction as the new fragment is added, so only
			// one words fragment remains.
			wordsFragment = (WordsFragment)m.findFragmentById(R.id.words_fragment_in);
			FragmentTransaction ft = m.beginTransaction();
			if (wordsFragment != null)
				ft.remove(wordsFragment);
			wordsFragment = AppSettings.getInstance().createWordsFragment(this, dictionaryController.getDictionary());

			ft.add(R.id.words_fragment_in, wordsFragment, "wordsFragment");
			ft.commit();
			

			// Looked up right away, so this only works for a fragment declared in the layout;
			// transactions run after commit.
			translationFragment = (TranslationFragment) m.findFragmentById(R.id.translation_fragment);


			lockDrawerIfChild(container);
			if (!AppSettings.getInstance().setsCustomTitle(this)) {
				getSupportActionBar().setTitle(LaunchApplication.getCurrentProduct().getTitle());
			}
            // A pending SHOW_DIALOG event is consumed, and its second value is shown as the
            // message.
            if (NavHelper.NavigationEvents.isPending(NavHelper.NavigationEvents.SHOW_DIALOG)) {
                AppUtils.showInfoDialog((FragmentActivity) this, (CharSequence) (String) NavHelper.NavigationEvents.consume().second);
            }
		}

		// Runs only when the layout was built.
		if(!redirectToMyDictionaries){
			onContentCreated();
		}
		new ProductCodeStore().refreshRegistration();
		refreshAppState();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// The menu is suppressed while the dialog launcher is not loaded; with no launcher, the
		// base result is kept.
		boolean created = super.onCreateOptionsMenu(menu);
		if(product != null){
			created &= product.isLoaded();
		}
		if (created)
		{
			AppSettings.getInstance().createOptionsMenu(WordsActivity.this, menu, product, dictionaryController);
		}

		return created;
	}

	@Override
    public boolean onKeyDown(int vKey, KeyEvent event) {
		
		// Keys go first to the shared pre-handler, then the translation pane, then the word list,
		// and finally the post-handler.
		if(preKeyDown(vKey, event)) return true;
		
		if(translationFragment != null && translationFragment.onKeyDown(vKey, event)) return true;
		
		if (wordsFragment.onKeyDown(vKey, event)) {
			return true;
		} else {
			return postKeyDown(vKey, event);
        }
    }

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Hides the keyboard of the word list's input before the menu appears.
		app.common.util.AppUtils.hideKeyboard(wordsFragment.getInputView());
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the path so that onCreate restores it when the activity is recreated.
		putHierarchyPath(outState, hierarchyPath);
	}

	@Override
	public boolean onSearchRequested()
	{
		// Without a translation pane the request is reported as handled, and nothing else happens.
		if (translationFragment != null)
			return translationFragment.toggleSearchPanels();

		return true;
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		// Another product was opened over the list and closed its bases: the list's product is
		// made current again and the list filled from its bases opened anew.
		if (listProduct != null && listProduct != LaunchApplication.getCurrentProduct())
		{
			LaunchApplication.instance.openProduct(listProduct, LaunchApplication.LaunchMode.FULL, null, false);
			product = ((LaunchApplication) getApplication()).getDialogLauncher();
			// The controller and search views are rebuilt only for ERROR_NO; for any other result
			// the previous controller is kept.
			if (product.load(false) == DictionaryLoader.LoadResult.ERROR_NO)
			{
				dictionaryController = WordListStore.create(this, product.manager);
				wordsFragment.setupSearchViews();
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
        // The event is consumed before the screen opens, so each pending OPEN_MANAGE opens the
        // manage screen only once.
        if(NavHelper.NavigationEvents.isPending(NavHelper.NavigationEvents.OPEN_MANAGE)){
            NavHelper.NavigationEvents.consume();
        	AppUtils.openScreen(null, this, app.selection.ActivityType.MY_DICTIONARIES_MANAGE, null);
        }
	}
}
