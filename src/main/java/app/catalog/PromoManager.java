/*
 * Holds the single promo read from the catalog JSON and answers whether a product is included,
 * whether the promo is running now, and how many days remain. getInstance builds the instance on
 * its first call, taking "promo" from the catalog's generic data when present there, otherwise
 * from the catalog JSON. A missing object leaves promo null. When there is no promo or it does not
 * apply, the code calls TrialPeriod.DEFAULT.check() and takes the end date and days left from the
 * trial instead.
 */
package app.catalog;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.main.license.trial.TrialPeriod;

public class PromoManager {
    public static PromoManager instance;

    public final HashSet<PromoListener> listeners = new HashSet<PromoListener>(2);

    public Promo promo;

    public static PromoManager getInstance() {
        if (null == instance) {
            instance = new PromoManager();
            try {
                final ProductCatalog pc = ProductCatalog.getInstance();
                final JSONObject json = pc.genericData.has("promo") ? pc.genericData : pc.catalogJson;
                instance.parsePromo(json.optJSONObject("promo"));
            } catch (JSONException e) {
                // JSON errors while parsing, such as a missing "type" or "start_date", leave
                // getInstance as an unchecked IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public final void parsePromo(JSONObject parseResponse) throws JSONException {
        if (null == parseResponse) {
            return;
        }
        // Only "by_start_date" promos are accepted; any other type throws IllegalArgumentException
        // and leaves promo unchanged.
        if (!"by_start_date".equals(parseResponse.getString("type"))) {
            throw new IllegalArgumentException();
        }
        promo = new DateRangePromo(parseResponse);
    }

    public void clear() {
    }

    public boolean isAvailableFor(final Product prod) {
        // True only when a promo exists, lists this product id and is active at this moment.
        final boolean yes = null != promo && promo.items.contains(prod.productId) && isActive();
        if (!yes) {
            TrialPeriod.DEFAULT.check();
        }
        return yes;
    }

    public int getDaysLeft() {
        final double timeLeft = (null == promo ? TrialPeriod.DEFAULT.endTime : promo.endDate.getTime().getTime()) - System.currentTimeMillis();
        // Milliseconds are turned into days by dividing by 86,400,000 and rounding up: 1.2 days
        // left gives 2, half a day past the end gives 0, and 1.5 days past gives -1.
        return (int) Math.ceil(timeLeft / (1000 * 60 * 60 * 24));
    }

    public Calendar getEndDate() {
        return null == promo ? TrialPeriod.DEFAULT.getEndDate() : promo.endDate;
    }

    public boolean isActive() {
        if (null == promo) {
            TrialPeriod.DEFAULT.check();
            return false;
        }
        final Date now = new Date();
        // Both bounds are exclusive, so the promo is inactive at the exact start and end instants.
        return now.after(promo.startDate.getTime()) && now.before(promo.endDate.getTime());
    }

    public static abstract class Promo {
        public Set<String> items;
        public Calendar startDate;
        public Calendar endDate;
        public int duration;

        protected Promo(final JSONObject json) throws JSONException {
            final JSONArray jas = json.optJSONArray("items");
            // The empty and single-item cases use the immutable sets from Collections; only the
            // default case builds a HashSet.
            switch (jas.length()) {
                case 0:
                    items = Collections.emptySet();
                    break;

                case 1:
                    items = Collections.singleton(jas.getString(0));
                    break;

                default:
                    items = new HashSet<String>(jas.length());
                    for (int i = 0; i < jas.length(); ++i) {
                        items.add(jas.getString(i));
                    }
                    break;
            }
            // A missing duration defaults to 0, which makes the end equal the start, so isActive
            // can never be true.
            duration = json.optInt("duration", 0);
        }
    }

    public interface PromoListener {
    }

    public static class DateRangePromo extends Promo {
        private DateRangePromo(final JSONObject json) throws JSONException {
            super(json);
            try {
                startDate = app.AppUtils.parseDate("yyyy.MM.dd", json.getString("start_date"));
            } catch (java.text.ParseException e) {
                throw new JSONException(e.getMessage());
            }
            // The start date is cloned so that adding days does not move it; a duration of 30 puts
            // the end 30 days after the start.
            endDate = (Calendar) startDate.clone();
            endDate.add(Calendar.DAY_OF_YEAR, duration);
        }
    }
}
