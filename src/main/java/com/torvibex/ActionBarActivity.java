/*
 * Base activity for the app's screens. It tracks the current instance in a static field and every
 * created instance in a weak-reference stack. Activity results are queued in pendingResults by
 * onActivityResult and handled by processPendingResults, which runs from onCreate and
 * onPostResume. onStart attaches the purchase login listener and may show one-time offers and
 * migration prompts; onStop detaches the listener. onResume runs handleLaunchState, which can show
 * an expiry dialog or restart or re-route the app. Permission results pass through the
 * activityListeners chain.
 */
package com.torvibex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.common.search.panel.SearchIndexer;
import app.common.search.panel.SearchPanel;
import app.AppSettings;
import app.storage.legacy.LegacyMigration;
import app.main.ExitTask;
import app.ui.ProductActionHandler;
import app.main.RefreshRunnable;
import app.ui.ReloadTask;
import app.main.ResumeRunnable;
import app.main.ShowDialogRunnable;
import app.catalog.AppUtils;
import app.catalog.AppVariant;
import app.catalog.BillingHelper;
import app.catalog.DictionaryRef;
import app.catalog.DownloadManager;
import app.catalog.PrefStore;
import app.catalog.PurchaseManager;
import app.catalog.SerialManager;
import app.catalog.ThemeSelector;
import app.dialog.CommonDialog;
import app.main.catalog.dialog.ConfigAwareDialog;
import app.dialog.DialogTags;
import app.dialog.TextDialog;
import app.login.BaseLoginDialog;
import app.login.LoginListener;
import app.selection.ItemAdapter;
import app.selection.ListGroup;
import app.selection.NavHelper;
import app.catalog2.FilterManager;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.common.util.DeviceQuirks;
import app.main.license.core.LicenseManager;
import license.LicenseChecker;
import permission.CameraPermission;
import permission.PermissionCallback;
import permission.PhoneStatePermission;
import permission.RuntimePermission;
import permission.StoragePermission;
import com.torvibex.container.Utils;
import com.torvibex.dictionary.LaunchApplication;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.torrinex.dictionaries.R;

public class ActionBarActivity extends AppCompatActivity implements LicenseManager.Listener, CommonDialog.ResultListener
{
	/**
	 * Screen kind carried in the launching intent; getActivityType reads it, and several lifecycle
	 * steps act only for CONTAINER, PRODUCT and FLASHCARDS.
	 */
	public enum ActivityType
	{
		CONTAINER,
		PRODUCT,
		UNSPECIFIED,
		FLASHCARDS,
		API,
		SHARE,
		;

		/**
		 * Identity comparison over the varargs; called with no arguments it returns false.
		 */
		public boolean matchesAny(ActivityType... types)
		{
			for (ActivityType type : types)
				if(this == type)
					return true;

			return false;
		}

		public boolean isProduct()
		{
			return this == PRODUCT;
		}

		/**
		 * The main screens: the catalog, a product and the flashcards.
		 */
		public boolean isActive()
		{
			return matchesAny(CONTAINER, PRODUCT, FLASHCARDS);
		}
	}

	/**
	 * Instances are appended in onCreate and no shown code removes them, so entries whose activity
	 * was collected stay in the list and yield null from get(); forEachActivity walks it from the
	 * newest entry back.
	 */
	public static final List<WeakReference<Activity>> activityStack = new ArrayList<>();

	/**
	 * Set by onCreate, onStart and onResume; onDestroy clears it only when it still points at the
	 * destroyed instance, so a newer activity that has already taken over keeps its place.
	 */
	public static ActionBarActivity currentActivity;

	/**
	 * False until the first onStart in this process completes; onStart passes !appStarted so the
	 * login check and dialog know whether this is the first start.
	 */
	public static boolean appStarted = false;

	/**
	 * Null-tolerant unwrap of a stack entry: a null reference and a collected activity both give
	 * null.
	 */
	public static Activity getActivity(WeakReference<Activity> activityRef)
	{
		if (activityRef != null)
			return activityRef.get();
		else
			return null;
	}

	public static Dialog getDialog(ActionBarActivity activity)
	{
		return activity.dialog;
	}

	/**
	 * Returns the dialog it stored, so a caller can assign and use it in one expression.
	 */
	public static Dialog setDialog(ActionBarActivity activity, Dialog dialog)
	{
		activity.dialog = dialog;
		return dialog;
	}

