/*
 * Stand-in for the JMessage IM SDK (see JMessageClient): the event of a contact request. No
 * contact requests are sent here, so none is posted.
 */
package cn.jpush.im.android.api.event;

public class ContactNotifyEvent {
}
