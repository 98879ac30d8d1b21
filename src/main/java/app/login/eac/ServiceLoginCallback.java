/*
 * Applies a background login check with no UI. Bad credentials clear every logged-in product. A
 * fetch with results saves the products that have active entitlements, clears and resets the
 * others, and syncs the preview dictionaries.
 */
package app.login.eac;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.login.eac.model.InvalidCredentialsException;

import app.AppSettings;

import java.util.ArrayList;
import java.util.LinkedList;

public class ServiceLoginCallback implements LoginCallback
{
	public final EacLoginManager loginManager;

	public ServiceLoginCallback(EacLoginManager eacLoginManager)
	{
		loginManager = eacLoginManager;
	}

	@Override
	public void onLoginStarted()
	{
		// nothing to show
	}

	@Override
	public void onLoginResult(LoginResult loginResult)
	{
		// Only InvalidCredentialsException clears everything; other errors fall through to the
		// emptiness check below.
		if (loginResult.exception instanceof InvalidCredentialsException)
		{
			for (Product p : loginManager.getLoggedInProducts())
			{
				loginManager.clearProductState(p);
			}
			loginManager.previewHolder.clearPreview();
		}
		else if (!loginResult.allEntitlements.isEmpty() ||
			!loginResult.newEntitlements.isEmpty())
		{
			AppSettings settings = AppSettings.getInstance();
			LinkedList<Product> loggedInProducts = loginManager.getLoggedInProducts();
			// Starts as every logged-in product, and each confirmed product is removed, so what
			// remains has no active entitlement and is logged out.
			ArrayList<Product> remainingProducts = new ArrayList<>(loggedInProducts);
			ArrayList<Product> validProducts = new ArrayList<>();

			for (String productCode : loginResult.newEntitlements.keySet())
			{
				String entProdId = (String) settings.getProductIdMap().get(productCode);
				Product product = ProductCatalog.getInstance().findProduct(entProdId);
				if (product != null)
				{
					validProducts.add(product);
					remainingProducts.remove(product);
					loginManager.saveProductState(product, loginResult.newEntitlements.get(productCode));
				}
			}
			for (Product product : remainingProducts)
			{
				loginManager.clearProductState(product);
				// mark the product as logged out
				loginManager.resetProductLogin(product);
			}
			//sync preview dictionaries with login status
			loginManager.previewHolder.updatePreview(validProducts, remainingProducts);
		}
		// Reached on every path, so the loggingIn flag is always released.
		EacLoginManager.finishLogin(loginManager);
	}

	@Override
	public void onLoginFailed(LoginResult result)
	{
		//ignore background errors
	}
}
