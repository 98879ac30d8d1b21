package com.torvibex.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

import start.Screens;

/**
 * The first start of a brand that names a privacy policy (the learner brand): the policy shows
 * before the catalog, declined it keeps the app closed, accepted the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class OnStartPrivacyPolicyTest {

	@BeforeClass
	public static void brand() {
		System.setProperty("catalog.brand", "learner");
	}

	@AfterClass
	public static void plainBrand() {
		System.clearProperty("catalog.brand");
	}

	/** the policy was accepted at an earlier start of the app (as the test below accepts it) */
	public static void acceptedAtAnEarlierStart() {
		OnStartPrivacyPolicyActivity.setAccepted(true);
	}

	/** starts the launcher screen as Android does; returns the policy screen it hands over to */
	static OnStartPrivacyPolicyActivity start() throws Exception {
		final CatalogoActivity catalog = (CatalogoActivity) Screens.launch();
		assertTrue(catalog.isFinishing());
		final OnStartPrivacyPolicyActivity policy = Screens.next(catalog, OnStartPrivacyPolicyActivity.class);
		final WebView page = (WebView) policy.findViewById(R.id.privacy_web);
		assertEquals("http://www.dictionary-publisher.example/about-us/legal-notices/privacy-policy/", shadowOf(page).getLastLoadedUrl());
		return policy;
	}

	@Test
	public void thePolicyDeclinedKeepsTheAppClosedAndAcceptedLetsItGoOn() throws Exception {
		OnStartPrivacyPolicyActivity policy = start();
		policy.findViewById(R.id.privacy_decline).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(policy.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OnStartDummyFragment);
		assertFalse(OnStartPrivacyPolicyActivity.isAccepted());
		// the account owns nothing: the restore leaves the page as it is
		policy.findViewById(R.id.privacy_restore).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(policy.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OnStartDummyFragment);
		assertEquals(null, shadowOf(policy).getNextStartedActivity());

		// the next start shows the policy again
		policy = start();
		policy.findViewById(R.id.privacy_accept).performClick();
		assertTrue(OnStartPrivacyPolicyActivity.isAccepted());
		assertTrue(policy.isFinishing());
		final Intent next = shadowOf(policy).getNextStartedActivity();
		assertEquals(CatalogoActivity.class.getName(), next.getComponent().getClassName());
		final CatalogoActivity catalog = Robolectric.buildActivity(CatalogoActivity.class, next).setup().get();
		assertFalse(catalog.isFinishing());
		assertTrue(catalog.getCatalog() != null);
	}
}
