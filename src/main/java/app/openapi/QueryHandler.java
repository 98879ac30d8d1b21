/*
 * Serves Open Dictionary API requests that arrive as Messages. handleMessage copies each message
 * and posts a UiHandler built from the copy. handleQuery validates the "query", "client" and
 * "value" bundle entries, checks the client version, opens the current dictionary and answers a
 * translate or base-forms request through the service's send methods. initEngine loads the
 * dictionary lazily, reloading when none is held or the product changed, and wires a
 * DictionaryEngineAdapter as the native engine's listener. processNext takes the oldest entry of
 * pendingMessages only while isProcessing is false, and resumeQueue clears that flag and
 * continues.
 */
package app.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.dictionary.DictionaryHolder;
import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryStore;
import app.dictionary.Language;
import app.ui.catalog.ActiveProductHolder;
import app.catalog2.ProductCatalog;
import license.LicenseChecker;

import com.torvibex.DismissibleActivityBase;
import com.torvibex.DismissibleSnackbar;
import com.torvibex.container.OnStartPrivacyPolicyActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.remote.OpenDictionaryAPIService;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

public class QueryHandler extends Handler {

  /** Идентификатор действия "запуск приложения" в сообщении-снеке. */
  public static final int ACTION_LAUNCH_APP = DismissibleActivityBase.registerToast();
  /** Идентификатор действия "показать перевод" в сообщении-снеке. */
  public static final int ACTION_SHOW_TRANSLATION = DismissibleActivityBase.registerToast();

  /** Словарь, содержащий переводы. */
  public DictionaryHolder currentDictionary;

  /** Движок, используемый для рисования. */
  public DictionaryEngineAdapter engineWrapper;

  /**
   * Признак того, что обработчик запросов занят обработкой.
   */
  public boolean isProcessing = false;
  /** Очередь запросов на обработку. */
  public final ArrayList<Message> pendingMessages = new ArrayList<>();
  /** Слушатель интерактивных реакций на сообщения-снеки. */
  public final DismissibleActivityBase.ToastClickListener snackbarListener = new DismissListener(QueryHandler.this);

  /** Сервис, инициировавший обработку запросов. */
  public final OpenDictionaryAPIService service;
	
  /** Загрузчик данных словаря. */
  public final DictionaryLoader dictionaryManager;

  /**
   * Создает обработчик запросов Open Dictionary API.
   *
   * @param service Сервис, контролирующий процесс запросов.
   */
  public QueryHandler(OpenDictionaryAPIService service) {
    this.service = service;

    dictionaryManager = new DictionaryLoader(service.getApplicationContext());
  }

  /**
   * Инициализирует движок указанного обработчика.
   *
   * @param handler Обработчик запросов.
   * @return <code>true</code> в случае если словарь инициализирован успешно.
   */
  public static boolean isEngineReady(QueryHandler handler) {
    // Static bridge that DismissListener uses to rerun initEngine after it switches product.
    return handler.initEngine();
  }

  /**
   * Возвращает текущий словарь указанного обработчика.
   *
   * @param handler Обработчик запросов.
   * @return Текущий словарь.
   */
  public static DictionaryHolder getCurrentDictionary(QueryHandler handler) {
    return handler.currentDictionary;
  }

  /**
   * Получает минимально поддерживаемую версию клиента для работы с API.
   * 
   * @param msg           Сообщение с запросом внешнего приложения.
   * 
   * @return Минимальная версия клиента для работы с API.
   * @throws Exception если не удалось получить данные приложения
   */
  public int getMinVersionCode(Message msg) throws Exception {
    try {
      // Reads the integer meta-data "open.dictionary.api.minVersionCode" of the app's own package.
      return service.getApplicationContext().getPackageManager().getApplicationInfo(service.getPackageName(),
          PackageManager.GET_META_DATA).metaData.getInt("open.dictionary.api.minVersionCode");
    } catch (PackageManager.NameNotFoundException e) {
      service.sendBadRequest(msg, "\"client\" param is illegal", e);
      // The plain Exception makes handleQuery stop at its client-parameter catch, so the request
      // is not processed further.
      throw new Exception();
    }
  }

