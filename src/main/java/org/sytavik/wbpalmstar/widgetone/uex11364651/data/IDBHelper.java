/*
 * Declares local storage for unread message and apply counts and for the search keyword history;
 * DataManager forwards every call to an implementation of it.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.data;

import java.util.List;

public interface IDBHelper {

    void saveUserUnReadMsgCount(int msgCount);

    void saveUserUnReadApplyCount(int applyCount);

    int getUserUnReadMsgCount();

    int getUserUnReadApplyCount();

    int getUserAllUnReadCount();

    boolean hasSeekRecord(String text);

    void insertSeekRecord(String text);

    void deleteAllSeekRecord();

    List<String> getSeekRecordList();
}
