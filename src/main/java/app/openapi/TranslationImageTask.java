package app.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Messenger;

public class TranslationImageTask implements Runnable {

  /** Запрос на построение изображения. */
  public final SnapshotRequest snapshotSource;

  /** Мессенджер, к которому привязан запрос на построение изображения. */
  public final Messenger replyMessenger;

  public TranslationImageTask(SnapshotRequest snapshotRequest) {
    this.snapshotSource = snapshotRequest;
    // replyTo is captured here and restored in run, so the image goes to the requesting client
    // even if the field changes before the task runs.
    this.replyMessenger = snapshotRequest.callback.message.replyTo;
  }

  @Override
  public void run() {
    // Привязываем мессенджер заново
    snapshotSource.callback.message.replyTo = replyMessenger;

    // The finally block resumes the queue on success and failure alike.
    try {
      // Рисуем в растр
      Bitmap bitmap = Bitmap.createBitmap(snapshotSource.view.getWidth(), snapshotSource.view.getHeight(), Bitmap.Config.ARGB_8888);
      snapshotSource.view.draw(new Canvas(bitmap));

      // Отсылаем сгенерированную картинку
      snapshotSource.callback.lookup.service.sendImage(snapshotSource.callback.message, snapshotSource.callback.style, bitmap);

      try {
        // The bitmap is released only after the image has been sent.
        bitmap.recycle();
      } catch (Exception e) {
        // ошибка освобождения растра игнорируется
      }
    } catch (Throwable t) {
      // Рисование растра не удалось - отсылаем сообщение об ошибке
      snapshotSource.callback.lookup.service.sendInternalError(snapshotSource.callback.message, "Error while creating image of translation ("
          + t.getClass().getSimpleName()
          + ((t.getMessage() != null) ? ": " + t.getMessage() : "")
          + ")", t);
    } finally {
      // Берем следующий запрос из очереди
      snapshotSource.callback.lookup.service.queryHandler.resumeQueue();
    }
  }
}