  /**
   * Метод для инициализации движка текущим словарем.<br>
   *
   * @return <code>true</code> в случае если словарь инициализирован успешно.
   */
  public final boolean initEngine() {
    if (!service.productsLoaded) {
      // Catalog products are loaded once per service. A failed load is retried on the next call,
      // and initEngine fails as long as they are missing.
      service.productsLoaded = ActiveProductHolder.loadProducts(false);
    }
    if (!service.productsLoaded) {
      return false;
    }

    Context context = service.getApplicationContext();
    boolean productChanged = LaunchApplication.isProductChanged();

    DictionaryStore.load(context);

    // Загрузка текущего словаря
    if ((currentDictionary == null) || productChanged) {
      // Any load result other than ERROR_NO returns false and keeps the previously held dictionary
      // and engine wrapper.
      if (dictionaryManager.load() != DictionaryLoader.LoadResult.ERROR_NO) {
        return false;
      }
      currentDictionary = dictionaryManager.current;
      // The loader's current holder can still be null after a successful load; then no adapter is
      // built and the method returns false.
      if (currentDictionary != null) {
        Dictionary dictionary = currentDictionary.getDictionary();
        // Passing currentDictionary as the holder makes the adapter initialize its ArticlePage
        // with this holder instead of the page's own.
        engineWrapper = new DictionaryEngineAdapter(context, dictionary, currentDictionary);
        JNIEngine jniEngine = currentDictionary.engine;
        if (jniEngine != null) {
          // Puts the native engine into regSuper registration mode and routes its callbacks to the
          // adapter. The adapter resets its page and text source on status 0 and attaches both to
          // each block it is given.
          jniEngine.setRegistrationMode(JNIEngine.RegistrationMode.regSuper.ordinal());
          jniEngine.callbacks.listener = engineWrapper;
        }
      }
    }

    // True whenever a dictionary is held, including one kept from an earlier call when the product
    // did not change.
    return currentDictionary != null;
  }

  /**
   * Обрабатывает следующий запрос в очереди, если обработчик не занят.
   */
  public void processNext() {
    if (!isProcessing && !pendingMessages.isEmpty()) {
      // remove(0) takes the oldest request, so queued requests are served first in, first out.
      handleQuery(pendingMessages.remove(0));
    }
  }

