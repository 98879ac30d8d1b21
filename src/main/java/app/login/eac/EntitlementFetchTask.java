/*
 * Performs the EAC SOAP exchange in the background: it authenticates with the credentials, logs
 * that session out, then requests the user's entitlements and parses them into groups.
 * Entitlements whose product ids map to app products are split into active, unexpired ones, which
 * are returned, and the rest, which are kept in the entitlements field. Per id it keeps the one
 * with the latest expiry. onPostExecute saves the credentials when something was found and hands
 * both maps to the LoginCallback.
 */
package app.login.eac;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.AppUtils;
import app.catalog.PrefStore;
import app.login.eac.model.Entitlement;
import app.login.eac.model.EntitlementGroup;
import app.login.eac.model.EntitlementStatus;
import app.login.eac.model.InvalidCredentialsException;
import app.login.eac.model.Product;
import app.login.eac.model.ServiceException;

import com.torvibex.dictionary.LaunchApplication;

import app.AppSettings;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class EntitlementFetchTask extends BaseLoginTask
{
	private static final String EAC_NS = "http://access.example/2.0/eac-access-services";
	private static final String EAC_COMMON_NS = "http://access.example/2.0/eac-common-types";

	/**
	 * In the background constructor these come from prefs and are null if nothing was saved.
	 */
	public final String userLogin;
	public final String userPassword;
	public final LoginCallback listener;
	public final SharedPreferences prefs;
	/**
	 * Filled by fetchEntitlements with mapped entitlements that are inactive or expired, minus any
	 * id that also has an active one; passed to LoginResult next to the returned map.
	 */
	public Map<String, Entitlement> entitlements;

	/**
	 * Reuses the credentials an earlier successful onPostExecute stored.
	 */
	public EntitlementFetchTask(LoginCallback listener)
	{//for background login
		this.prefs = PrefStore.BuyState.prefs();
		this.userLogin = prefs.getString("user_login", null);
		this.userPassword = prefs.getString("user_password", null);
		this.listener = listener;
	}

	public EntitlementFetchTask(String login, String pswd, LoginCallback listener)
	{//for user login
		this.prefs = PrefStore.BuyState.prefs();
		this.userLogin = login;
		this.userPassword = pswd;
		this.listener = listener;
	}

	/**
	 * Expects a timestamp with milliseconds and a literal Z. It returns null for empty input or
	 * any parse failure, so callers treat null as an unknown expiry.
	 */
	public static Calendar parseDate(String dateStr)
	{
		if (TextUtils.isEmpty(dateStr)) return null;

		try
		{
			return AppUtils.parseDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", dateStr);
		}
		catch (Exception e)
		{
			LaunchApplication.instance.getPackageName();
			return null;
		}
	}

	@Override
	public Map<String, Entitlement> fetchEntitlements()
		throws IOException, XmlPullParserException, ServiceException,
		InvalidCredentialsException
	{
		// Created fresh here; only the inactive or expired branch below adds to it.
		entitlements = new HashMap<>();
		// authenticate
		String login = userLogin;
		String eacResp = userPassword;

		SoapObject request = new SoapObject(EAC_NS, "AuthenticateRequest");
		SoapObject i = AppUtils.addChild(request,
			EAC_NS, "credential");
		SoapObject j = AppUtils.addChild(i,
			EAC_COMMON_NS, "passwordCredential");

		AppUtils.addProperty(j, EAC_COMMON_NS, "userName", login);
		AppUtils.addProperty(j, EAC_COMMON_NS, "Password", eacResp);

		// Request shape: AuthenticateRequest holds credential, which holds passwordCredential with
		// userName and Password in the common namespace.
		SoapSerializationEnvelope envelope = AppUtils.buildEnvelope(request);

		SoapObject authResponse = AppUtils.callService(AppUtils.createTransport(), envelope, "AuthenticateResponse");
		// Faults raised here propagate to doInBackground, which picks the error message from their
		// type.
		AppUtils.checkFault(authResponse);

		Object response = authResponse.getPropertySafely("sessionToken", null);
		String sessionToken = null;
		if (response instanceof SoapPrimitive)
		{
			Object val = (((SoapPrimitive) response).getValue());
			if (val != null)
			{
				sessionToken = val.toString();
			}
		}

		// A missing, non-primitive or null token is treated as bad credentials, which
		// ServiceLoginCallback answers by clearing every logged-in product.
		if (sessionToken == null)
		{
			throw new InvalidCredentialsException("");
		}

		// logout
		request = new SoapObject(EAC_NS, "LogoutRequest");
		// The token is used only for this logout; the entitlement request below names the user by
		// userName, not by session.
		AppUtils.addProperty(request, EAC_NS, "sessionToken", sessionToken);
		envelope = AppUtils.buildEnvelope(request);
		SoapObject logoutResponse = AppUtils.callService(AppUtils.createTransport(), envelope, "LogoutResponse");
		AppUtils.checkFault(logoutResponse);

		// fetch entitlements
		String userName = userLogin;
		request = new SoapObject(EAC_NS, "GetUserEntitlementsRequest");
		i = AppUtils.addChild(request, EAC_COMMON_NS, "wsUserId");
		AppUtils.addProperty(i, EAC_COMMON_NS, "userName", userName);
		envelope = AppUtils.buildEnvelope(request);
		SoapObject entResponse = AppUtils.callService(AppUtils.createTransport(), envelope, "GetUserEntitlementsResponse");
		// A fault here still comes after a successful authenticate and logout, so it surfaces as a
		// server error rather than bad credentials.
		AppUtils.checkFault(entResponse);

		int l, n;
		Object o;
		PropertyInfo pi;

		// Only complex children named entitlementGroup become groups; other properties are
		// skipped, so groups may hold fewer than l entries.
		l = entResponse.getPropertyCount();
		final ArrayList<EntitlementGroup> groups = new ArrayList<>(l);

		for (int groupIndex = 0; groupIndex < l; ++groupIndex)
		{
			o = entResponse.getProperty(groupIndex);
			pi = new PropertyInfo();
			entResponse.getPropertyInfo(groupIndex, pi);

			if (o instanceof SoapObject &&
				"entitlementGroup".equals(pi.name))
			{
				SoapObject g = (SoapObject) o;
				EntitlementGroup entGr = new EntitlementGroup();

				n = g.getPropertyCount();
				entGr.entitlements = new ArrayList<>(n);
				for (int entIndex = 0; entIndex < n; entIndex++)
				{
					o = g.getProperty(entIndex);
					pi = new PropertyInfo();
					g.getPropertyInfo(entIndex, pi);

					// As with groups, only complex children named entitlement are parsed, and each
					// one is added to the group even if its product or info is absent.
					if (o instanceof SoapObject &&
						"entitlement".equals(pi.name))
					{
						// one entitlement
						SoapObject e = (SoapObject) o;
						Entitlement ent = new Entitlement();

						Object child = e.getPropertySafely("product", null);
						if (child instanceof SoapObject)
						{
							SoapObject p = (SoapObject) child;
							Product prd = new Product();

							child = p.getPropertySafely("productIds", null);
							if (child instanceof SoapObject)
							{
								SoapObject pids = (SoapObject) child;
								int idCount = pids.getPropertyCount();
								prd.productIds = new ArrayList<>(idCount);
								for (int idIndex = 0; idIndex < idCount; idIndex++)
								{
									o = pids.getProperty(idIndex);
									pi = new PropertyInfo();
									pids.getPropertyInfo(idIndex, pi);
									// Only primitive children named id are collected, and null
									// values are dropped.
									if (o instanceof SoapPrimitive && "id".equals(pi.name))
									{
										Object val = (((SoapPrimitive) o).getValue());
										if (val != null)
										{
											String pid = val.toString();
											prd.productIds.add(pid);
										}
									}
								}
							}
							else
							{
								// An absent productIds element gives an empty list, so the mapping
								// loop below adds nothing for this entitlement.
								prd.productIds = new ArrayList<>(0);
							}

							child = p.getPropertySafely("productName", null);
							String prdname = "";
							if (child instanceof SoapPrimitive)
							{
								Object val = (((SoapPrimitive) child).getValue());
								if (val != null)
								{
									prdname = val.toString();
								}
							}

							ent.product = prd;
						}

						child = e.getPropertySafely("info", null);
						if (child instanceof SoapObject)
						{
							SoapObject ei = (SoapObject) child;
							EntitlementStatus status = new EntitlementStatus();

							child = ei.getPropertySafely("active", null);
							if (child instanceof SoapPrimitive)
							{
								Object val = (((SoapPrimitive) child).getValue());
								if (val != null)
								{
									String r = val.toString();
									// Accepts true in any letter case or 1; anything else,
									// including a missing element, leaves the flag false. The
									// expired flag below uses the same rule.
									if ("true".equalsIgnoreCase(r) || "1".equals(r))
									{
										status.active = true;
									}
								}
							}

							child = ei.getPropertySafely("expired", null);
							if (child instanceof SoapPrimitive)
							{
								Object val = (((SoapPrimitive) child).getValue());
								if (val != null)
								{
									String r = val.toString();
									if ("true".equalsIgnoreCase(r) || "1".equals(r))
									{
										status.expired = true;
									}
								}
							}

							child = ei.getPropertySafely("expiryDateAndTime", null);
							if (child instanceof SoapPrimitive)
							{
								Object val = (((SoapPrimitive) child).getValue());
								if (val != null)
								{
									// Kept as raw text; it is parsed only when entitlements are
									// compared or saved.
									status.expiryDateAndTime = val.toString();
								}
							}

							ent.info = status;
						}

						entGr.entitlements.add(ent);
					}
				}
				groups.add(entGr);
			}
		}

		// Maps each product id to its latest active, unexpired entitlement.
		Map<String, Entitlement> newEntitlements = new HashMap<>();
		for (EntitlementGroup g : groups)
		{
			for (Entitlement ent : g.entitlements)
			{
				for (String eacProdId : ent.product.productIds)
				{
					// Only ids present in the app's product id map count. The first mapped id
					// decides, and the break stops further ids, so one entitlement lands under at
					// most one key.
					if (AppSettings.getInstance().getProductIdMap()
						.get(eacProdId) != null)
					{
						//that's mapped to billing product
						if (ent.info.active && !ent.info.expired)
						{
							keepLatestEntitlement(newEntitlements, eacProdId, ent);
						}
						else
						{
							keepLatestEntitlement(entitlements, eacProdId, ent);
						}
						break;
					}
				}
			}
		}

		// Example: an expired and an active entitlement for id A leave A only in the returned map,
		// because this loop removes it from entitlements.
		for (String key : newEntitlements.keySet())
		{
			entitlements.remove(key);
		}

		return newEntitlements;
	}

	/**
	 * @param dest map the element is put into
	 * @param key  key for the new element to add
	 * @param ent  element to be added
	 */
	public final void keepLatestEntitlement(Map<String, Entitlement> dest,
									   String key, Entitlement ent)
	{
		// Replaces an existing entry only when the new expiry is strictly later; if either date is
		// missing or unparsable the new one wins. Example: an existing expiry T and a new one of T
		// plus a day means a replacement, while equal expiries keep the existing entry.
		if (dest.containsKey(key))
		{
			Entitlement e = dest.get(key);
			Calendar expiry1 = parseDate(e.info.expiryDateAndTime);
			Calendar expiry2 = parseDate(ent.info.expiryDateAndTime);
			if (expiry1 != null && expiry2 != null)
			{
				if (!expiry1.before(expiry2))
				{
					return;
				}
			}
		}
		dest.put(key, ent);
	}

	@Override
	public void onPreExecute()
	{
		super.onPreExecute();
		// Runs on the UI thread before doInBackground; the dialog callback shows its progress
		// dialog here.
		listener.onLoginStarted();
	}

	@Override
	public void onPostExecute(Map<String, Entitlement> newEnts)
	{
		super.onPostExecute(newEnts);
		// Saved only when at least one active entitlement was found, so failed or empty fetches
		// leave any stored credentials untouched.
		if (!newEnts.isEmpty())
		{
			prefs.edit().putString("user_login", userLogin)
				.putString("user_password", userPassword)
				.apply();
		}

		// Errors are reported through this same call by way of the exception and errorMessage
		// fields.
		listener.onLoginResult(
			new LoginResult(this.exception, this.errorMessage,
				newEnts, this.entitlements, this.userLogin));
	}
}
