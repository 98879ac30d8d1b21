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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.torrinex.dictionaries.R;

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

	/** starts the launcher screen as Android does; returns the policy screen it hands over to */
	static OnStartPrivacyPolicyActivity start() {
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final CatalogoActivity catalog = Robolectric.buildActivity(CatalogoActivity.class, launch).setup().get();
		assertTrue(catalog.isFinishing());
		final Intent next = shadowOf(catalog).getNextStartedActivity();
		assertEquals(OnStartPrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
		final OnStartPrivacyPolicyActivity policy = Robolectric.buildActivity(OnStartPrivacyPolicyActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		final WebView page = (WebView) policy.findViewById(R.id.privacy_web);
		assertEquals("http://www.dictionary-publisher.example/about-us/legal-notices/privacy-policy/", shadowOf(page).getLastLoadedUrl());
		return policy;
	}

	@Test
	public void thePolicyDeclinedKeepsTheAppClosedAndAcceptedLetsItGoOn() {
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