  /**
   * Разбирает и выполняет сообщение запроса.
   *
   * @param msg Исходное сообщение запроса.
   */
  public void handleQuery(Message msg) {
    // Проверяем корректность минимального набора параметров
    if ((msg.getData() == null) ||
        !msg.getData().containsKey("query") ||
        !msg.getData().containsKey("client") ||
        !msg.getData().containsKey("value")
    ) {
      String param;
      // Names the first missing entry in the order data bundle, query, client, value. For example,
      // a bundle with query and value but no client yields "\"client\" param is missed".
      if (msg.getData() == null) {
        param = "data bundle";
      } else if (!msg.getData().containsKey("query")) {
        param = "query";
      } else if (!msg.getData().containsKey("client")) {
        param = "client";
      } else if (!msg.getData().containsKey("value")) {
        param = "value";
      } else {
        return;
      }

      service.sendBadRequest(msg, "\"" + param + "\" param is missed", null);

      return;
    }

    // Парсим параметры запроса
    //  - для "query"
    QueryParam queryParam;
    QueryId queryId;
    RenderMode mode;
    int width, height;
    try {
      // The query is read as a URI: its host selects the QueryParam, and its queryId and mode
      // parameters select QueryId and RenderMode by exact id. A missing or unknown one leaves the
      // field null.
      Uri queryUri = Uri.parse(msg.getData().getString("query"));
      String host = queryUri.getHost();
      String paramQueryId = queryUri.getQueryParameter("queryId");
      String modeId = queryUri.getQueryParameter("mode");
      String widthStr = queryUri.getQueryParameter("width");
      String heightStr = queryUri.getQueryParameter("height");
      queryParam = null;
      queryId = null;
      mode = null;
      width = -1;
      height = -1;
      for (final QueryParam p : QueryParam.values()) {
        if (p.host.equals(host)) {
          queryParam = p;
          break;
        }
      }
      for (final QueryId q : QueryId.values()) {
        if (q.id.equals(paramQueryId)) {
          queryId = q;
          break;
        }
      }
      for (final RenderMode m : RenderMode.values()) {
        if (m.id.equals(modeId)) {
          mode = m;
          break;
        }
      }
      // Width and height stay -1 when absent. A non-numeric value throws NumberFormatException,
      // which is reported as an illegal "query".
      if (!TextUtils.isEmpty(widthStr)) {
        width = Integer.valueOf(widthStr);
      }
      if (!TextUtils.isEmpty(heightStr)) {
        height = Integer.valueOf(heightStr);
      }

    } catch (Exception e) {
      service.sendBadRequest(msg, "\"query\" param is illegal", e);

      return;
    }

    // - для "client"
    try {
      // The client is also a URI whose open_dictionary_api_version_code must parse as an int; a
      // missing parameter makes parseInt fail and is reported as an illegal client. For example,
      // version 3 against a minimum of 5 sends sendVersionTooLow(msg, 3, 5).
      int clientVer = Integer.parseInt(Uri.parse(msg.getData().getString("client"))
          .getQueryParameter("open_dictionary_api_version_code"));
      int reqMinVer = getMinVersionCode(msg);

      if (clientVer < reqMinVer) {
        service.sendVersionTooLow(msg, clientVer, reqMinVer);
        return;
      }
    } catch (Exception e) {
      service.sendBadRequest(msg, "\"client\" param is illegal", e);

      return;
    }

    // - для "value"
    String value;
    try {
      // Surrounding whitespace is trimmed. A value key mapped to null throws here and is answered
      // as an illegal "value".
      value = msg.getData().getString("value").trim();
    } catch (Exception e) {
      service.sendBadRequest(msg, "\"value\" param is illegal", e);
      return;
    }

    Dictionary dictionary;

    // Checked only after client and value, so their errors are reported first; an unrecognized
    // host ends the request here.
    if (queryParam == null) {
      service.sendBadRequest(msg, "\"query\" param is illegal", null);
      return;
    }

    // Запрос принят, выполняем
    switch (queryParam) {
      case TRANSLATE:
        // When openDictionary returns null, it has already sent the unavailable reply and shown
        // its message.
        if ((dictionary = openDictionary(msg)) == null) {
          return;
        }
        try {
          // Only the two translate ids are handled; any other id, including null, gets an
          // unsupported query-id reply.
          if ((queryId == QueryId.TRANSLATE_AS_TEXT) || (queryId == QueryId.TRANSLATE_AS_IMAGE)) {
            Lookup.LookupResult lookupResult = Lookup.find(service, dictionary, value);
            if (lookupResult.found) {
              Lookup t = new Lookup(service);
              switch (queryId) {
                case TRANSLATE_AS_IMAGE: {
                  String style = RenderMode.getStyle(mode);
                  // The image size is checked only after the word was found. An
                  // IllegalArgumentException thrown here is turned into a bad request by the catch
                  // below.
                  if (width <= 0) {
                    throw new IllegalArgumentException("\"width\" param must be greater 0");
                  }
                  if (height <= 0) {
                    throw new IllegalArgumentException("\"height\" param must be greater 0");
                  }
                  // translate receives a callback that carries the lookup, message, style and
                  // engine wrapper; TranslationImageTask later draws the image and calls
                  // resumeQueue.
                  t.translate(msg, dictionary, engineWrapper, lookupResult.wordItem, style, new ImageCallback(t, width, height, engineWrapper, msg, style));
                  break;
                }
                case TRANSLATE_AS_TEXT: {
                  String style = RenderMode.getStyle(mode);
                  t.translate(msg, dictionary, engineWrapper, lookupResult.wordItem, style,
                          new TextCallback(t, msg, style, engineWrapper));
                  break;
                }
              }
            } else {
              // A miss is answered with "Word not found." and then shown on the device. When the
              // lookup names a product, a snackbar offers ACTION_SHOW_TRANSLATION, which
              // DismissListener handles; otherwise a no-match toast is shown.
              service.sendResult(msg, "Word not found.");

              if(lookupResult.productId != null) {
                // Показываем снек
                DismissibleSnackbar.show(
                		service,
                    ACTION_SHOW_TRANSLATION,
                    service.getString(R.string.odapi_nothing_found_in_current_dir, dictionary.getTranslationPair().getTitle(Language.getCurrent(),
                        2)),
                    service.getString(R.string.odapi_view_action).toUpperCase(service.getResources().getConfiguration().locale),
                    lookupResult,
                    snackbarListener
                );
              } else {
                ActiveProductHolder.showToast(service, service.getString(R.string.no_match), R.drawable.icon);
              }
            }
          } else {
            service.sendBadRequest(msg, "Query id \"" + queryId + "\" is unsupported", null);
          }
        } catch (Throwable t) {
          // An IllegalArgumentException becomes a bad request carrying its message. Any other
          // Throwable becomes an internal error quoting the value, the exception's class and its
          // message. For example, a message-less NullPointerException for value "cat" gives
          // Translate "cat" error (NullPointerException).
          if (!(t instanceof IllegalArgumentException)) {
            service.sendInternalError(msg, "Translate \""
                + value
                + "\" error ("
                + t.getClass().getSimpleName()
                + ((t.getMessage() == null) ? "" : ": " + t.getMessage())
                + ")", t);
          } else {
            service.sendBadRequest(msg, t.getMessage(), t);
          }
        }
        break;
      case MORPHOLOGY:
        if ((dictionary = openDictionary(msg)) == null) {
          return;
        }
        try {
          // Only MORPHO_BASE_FORMS is supported; it sends the base forms of the value with both
          // flags false.
          if (QueryId.MORPHO_BASE_FORMS == queryId) {
            service.sendResult(msg, dictionary.getBaseForms(value, false, false));
          } else {
            service.sendBadRequest(msg, "Query id \"" + queryId + "\" is unsupported", null);
          }
        } catch (Throwable t) {
          if (!(t instanceof IllegalArgumentException)) {
            service.sendInternalError(msg, "Morphology \""
                + value
                + "\" error ("
                + t.getClass().getSimpleName()
                + ((t.getMessage() == null) ? "" : ": " + t.getMessage())
                + ")", t);
          } else {
            service.sendBadRequest(msg, t.getMessage(), t);
          }
        }
        break;
    }
  }

