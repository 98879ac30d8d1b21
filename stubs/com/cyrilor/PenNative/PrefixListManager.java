// Stand-in for the handwriting library's link to the host's word list (the PenReader library,
// which can't be had): the core asks the listener set last whether words start with a prefix.
package com.cyrilor.PenNative;

public class PrefixListManager {

    /** the manager whose listener the core asks */
    static PrefixListManager active;

    IPenreaderInput listener;

    public void setListener(IPenreaderInput listener) {
        this.listener = listener;
        active = this;
    }
}