	/**
	 * An expiry dialog takes precedence: the dictionary reload runs only when showPendingDialog
	 * reports that nothing was shown.
	 */
	public static void retryUnlessDialogShown(ActionBarActivity activity)
	{
		if (!activity.showPendingDialog())
			activity.retryDictionaryLoad();
	}

	public static void refreshDictionaryFor(ActionBarActivity activity)
	{
		activity.refreshDictionary();
	}

	public String getClassName()
	{
		return getClass().getSimpleName();
	}

	public boolean isCurrent()
	{
		return this == currentActivity;
	}

	public boolean resumed;
	public boolean isResumedState()
	{
		return resumed;
	}

	/**
	 * Called from both onCreate and onPostResume. Every queued result with data is handled once, then the
	 * queue is emptied; request codes with no case here are dropped.
	 */
	public final void processPendingResults()
	{
		for (Map.Entry<Integer, Intent> pending : pendingResults.entrySet())
		{
			if (pending.getValue() == null)
				continue;
			switch (pending.getKey())
			{
			// Restore-purchases result: the restored ids in "listProductIds" go to the restore
			// message, whose text is picked by AppVariant from the two string resources.
			case 7777:
			{
				@SuppressWarnings("unchecked")
				ArrayList<String> productIdList = (ArrayList<String>) pending.getValue().getSerializableExtra("listProductIds");
				AppUtils.showRestoreResult(this, AppVariant.VariantHolder.INSTANCE.pick(R.string.restore_purchasing_success, R.string.restore_purchasing_success_single_product), productIdList);
			} break;
			// The "RESULT_SERIAL" array must hold at least two elements (index 0 and 1 are read),
			// and each id in "PRODUCT_IDS" is resolved through the catalog before the purchase
			// result is shown.
			case 6666:
			{
				Intent intentResult = pending.getValue();
				String[] purchaseInfo = (String[]) intentResult.getSerializableExtra("RESULT_SERIAL");

				// Forward to the dialog
				@SuppressWarnings("unchecked")
				ArrayList<String> productIds = (ArrayList<String>) intentResult.getSerializableExtra("PRODUCT_IDS");
				ArrayList<Product> products = new ArrayList<>();
				for (String productId : productIds)
					products.add(ProductCatalog.getInstance().findProduct(productId));

				AppUtils.showPurchaseResult(this, purchaseInfo[0], purchaseInfo[1], products.toArray(new Product[products.size()]));
				break;
			}
			// onActivityResult stored the original result code in the "result_code" extra;
			// RESULT_CANCELED is the fallback when it is missing.
			case 666:
				PurchaseManager.getInstance().handleActivityResult(this, 666,
						pending.getValue().getIntExtra("result_code", RESULT_CANCELED), pending.getValue());
				break;
			// Only the first element of "RESULT_SERIAL" is shown, as the body of an error message.
			case 5555:
			{
				Intent intentResult = pending.getValue();
				String[] res = (String[]) intentResult.getSerializableExtra("RESULT_SERIAL");
				AppUtils.showMessageDialog(this, getString(R.string.shdd_error), res[0]);
				break;
			}
			}
		}
		// Clearing after the loop rather than removing during it keeps the entrySet iteration
		// valid.
		pendingResults.clear();
	}

	@Override
	public void onPostResume()
	{
		super.onPostResume();
		// Android delivers onActivityResult before the resume, so results queued then are handled
		// here, once the activity is fully resumed.
		resumed = true;
		processPendingResults();
	}

	public ViewGroup getContentView()
	{
		View v = findViewById(android.R.id.content);
		return v instanceof ViewGroup ? ((ViewGroup)v) : null;
	}

