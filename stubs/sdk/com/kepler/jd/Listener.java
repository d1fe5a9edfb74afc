/*
 * Stand-in for the JD Kepler SDK (com.kepler.jd), a trade app-link SDK that no registry here
 * serves: the callback of opening a JD page.
 */
package com.kepler.jd;

public class Listener {
    public interface OpenAppAction {
        /** Status 3: the JD app is not there, so the caller shows the url in its own web view. */
        void onStatus(int status, String url);
    }
}
