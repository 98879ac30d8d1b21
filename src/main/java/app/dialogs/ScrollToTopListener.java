/*
 * Scrolls a ScrollView back to the top on the next layout pass, then unregisters itself so it runs
 * only once.
 */
package app.dialogs;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class ScrollToTopListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public ScrollToTopListener(RegisterDialog dialog, ScrollView sv) {
    this.m_sv = sv;
  }

  @Override
  public void onGlobalLayout() {
    m_sv.smoothScrollTo(0, 0);
    m_sv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }

  // ----------------------------------------
  public final ScrollView m_sv;

}
