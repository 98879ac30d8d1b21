package ui.slidingpanel;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * OnClickListener that toggles the panel between collapsed and expanded or anchored states.
 */
public class PanelClickListener implements View.OnClickListener {

    public final SlidingUpPanelLayout panel;

    public PanelClickListener(SlidingUpPanelLayout panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing while the panel is disabled or takes no touch.
        if (panel.isEnabled() && panel.isTouchEnabled()) {
            // An expanded or anchored panel collapses. From any other state it opens to ANCHORED
            // or EXPANDED, depending on whether it has an anchor point below the top.
            if (panel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED
                && panel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED) {
                if (panel.getAnchorPoint() < 1.0f) {
                    panel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                } else {
                    panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
            else {

                panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            }
        }
    }
}
