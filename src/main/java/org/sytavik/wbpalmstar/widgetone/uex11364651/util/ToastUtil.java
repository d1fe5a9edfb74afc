/*
 * Shows short text messages as toasts built from the custom layout R.layout.layout_toast, centred
 * on screen. showToast keeps one Toast and its TextView in static fields: the first call creates
 * them, and later calls only change the text and call show() again, so a new message replaces the
 * one on screen instead of stacking. showToastSequence builds a new Toast on every call. Both
 * methods ignore null or empty text, use the application context, and choose the duration from the
 * message length.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 *toast工具类
 */

public class ToastUtil {

    // 记录上一次的内容
    private static String sOldMsg;
    // 展示toast的view
    private static TextView sTvMsg;
    // 展示Toast
    private static Toast sToast;
    // 记录第一次的时间戳
    private static long sOneTime;
    // 记录第二次的时间戳
    private static long sTwoTime;

    /**
     * 展示一个复用的自定义布局toast
     */

    public static void showToast(Context context, String msg) {
        // 如果传过来的字符串为""，或者null，就直接return
        if (TextUtils.isEmpty(msg))
            return;
        // 使用application的上下文，避免泄漏activity
        Context mContext = context.getApplicationContext();
        // Only the first call creates the shared Toast and view. sOldMsg is not set on this path,
        // so the next call compares against null and takes the text-update branch, even when its
        // text is the same. The duration chosen here stays in place for every later reuse,
        // whatever the length of later messages.
        if (sToast == null) {
            // 如果从来没有弹出过toast
            // 创建一个Toast
            sToast = new Toast(mContext);
            // 填充布局
            View v = LayoutInflater.from(mContext).inflate(R.layout.layout_toast, null);
            // 找到展示内容的控件
            sTvMsg = (TextView) v.findViewById(R.id.tv_msg);
            // 设置内容
            sTvMsg.setText(msg);
            // 设置Toast的位置
            sToast.setGravity(Gravity.CENTER, 0, 0);
            //如果文字小于10个，就设置为短toast，否则设置为长toast
            if (msg.length() < 10) {
                // A message under 10 characters, such as "Saved" (5), gets LENGTH_SHORT; a
                // 12-character message gets LENGTH_LONG.
                sToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                sToast.setDuration(Toast.LENGTH_LONG);
            }
            // 添加视图
            sToast.setView(v);
            // 启动，没有show()方法不会展示
            sToast.show();
            // 此时可以记录一下当前的时间
            sOneTime = System.currentTimeMillis();
        } else {
            // 如果展示过toast
            // 就重置一下时间
            sTwoTime = System.currentTimeMillis();
            //如果说两次的toast内容是相等的
            if (msg.equals(sOldMsg)) {
                //如果说两次toast的时间间隔大于0
                //就直接启动，否则不启动
                if (sTwoTime - sOneTime > 0) {
                    // At the end of every call sOneTime is set to that call's sTwoTime, so this
                    // difference is the time since the previous call. Repeating the same text
                    // shows the toast again only if at least 1 ms has passed: a call at 1000 ms
                    // followed by one at 1000 ms shows nothing, and one at 1001 ms shows it.
                    sToast.show();
                }
            } else {
                // 修改旧消息的内容，再显示
                sOldMsg = msg;
                // 给文本控件设置内容
                sTvMsg.setText(msg);
                // 启动Toast
                sToast.show();
            }

        }
        // 重用Toast之后也要记录，上一次的时间戳
        sOneTime = sTwoTime;
    }

    /**
     * 每次新建一个toast展示内容
     */
    public static void showToastSequence(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Context mContext = context.getApplicationContext();
        // A new Toast on each call means consecutive messages are each shown in turn, rather than
        // one replacing the other.
        Toast sToast = new Toast(mContext);
        //填充布局
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_toast, null);
        // The view is inflated with a null parent, so the layout's own root parameters are not
        // applied against any container.
        TextView sTvMsg = (TextView) v.findViewById(R.id.tv_msg);
        // 设置内容
        sTvMsg.setText(msg);
        // 设置位置
        sToast.setGravity(Gravity.CENTER, 0, 0);
        //如果文字小于10个，就设置为短toast，否则设置为长toast
        if (msg.length() < 10) {
            sToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            sToast.setDuration(Toast.LENGTH_LONG);
        }
        sToast.setView(v);
        sToast.show();
    }


}
