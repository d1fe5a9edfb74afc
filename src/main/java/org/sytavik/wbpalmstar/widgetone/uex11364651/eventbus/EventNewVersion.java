/*
 * Wraps one VersionsInfo that is fixed in the constructor and returned unchanged by the getter,
 * with no setter.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.eventbus;

import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.VersionsInfo;

public class EventNewVersion {
    private VersionsInfo mVersionsInfo;

    public EventNewVersion(VersionsInfo versionsInfo) {
        mVersionsInfo = versionsInfo;
    }

    public VersionsInfo getVersionsInfo() {
        return mVersionsInfo;
    }
}