  /**
   * Открывает текущий словарь.
   *
   * @param msg Исходное сообщение запроса.
   * @return Открытый словарь или null в случае ошибки.
   */
  public Dictionary openDictionary(Message msg) {
    // Проверяем наличие лицензии и показываем диалог при ее отсутствии
    if (!LicenseChecker.isAllowed()) {
      // Without a license the request is answered as unavailable and the license dialog is shown,
      // and the engine is left untouched.
      service.sendUnavailable(msg, "LVL ERROR");
      LicenseChecker.showLicenseDialog(service);
      return null;
    }

    // Инициализируем движок
    if (!initEngine() || !(LaunchApplication.getState().isReady() && OnStartPrivacyPolicyActivity.isAccepted())) {
      // This also fails when the app state is not ready or the privacy policy is not accepted,
      // even if a dictionary loaded. The ACTION_LAUNCH_APP snackbar has no action label when the
      // catalog holds a single product.
      service.sendUnavailable(msg, "Can't open database");

      // Показываем снек
      DismissibleSnackbar.show(
          service,
          ACTION_LAUNCH_APP,
          service.getString(
              ProductCatalog.getInstance().hasSingleProduct()
                  ? R.string.no_dictionary
                  : R.string.odapi_no_dictionaries
          ),
          ProductCatalog.getInstance().hasSingleProduct()
              ? null
              : service.getString(R.string.odapi_download_action).toUpperCase(service.getResources().getConfiguration().locale),
          null,
          snackbarListener
      );

      return null;
    }

    // Возвращаем активный словарь
    final Dictionary dictionary = currentDictionary.getDictionary();
    // Options from the active product holder are applied to the dictionary on every open, before
    // each request uses it.
    dictionary.setOptions(ActiveProductHolder.getOptions(currentDictionary));
						
    return dictionary;
  }

  /**
   * Снимает признак занятости и обрабатывает следующий запрос в очереди.
   */
  public void resumeQueue() {
    // Called when a request finishes, for example from TranslationImageTask's finally block, so
    // the next queued request can start.
    isProcessing = false;
    processNext();
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // The message is copied because Android recycles msg once handleMessage returns. The copy runs
    // later on a Handler bound to the current thread's Looper.
    Message request = Message.obtain(msg);
    new Handler().post(new UiHandler(this, request));
  }
}
