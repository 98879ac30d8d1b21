package com.torvibex;

import android.os.Bundle;

import app.ui.FinishOtherActivitiesCallback;
import app.ui.MarketClickListener;

import org.torrinex.dictionaries.R;

/**
 * The "not purchased" page the licence check opens: it closes every other screen and offers the
 * app's page in the store.
 */
public class OpenMarketActivity extends ActionBarActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_market);
		findViewById(R.id.open_store).setOnClickListener(new MarketClickListener(this));
		forEachActivity(new FinishOtherActivitiesCallback(this));
	}
}
