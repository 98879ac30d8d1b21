/*
 * Reacts to taps on the two snackbar actions that QueryHandler registers. ACTION_LAUNCH_APP opens
 * this app's own launch intent. ACTION_SHOW_TRANSLATION switches to the product named in the
 * lookup result, selects its entry and opens StartTranslateActivity with the looked-up value. Both
 * paths start the activity through the handler's service in a new, cleared task, and every other
 * action id is ignored.
 */
package app.openapi;

import android.content.Intent;

import app.ui.catalog.ActiveProductHolder;
import app.common.core.extras.IntentExtras;
import app.catalog2.ProductCatalog;

import com.torvibex.DismissibleActivityBase;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.StartTranslateActivity;

import java.io.Serializable;

/**
 * Слушатель событий интерактивного снека.
 */
public class DismissListener implements DismissibleActivityBase.ToastClickListener {

  /** Обработчик запроса. */
  public final QueryHandler handler;

  /**
   * Создает слушатель для интерактивного снека с указанным обработчиком запроса.
   *
   * @param handler Обработчик запроса.
   */
  public DismissListener(QueryHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onToastClick(int action, Serializable data) {
    Intent i;
    if (action == QueryHandler.ACTION_LAUNCH_APP) {
      i = handler.service.getPackageManager().getLaunchIntentForPackage(handler.service.getPackageName())
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      i.putExtra(IntentExtras.EXTRA_FROM_SNACKBAR, true);
    } else if (action == QueryHandler.ACTION_SHOW_TRANSLATION) {
      Lookup.LookupResult lookupResult = (Lookup.LookupResult) data;
      // Переключаем на указанный продукт, если он еще не текущий
      String productName = lookupResult.productId;
      // The product is reopened and the handler's engine reinitialized only when the result names
      // a different product than the current one. This way the entry is then selected in the
      // dictionary that was just loaded.
      if (!productName.equals(LaunchApplication.getState().productId)) {
        LaunchApplication.instance.openProduct(ProductCatalog.getInstance().findProduct(productName), LaunchApplication.LaunchMode.FULL, null, false);
        QueryHandler.isEngineReady(handler);
      }

      ActiveProductHolder.selectEntry(handler.service, QueryHandler.getCurrentDictionary(handler), lookupResult.entry);

      // Запускаем приложение
      i = new Intent(handler.service, StartTranslateActivity.class)
          .putExtra("client", "Evrivo")
          .putExtra("not_widget_feature", "really")
          .putExtra("query", "look_elsewhere")
          .putExtra("value", lookupResult.value)
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    } else {
      // Unknown action ids leave before startActivity, so the intent variable is never used
      // unassigned.
      return;
    }
    handler.service.startActivity(i);
  }
}
