package app.ivs.config;

import android.content.Context;
import android.text.TextUtils;

import app.AppSettings;
import app.auth.model.Credentials;
import app.auth.model.Platform;
import app.auth.model.SerialCodeActivation;
import app.auth.network.ApiRequest;
import app.auth.network.ApiResponse;
import app.auth.network.ErrorCode;
import app.auth.network.HttpMethod;
import app.auth.network.NetworkException;
import app.auth.network.RequestExecutor;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.login.BaseLoginDialog;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads which catalog products an account of the account service (IVS) gives: the serial codes
 * activated for it, their products mapped to the catalog's by AppSettings.getProductIdMap(). The
 * service's address is the setting "ivs_service_url" (default preferences), else the brand's
 * AppSettings.getBaseUrl().
 */
public class LoaderHelper {

    public static final String SERVICE_URL_KEY = "ivs_service_url";
    public static final String ACTIVATIONS_PATH = "activatedCustomerSerialCodes";

    /**
     * Told which products a load found the account gives (loaded) and which it no longer gives
     * (failed).
     */
    public interface Listener {
        void onLoaded(List<Product> loaded, List<Product> failed);
    }

    /**
     * One load under way: its credentials; cancelled once nobody waits for it.
     */
    public static class LoadState {
        public final LoaderHelper owner;
        public final Credentials request;
        public boolean cancelled;

        public LoadState(LoaderHelper owner, Credentials request) {
            this.owner = owner;
            this.request = request;
        }
    }

    /** the load under way, if any */
    public static LoadState running;

    public final ConnectionConfig config;
    public final Listener listener;

    public LoaderHelper(ConnectionConfig config, Listener listener) {
        this.config = config;
        this.listener = listener;
    }

    public static String getServiceUrl() {
        final String brandUrl = AppSettings.getInstance().getBaseUrl();
        return app.catalog.AppUtils.getDefaultPreferences().getString(SERVICE_URL_KEY, brandUrl != null ? brandUrl : "");
    }

    /**
     * Asks the service for the account's activated serial codes (androidOnly: those activated for
     * this platform) and gives each catalog product they hold with its activation.
     */
    public static Map<Product, Object> loadConfig(LoaderHelper owner, Credentials request, boolean androidOnly)
            throws NetworkException {
        final String baseUrl = getServiceUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            throw new NetworkException(ErrorCode.HTTP_DATA_ERROR, new ConnectException("no service address set"));
        }
        final ApiRequest apiRequest = new ApiRequest();
        try {
            apiRequest.url = ApiRequest.buildUrl(baseUrl, ACTIVATIONS_PATH);
        } catch (MalformedURLException e) {
            throw new NetworkException(ErrorCode.PROTOCOL_ERROR, e);
        }
        apiRequest.method = HttpMethod.GET;
        apiRequest.params = ApiRequest.buildParams(owner.config, request);

        final RequestExecutor executor = new RequestExecutor(owner.config);
        executor.sslSocketFactory = owner.config.getSslSocketFactory();
        final ApiResponse response = executor.execute(apiRequest);
        if (!response.isSuccessful()) {
            throw new NetworkException(response.getErrorCode());
        }

        final Map<String, String> ids = AppSettings.getInstance().getProductIdMap();
        final Map<Product, Object> result = new LinkedHashMap<>();
        for (SerialCodeActivation activation : SerialCodeActivation.parseList(response.body)) {
            if (androidOnly && !activation.platformTypes.contains(Platform.Type.ANDROID)) {
                continue;
            }
            for (app.auth.model.Product item : activation.products) {
                final Product product = ProductCatalog.getInstance().findProduct(ids.get(String.valueOf(item.productId)));
                if (product != null) {
                    result.put(product, activation);
                }
            }
        }
        return result;
    }

    /**
     * A load starts: it is the one under way.
     */
    public static LoadState startLoad(LoaderHelper owner, Credentials request) {
        return running = new LoadState(owner, request);
    }

    /**
     * The load ended: it is no longer under way.
     */
    public static void finishLoad(LoaderHelper owner, LoadState state) {
        if (running == state) {
            running = null;
        }
    }

    /**
     * Keeps the products of a load whose activation runs now (loaded) and drops the login of
     * those it no longer gives (failed); true when the login's products changed.
     */
    public static boolean mergeResults(LoaderHelper owner, Map<Product, Object> result, List<Product> loaded,
            List<Product> failed) {
        final BaseLoginDialog login = BaseLoginDialog.instance;
        final List<Product> before = login.getLoggedInProducts();
        final List<Product> remaining = new ArrayList<>(before);
        final long now = System.currentTimeMillis();
        for (Map.Entry<Product, Object> entry : result.entrySet()) {
            final SerialCodeActivation activation = (SerialCodeActivation) entry.getValue();
            final boolean started = activation.startDate == null || activation.startDate <= now;
            final boolean ended = activation.endDate != null && activation.endDate <= now;
            if (started && !ended) {
                login.saveProductState(entry.getKey(), activation);
                loaded.add(entry.getKey());
                remaining.remove(entry.getKey());
            }
        }
        for (Product product : remaining) {
            login.clearProductState(product);
            failed.add(product);
        }
        return !failed.isEmpty() || !before.containsAll(loaded);
    }

    /**
     * The account logs out: a load of its login under way is cancelled, so what it finds is not
     * kept.
     */
    public static void clearLoader(Context context, ConnectionConfig config, Credentials credentials) {
        final LoadState state = running;
        if (state != null && TextUtils.equals(state.request.login, credentials.login)) {
            state.cancelled = true;
            running = null;
        }
    }
}
