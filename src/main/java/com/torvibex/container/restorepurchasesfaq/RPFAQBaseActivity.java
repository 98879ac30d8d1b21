/*
 * Shared base for the restore-purchases FAQ screens. Up and Back lead to the manage screen when
 * the launching intent has the "gmob" extra. A grant of the accounts permission closes the screen
 * with result 3344. The permission checker is created in onCreate and read in
 * onRequestPermissionsResult, so subclasses must call super.onCreate first.
 */
package com.torvibex.container.restorepurchasesfaq;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.catalog.AppUtils;
import app.selection.ActivityType;
import permission.AccountsPermission;
import permission.RuntimePermission;

import com.torvibex.ActionBarActivity;

import org.torrinex.dictionaries.R;

public class RPFAQBaseActivity extends ActionBarActivity{
	
	public AccountsPermission permissionChecker;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The normal back handling has already run, so the extra adds the launch of the manage
		// screen and does not replace that handling.
		if(getIntent().hasExtra("gmob")){
			AppUtils.openScreen(null, this, app.selection.ActivityType.MY_DICTIONARIES_MANAGE, null);	
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppUtils.applyLeftRightSpacer(this, R.dimen.left_right_spacer_weight_center);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permissionChecker = new AccountsPermission();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	// With the extra, Up opens the manage screen instead of finishing. Both branches
        	// return true, so the superclass never handles the home item.
        	if(getIntent().hasExtra("gmob")){
    			AppUtils.openScreen(null, this, app.selection.ActivityType.MY_DICTIONARIES_MANAGE, null);	
    		} else {
    			finish();
    		}
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCodeCompound, String permissions[], int[] grantResults) {
		
		// the requesting fragment, then the listeners (the first that handles the result ends it)
		super.onRequestPermissionsResult(requestCodeCompound, permissions, grantResults);
		
		// Only results that the checker reports as its own are handled here.
		if(permissionChecker.onRequestPermissionsResult(requestCodeCompound, permissions, grantResults)){
			if(RuntimePermission.wasGranted(permissions, grantResults, Manifest.permission.GET_ACCOUNTS)){
	        	// 3344 is also the code the FAQ activity forwards from its answer screen, so a
	        	// grant there closes that activity too.
	        	setResult(3344);
	            finish();
			} else {
				// Do not finish the activity; refresh the shown answer instead
				RestorePurchasesFAQAnswerFragment fragment = 
						((RestorePurchasesFAQAnswerFragment) getSupportFragmentManager().findFragmentById(R.id.faq_answer_fragment));
				// The answer pane may be absent from this layout. refresh redraws the answer so
				// the grant button matches the new permission state.
				if(fragment != null){
					fragment.refresh();
				}
			}
		}
	}

	@Override
	public boolean handleLaunchState() {
		return false;
	}
	
}
