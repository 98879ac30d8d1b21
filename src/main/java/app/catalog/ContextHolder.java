/*
 * Exposes a Context as a RequestProvider. Only the context is stored; the dialog argument is
 * ignored.
 */
package app.catalog;

import android.content.Context;

import app.net.fetch.RequestProvider;

public class ContextHolder implements RequestProvider {

  public final Context context;

  public ContextHolder(SerialManager.SerialCheckDialog owner, Context context) {
    this.context = context;
  }

}