	/**
	 * Reapplies the theme colour to the support action bar; callers include onCreate, onResume and
	 * onConfigurationChanged, so a theme change shows on the next resume or rotation.
	 */
	public void updateActionBar()
	{
		AppSettings.getInstance().refreshTheme();
		if (getSupportActionBar() != null)
			getSupportActionBar().setElevation(0.0F);

		// Apply theme.
		final ThemeSelector t = AppSettings.getInstance().getThemeSelector();
		if (t == null || getSupportActionBar() == null)
			return;

		final ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(t.getColorRes()) ));
		// The title flag is turned over and then back, so the bar ends with the same title setting
		// it had before the call.
		int options = bar.getDisplayOptions();
		boolean wasShowingTitle = (options & ActionBar.DISPLAY_SHOW_TITLE) != 0;
		bar.setDisplayShowTitleEnabled(!wasShowingTitle);
		bar.setDisplayShowTitleEnabled(wasShowingTitle);
	}

	public void refreshAppState()
	{
		LicenseManager.instance.refresh();
	}

	// The activity type is passed in the intent's "w" extra; UNSPECIFIED when absent.
	public ActivityType getActivityType()
	{
		ActivityType result = (ActivityType)(getIntent() != null ? getIntent().getSerializableExtra("w") : null);
		return result == null ? ActivityType.UNSPECIFIED : result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Listeners for the runtime permission requests
		activityListeners.add(new PhoneStatePermission());
		activityListeners.add(new StoragePermission());
		activityListeners.add(new CameraPermission());

		resumed = true;

		if (getSupportActionBar() != null)
			getSupportActionBar().setElevation(0.0F);

		currentActivity = this;

		if (LaunchApplication.getCurrentProduct() == null || LaunchApplication.isIndexReady())
		{
			getClassName();
		}
		else
		{
			Product product = LaunchApplication.getCurrentProduct();
			new SearchIndexer(product);
			getClassName();
			LaunchApplication.isSearchLaunch();
			SearchPanel searchPanel = SearchPanel.SHOW_DESCRIPTION;
		}

		// The runnable is kept for onPause and runs from there.
		setPendingRunnable(new ResumeRunnable(this));
		// Weak references let finished activities be collected even though the static list keeps
		// growing.
		activityStack.add(new WeakReference<Activity>(this));

		updateActionBar();

		DeviceQuirks.disablePermanentMenuKey(this);

		// Handles results that were queued before this point; anything arriving later is handled
		// in onPostResume.
		processPendingResults();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(currentActivity == this)
			currentActivity = null;
		// Balances the register call made at the end of onStart.
		LicenseManager.instance.unregister(this);
	}

	public void setDialogShown(Dialog d)
	{
	}

	public WeakReference<Runnable> pendingRunnable;
	/**
	 * Strong reference that keeps the runnable held by pendingRunnable from being
	 * garbage-collected.
	 */
	private Runnable pendingRunnableHold;

	public void setPendingRunnable(Runnable runnable)
	{
		if (runnable == null)
		{
			pendingRunnable = null;
		}

		pendingRunnable = new WeakReference<Runnable>(runnable);
		pendingRunnableHold = runnable;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Cleared on pause and set again in onResume, so a licence refusal is shown only over a
		// resumed screen.
		LicenseChecker.setCurrentActivity(null);
		Reference<Runnable> runnableRef = pendingRunnable;
		// The runnable is not cleared after it runs, so it runs again on every pause until
		// replaced.
		if (runnableRef != null && runnableRef.get() != null)
		{
			pendingRunnable.get().run();
		}
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override 
	public void onResume()
	{
		super.onResume();
		currentActivity = this;
		// a refused licence shows its page over this screen
		LicenseChecker.setCurrentActivity(this);
		
		// May show the expiry dialog or restart the app before the refresh below is posted.
		handleLaunchState();
		
		// Posting puts RefreshRunnable on the main thread's queue, so it runs after onResume has
		// returned.
		Handler handler = new Handler();
		handler.post(new RefreshRunnable(this));

		updateActionBar();

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		currentActivity = this;
		// Only with an account: the listener added here is removed again in onStop, so it is
		// attached only while the activity is started.
		if (ProductCatalog.getInstance().hasAccount())
		{
			BaseLoginDialog loginDialog = BaseLoginDialog.instance;
			Set<LoginListener> listeners = loginDialog.state.listeners;
			if (listeners != null)
				listeners.add(purchaseListener);
			ActivityType type = getActivityType();
			if (type.matchesAny(ActivityType.CONTAINER, ActivityType.PRODUCT, ActivityType.FLASHCARDS))
			{
			    // !appStarted is true only for the first onStart in the process, because
			    // appStarted is set at the end of this method.
			    loginDialog.startLoginCheck(getApplicationContext(), !appStarted);
				Handler handler = new Handler();
				handler.post(new ShowDialogRunnable(this, !appStarted));
			}
		}

		if (ProductCatalog.getInstance().isPremium())
		{
			SharedPreferences settings = PrefStore.open(this, PrefStore.Bases);
			// The marker is written before the sound check, so the offer is considered at most
			// once even when the first product has no sound package.
			if (!settings.contains("sound_offered")) {
				PrefStore.open(this, PrefStore.Bases).edit().putBoolean("sound_offered", true).apply();
				// Takes the first product of the catalog list, so this needs a non-empty list and
				// a Product at index 0.
				Product product = (Product) ProductCatalog.getInstance().getProductList().get(0);
				if(product.hasSoundPackage()) {
					TextDialog.TextDialogParams args = new TextDialog.TextDialogParams();
					args.setMessage(getResources().getString(R.string.offer_download));
					args.lines = 2;

					args.setButtons(CommonDialog.DialogButton.positive(getResources().getString(R.string.yes_offer)),
							CommonDialog.DialogButton.negative(getResources().getString(R.string.no_offer)));
					new TextDialog().showOfType(this, args, DialogTags.TAG_OFFER_DOWNLOAD, null);
				}
			}

			SharedPreferences migrationPrefs = LegacyMigration.getPrefs();
			// The "nothingDelete" marker is written only inside the pre-M branch, so on API 23 and
			// up this check repeats on every start without prompting.
			if (!migrationPrefs.contains("nothingDelete"))
			{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				{
					LegacyMigration.showMigrationPrompt(this, DialogTags.TAG_HAS_OLD_BASE);
					LegacyMigration.showMigrationPrompt(this, DialogTags.TAG_HAS_OLD_SOUND);
					LegacyMigration.getPrefs().edit().putString("nothingDelete", "really nothing").apply();
				}
			}
		}

		LicenseManager.instance.register(this);
		appStarted = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		resumed = false;
		if (ProductCatalog.getInstance().hasAccount())
		{
			Set<LoginListener> listeners = BaseLoginDialog.instance.state.listeners;
			if (listeners != null)
				listeners.remove(purchaseListener);
		}
	}

	public final HashMap<Integer, Intent> pendingResults = new HashMap<>();
	public final LoginListener purchaseListener = new ProductActionHandler(this);

	public Dialog dialog;
	public final List<RuntimePermission> activityListeners = new ArrayList<RuntimePermission>();

	public static boolean exitWarningShown = false;

	@Override
	public void onBackPressed()
	{
		// ONCE persists the shown flag in preferences so the warning appears once across runs;
		// ALWAYS and any other mode rely only on the static flag; NO never warns.
		AppSettings.ExitWarningMode ewMode = AppSettings.getInstance().getExitWarningMode();
		SharedPreferences prefs = AppUtils.getDefaultPreferences();
		if(ewMode == AppSettings.ExitWarningMode.ONCE) {
			exitWarningShown = prefs.getBoolean("exit_wrn_shown", false);
		}

		// Only the task root warns; the first qualifying back press is consumed and a later one
		// falls through to the default handling because the flag is now true.
		if(isTaskRoot() && ewMode != AppSettings.ExitWarningMode.NO && !exitWarningShown) {
			AppUtils.showInfoDialog(this, getString(R.string.leave_warning));
			exitWarningShown = true;
			if(ewMode == AppSettings.ExitWarningMode.ONCE)
				prefs.edit().putBoolean("exit_wrn_shown", true).apply();

			if(ewMode == AppSettings.ExitWarningMode.ALWAYS) {
				Handler handler = new Handler();
				// In ALWAYS mode ExitTask is posted to run 5000 ms after the warning.
				handler.postDelayed(new ExitTask(this), 5000);
			}
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saving state means the activity is leaving the foreground, so resumed is cleared before
		// the framework saves.
		resumed = false;
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
	{
		resumed = false;
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The raw cast requires every registered ConfigListener to also be a ConfigAwareDialog;
		// any other implementation fails with ClassCastException here.
		for(ConfigAwareDialog listener: (List<ConfigAwareDialog>) (List) configListeners)
			listener.applyConfiguration(newConfig);
		updateActionBar();
	}

    /**
     * Implementations receive the stack index and the weak reference, which may already be
     * cleared.
     */
    static public interface ActivityVisitor
    {
        /**
         * @return false to stop the traversal
         */
        public boolean visit(int i, WeakReference<Activity> activity);
    }
    

    /**
     * The find-in-page bar opened or closed over the action bar: the menu is laid out again.
     */
    public void onSearchBarToggled()
    {
        supportInvalidateOptionsMenu();
    }

    public void refreshDictionaryView()
    {
        refreshDictionary();
    }

    public void retryDictionaryLoad()
    {
        refreshDictionary();
    }

    /**
     * Reopens the last product if its files are present, otherwise drops it and sends the user to
     * the dictionary search screen.
     */
    public final void refreshDictionary()
    {
        Product lastProduct = LaunchApplication.getCurrentProduct();
        // Does nothing unless this is the current activity and the last product exists, is not
        // built in and isn't open already.
        if (!isCurrent() || lastProduct == null || lastProduct.isBuiltIn() || LaunchApplication.instance.getDialogLauncher().isLoaded())
            return;
        // a game product opens no dictionary: its games open their own bases
        if (lastProduct.isGame())
            return;

        // The boolean asks for the main file according to whether no dictionary reference is known
        // for the product; the returned status decides between reopening and forgetting.
        DownloadManager.DownloadStatus downloadStatus = DownloadManager.getInstance().getStatus(lastProduct, lastProduct.getMainFile(DictionaryRef.forProduct(lastProduct) == DictionaryRef.UNKNOWN));
        if (downloadStatus != null && downloadStatus.isAnyOf(DownloadManager.DownloadStatus.ASSETS,  DownloadManager.DownloadStatus.DOWNLOADED))
        {
            Activity parent = this;
            AppUtils.openDownloadedProduct(parent, lastProduct, downloadStatus);
        }
        else
        {
            // The cast succeeds only for MainNavDrawerActivity subclasses; on other activities the
            // exception is swallowed and the adapter refresh is skipped.
            try
            {
                ((MainNavDrawerActivity)this).getNavHelper().adapter.notifyDataSetInvalidated();
            }
            catch (Exception e) {}

            // the product is gone: the user is sent to the catalog once, which then stays, in this run and the next
            LaunchApplication.instance.forgetCurrentProduct();
            AppUtils.openScreen(null, this, app.selection.ActivityType.FIND_DICTIONARY_STATE, FilterManager.FilterType.ALL);
        }
    }

    /**
     * Visits entries from newest to oldest: with three entries the indices are 2, 1, 0, and the
     * loop ends as soon as visit returns false.
     */
    public void forEachActivity(ActivityVisitor visitor)
    {
        int size = activityStack.size();
        while (--size >= 0 && visitor.visit(size, activityStack.get(size)))
            ;
    }

    public final List<ConfigListener> configListeners = new ArrayList<ConfigListener>();

    public void addConfigListener(ConfigListener listener)
    {
        configListeners.add(listener);
    }

    public void removeConfigListener(ConfigListener listener)
    {
        configListeners.remove(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1122 with result 3344 starts a purchase restore and is not queued; any other result
        // code for 1122 is ignored.
        if(requestCode == 1122) {
            if (resultCode == 3344) {
                Utils.restorePurchases(this, false, (BillingHelper.RestoreListener) null);
            }
        } else {
            // Keyed by request code, so a second unprocessed result with the same code replaces
            // the first. A purchase's result code goes with its data.
            if (requestCode == 666)
                intent = (intent != null ? intent : new Intent()).putExtra("result_code", resultCode);
            // A null intent is stored too, but processPendingResults skips entries without data.
            pendingResults.put(requestCode, intent);
        }

        // Runs as well as the queuing above; the register dialog is looked up by its fragment tag
        // and dismissed only when the email result under "result_key" was handled.
        if(requestCode == 5567 && resultCode == RESULT_OK) {
            CommonDialog commonDialog = (CommonDialog) getSupportFragmentManager().findFragmentByTag(DialogTags.PD_REGISTER_DIALOG_TAG.name());
            if(commonDialog != null) {
                Dialog dialog = commonDialog.getDialog();
                if (dialog != null && AppUtils.handleEmailResult(this, dialog, intent.getExtras().getString("result_key"))) {
                    commonDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stop at the first listener that handled the result
        Iterator<RuntimePermission> iterator = activityListeners.iterator();
        // Listeners are asked in list order, and the loop ends at the first one that returns true,
        // so later listeners never see a result already handled.
        while (iterator.hasNext() && !iterator.next().onRequestPermissionsResult(requestCode, permissions, grantResults))
            ;
    }

    /**
     * Every listener whose permission string equals the callback's is asked to request it, so
     * duplicates in the list would each issue a request.
     */
    public void onProductChanged(PermissionCallback callback)
    {
        for (RuntimePermission listener : activityListeners)
        {
            if (listener.permission.equals(callback.permission))
            {
                listener.requestPermission(callback);
            }
        }
    }

    @Override
    public void onResult(DialogTags tag, int resultCode, Bundle data)
    {
        // Cases use the enum's ordinal, so reordering DialogTags changes which tags reach these
        // branches.
        switch (tag.ordinal())
        {
            case 32:
                // Reactivates licensing and then tries to reopen the last product.
                LicenseManager.instance.setActive(true);
                refreshDictionary();
                break;
            case 33:
                if (resultCode == Dialog.BUTTON_POSITIVE)
                {
                    AppUtils.openScreen(null, this, app.selection.ActivityType.MY_DICTIONARIES_MANAGE, null);
                }
                break;
        }
    }

    /**
     * Returns true when it showed something or handled a pending restart, which tells callers to
     * stop; false means nothing was done. Only the three main screen types are checked, and not
     * while finishing.
     */
    public boolean handleLaunchState()
    {
        ActivityType type = getActivityType();
        if ( type.matchesAny(ActivityType.CONTAINER, ActivityType.PRODUCT, ActivityType.FLASHCARDS) && !isFinishing())
        {
            // Do not interfere with open login dialog
            if (BaseLoginDialog.instance.isShowing())
                return true;

            if (showPendingDialog())
                return true;   // A pending dialog was shown - skip the rest

            // A purchase in progress, or a purchase callback still pending, leaves the launch
            // state alone.
            boolean skipDownloadCheck = BillingHelper.getInstance().isPurchaseInProgress();
            if (skipDownloadCheck)
                return false;

            if (PurchaseManager.getInstance().currentCallback != null)
                return false;

            Product lastProduct = LaunchApplication.getCurrentProduct();
            if(lastProduct == null)
                return false;

            if (lastProduct.isBuiltIn())
                return false;

            if (LaunchApplication.needsRestart())
            {
                // Restart path: resources of the launch application are released first, then the
                // product screen restarts the whole task while a drawer screen re-selects its
                // default item.
                LaunchApplication.instance.releaseResources();

                if (getActivityType().isProduct())
                {
                    LicenseManager license = LicenseManager.instance;
                    // Licence state is reset, cleared and deactivated before the fresh task
                    // starts, so the new launch begins with licensing inactive.
                    license.reset();
                    license.clear();
                    license.setActive(false);

                    Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                    // CLEAR_TASK with NEW_TASK replaces the whole back stack with the launcher
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.startActivity(intent);
                }
                else if (MainNavDrawerActivity.class.isAssignableFrom(this.getClass()))
                {
                    NavHelper navHelper = ((MainNavDrawerActivity)this).getNavHelper();
                    if (navHelper != null)
                    {
                        // Look for history, favorites or flashcard entries
                        boolean hasUserData = false;

                        ItemAdapter itemAdapter = navHelper.adapter;
                        app.selection.ActivityType[] types = { app.selection.ActivityType.HISTORY, app.selection.ActivityType.FAVORITES, app.selection.ActivityType.FLASHCARD };
                        // A group counts when its own type is history, favorites or flashcard, or
                        // when any of its children is; groups with neither are skipped. Example: a
                        // group whose type is not in the list but has a FAVORITES child sets
                        // hasUserData.
                        for (ListGroup group : itemAdapter.groups)
                        {
                            if (!group.type.matchesAny(types))
                            {
                                boolean hasMatchingChild = false;
                                for (ListGroup child : group.children)
                                {
                                    if (child.type.matchesAny(types))
                                    {
                                        hasMatchingChild = true;
                                        break;
                                    }
                                }

                                if (!hasMatchingChild)
                                    continue;
                            }

                            hasUserData = true;
                            break;
                        }

                        if (hasUserData)
                        {
                            navHelper.selectDefaultItem();
                        }
                    }
                }


                // Returns true after a restart even when no nav item was selected.
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the expiry notice when expiry checking is enabled and the serial has expired; the
     * ReloadTask is handed to the notifier, and the result tells callers whether a dialog now
     * covers the screen.
     */
    public final boolean showPendingDialog()
    {
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings.isExpiryCheckEnabled())
        {
            SerialManager.ExpiryNotifier expiryNotifier = new SerialManager.ExpiryNotifier(this, new ReloadTask(this));
            boolean res = SerialManager.getInstance().checkExpired(expiryNotifier);
            if (res)
                return true;
        }

        return false;
    }

    static public interface ConfigListener
    {

    }
}
