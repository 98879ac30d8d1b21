package app.catalog;

import android.content.Context;

import app.net.fetch.FetchListener;

public class ContextHolder implements FetchListener {

  /**
   * Only the context is kept; the owner argument is not stored.
   */
  public final Context context;

  public ContextHolder(SerialCheckDialog.ErrorLink owner, Context context) {
    this.context = context;
  }

}
