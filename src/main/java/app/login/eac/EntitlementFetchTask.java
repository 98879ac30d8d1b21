package app.login.eac;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.AppUtils;
import app.Store;
import app.login.eac.model.Entitlement;
import app.login.eac.model.EntitlementGroup;
import app.login.eac.model.EntitlementStatus;
import app.login.eac.model.InvalidCredentialsException;
import app.login.eac.model.Product;
import app.login.eac.model.ServiceException;

import com.torvibex.dictionary.LaunchApplication;

import app.AppSettings;

import g.a.a.i_2;
import g.a.a.j_2;
import g.a.a.k;
import g.a.a.l;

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

	public final String userLogin;
	public final String userPassword;
	public final LoginCallback listener;
	public final SharedPreferences prefs;
	public Map<String, Entitlement> entitlements;

	public EntitlementFetchTask(LoginCallback listener)
	{//for background login
		this.prefs = Store.BuyState.prefs();
		this.userLogin = prefs.getString("user_login", null);
		this.userPassword = prefs.getString("user_password", null);
		this.listener = listener;
	}

	public EntitlementFetchTask(String login, String pswd, LoginCallback listener)
	{//for user login
		this.prefs = Store.BuyState.prefs();
		this.userLogin = login;
		this.userPassword = pswd;
		this.listener = listener;
	}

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
		entitlements = new HashMap<>();
		// authenticate
		String login = userLogin;
		String eacResp = userPassword;

		j_2 request = new j_2(EAC_NS, "AuthenticateRequest");
		j_2 i = AppUtils.addChild(request,
			EAC_NS, "credential");
		j_2 j = AppUtils.addChild(i,
			EAC_COMMON_NS, "passwordCredential");

		AppUtils.addProperty(j, EAC_COMMON_NS, "userName", login);
		AppUtils.addProperty(j, EAC_COMMON_NS, "Password", eacResp);

		l envelope = AppUtils.buildEnvelope(request);

		j_2 authResponse = AppUtils.callService(AppUtils.createTransport(), envelope, "AuthenticateResponse");
		AppUtils.checkFault(authResponse);

		Object response = authResponse.c("sessionToken", null);
		String sessionToken = null;
		if (response instanceof k)
		{
			Object val = (((k) response).f);
			if (val != null)
			{
				sessionToken = val.toString();
			}
		}

		if (sessionToken == null)
		{
			throw new InvalidCredentialsException("");
		}

		// logout
		request = new j_2(EAC_NS, "LogoutRequest");
		AppUtils.addProperty(request, EAC_NS, "sessionToken", sessionToken);
		envelope = AppUtils.buildEnvelope(request);
		j_2 logoutResponse = AppUtils.callService(AppUtils.createTransport(), envelope, "LogoutResponse");
		AppUtils.checkFault(logoutResponse);

		// fetch entitlements
		String userName = userLogin;
		request = new j_2(EAC_NS, "GetUserEntitlementsRequest");
		i = AppUtils.addChild(request, EAC_COMMON_NS, "wsUserId");
		AppUtils.addProperty(i, EAC_COMMON_NS, "userName", userName);
		envelope = AppUtils.buildEnvelope(request);
		j_2 entResponse = AppUtils.callService(AppUtils.createTransport(), envelope, "GetUserEntitlementsResponse");
		AppUtils.checkFault(entResponse);

		int l, n;
		Object o;
		i_2 pi;

		l = entResponse.b();
		final ArrayList<EntitlementGroup> groups = new ArrayList<>(l);

		for (int groupIndex = 0; groupIndex < l; ++groupIndex)
		{
			o = entResponse.a(groupIndex);
			pi = new i_2();
			entResponse.a(groupIndex, pi);

			if (o instanceof j_2 &&
				"entitlementGroup".equals(pi.h))
			{
				j_2 g = (j_2) o;
				EntitlementGroup entGr = new EntitlementGroup();

				n = g.b();
				entGr.entitlements = new ArrayList<>(n);
				for (int entIndex = 0; entIndex < n; entIndex++)
				{
					o = g.a(entIndex);
					pi = new i_2();
					g.a(entIndex, pi);

					if (o instanceof j_2 &&
						"entitlement".equals(pi.h))
					{
						// one entitlement
						j_2 e = (j_2) o;
						Entitlement ent = new Entitlement();

						Object child = e.c("product", null);
						if (child instanceof j_2)
						{
							j_2 p = (j_2) child;
							Product prd = new Product();

							child = p.c("productIds", null);
							if (child instanceof j_2)
							{
								j_2 pids = (j_2) child;
								int idCount = pids.b();
								prd.productIds = new ArrayList<>(idCount);
								for (int idIndex = 0; idIndex < idCount; idIndex++)
								{
									o = pids.a(idIndex);
									pi = new i_2();
									pids.a(idIndex, pi);
									if (o instanceof k && "id".equals(pi.h))
									{
										Object val = (((k) o).f);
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
								prd.productIds = new ArrayList<>(0);
							}

							child = p.c("productName", null);
							String prdname = "";
							if (child instanceof k)
							{
								Object val = (((k) child).f);
								if (val != null)
								{
									prdname = val.toString();
								}
							}

							ent.product = prd;
						}

						child = e.c("info", null);
						if (child instanceof j_2)
						{
							j_2 ei = (j_2) child;
							EntitlementStatus status = new EntitlementStatus();

							child = ei.c("active", null);
							if (child instanceof k)
							{
								Object val = (((k) child).f);
								if (val != null)
								{
									String r = val.toString();
									if ("true".equalsIgnoreCase(r) || "1".equals(r))
									{
										status.active = true;
									}
								}
							}

							child = ei.c("expired", null);
							if (child instanceof k)
							{
								Object val = (((k) child).f);
								if (val != null)
								{
									String r = val.toString();
									if ("true".equalsIgnoreCase(r) || "1".equals(r))
									{
										status.expired = true;
									}
								}
							}

							child = ei.c("expiryDateAndTime", null);
							if (child instanceof k)
							{
								Object val = (((k) child).f);
								if (val != null)
								{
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

		Map<String, Entitlement> newEntitlements = new HashMap<>();
		for (EntitlementGroup g : groups)
		{
			for (Entitlement ent : g.entitlements)
			{
				for (String eacProdId : ent.product.productIds)
				{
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
		listener.onLoginStarted();
	}

	@Override
	public void onPostExecute(Map<String, Entitlement> newEnts)
	{
		super.onPostExecute(newEnts);
		if (!newEnts.isEmpty())
		{
			prefs.edit().putString("user_login", userLogin)
				.putString("user_password", userPassword)
				.apply();
		}

		listener.onLoginResult(
			new LoginResult(this.exception, this.errorMessage,
				newEnts, this.entitlements, this.userLogin));
	}
}
