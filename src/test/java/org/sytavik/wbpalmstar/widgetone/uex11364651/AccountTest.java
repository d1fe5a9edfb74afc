/*
 * Drives the account screens end to end under Robolectric against the server of the test base
 * class. Each test reaches a screen as a user would: from the home tab, or after AppRunner.login
 * has set up a session. It then types into fields, clicks, and waits with AppRunner.idleUntil for
 * replies before checking StorageUserInfo and the server's store. SMS codes are read from the
 * store's smsCodes map under "phone:purpose" keys, so a test can type the real code or
 * deliberately a different one. The helpers are package-visible statics that other test classes
 * can call.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.BindingRegister;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FindPassWordActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ChangeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CircleOfFriendsActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FinishModificationActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FreeRegisterShortActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.FreeRegisterActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.AccountRegisterFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.MobilePhoneFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

/**
 * Logging in with a password or an SMS code, registering an unknown phone, a forgotten password,
 * and an expired session.
 */
public class AccountTest extends AppTest {

    /** The login screen, opened as a user who is not logged in opens it: from the home tab. */
    static Activity loginScreen() throws Exception {
        // launchToMain grants permissions if they are asked for and starts the main activity. Tab
        // 0 is the home page.
        Activity main = AppRunner.launchToMain();
        View home = AppRunner.tab(main, 0);
        // The home tab fills in only after its fragment is shown, so the test waits for the coupon
        // image instead of assuming it is there.
        AppRunner.idleUntil(() -> home.findViewById(R.id.coupon_img) != null);
        // While logged out, this click is expected to start RegisterFragmentActivity. started()
        // passes over any other activity started on the way.
        home.findViewById(R.id.coupon_img).performClick();
        AppRunner.idle();
        return AppRunner.start(AppRunner.started(main, RegisterFragmentActivity.class));
    }

    /**
     * Returns the view of the first fragment of the given class. If there is none, the test fails
     * with the class as its message.
     */
    static View page(Activity login, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    /**
     * setText fills the field at once, without key events, though the field's text watchers still
     * run.
     */
    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * The main thread is idled after each click so that work posted by the click has run.
     */
    static void click(View view) {
        view.performClick();
        AppRunner.idle();
    }

    /** The code the server sent to the phone for the purpose (what the SMS gateway delivered). */
    static String smsCode(String phone, String purpose) throws InterruptedException {
        // Blocks until the server has stored a code under, for example, "13900000009:6". This
        // class uses purpose 6 on the login and binding screens, 1 on the forgotten-password
        // screen, and 3 and 2 on the change screens.
        AppRunner.idleUntil(() -> server.store().smsCodes.containsKey(phone + ":" + purpose));
        // the app has had the reply (and shown its toast) before the code is typed
        AppRunner.settle();
        return server.store().smsCodes.get(phone + ":" + purpose);
    }

    /**
     * Fills both fields of the password page and clicks its finish button. The login activity must
     * already hold that fragment.
     */
    static void passwordLogin(Activity login, String user, String pwd) {
        View account = page(login, AccountRegisterFragment.class);
        type(account, R.id.number_edit, user);
        type(account, R.id.password_edit, pwd);
        click(account.findViewById(R.id.finish_btn));
    }

    @Test
    public void passwordLoginStoresTheUserAndRefusesAWrongPassword() throws Exception {
        Activity login = loginScreen();
        // each tab shows its own page, laid out on the screen
        android.support.v4.view.ViewPager pages = login.findViewById(R.id.viewPage);
        // Each tab header switches the ViewPager: the mobile tab goes to page 1, and the
        // account-password tab goes back to page 0.
        click(login.findViewById(R.id.mobile_phone_layout));
        assertEquals(1, pages.getCurrentItem());
        click(login.findViewById(R.id.account_password_layout));
        assertEquals(0, pages.getCurrentItem());
        View account = page(login, AccountRegisterFragment.class);
        // Page 0 of the adapter is the same fragment type that page() looked up.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(0) instanceof AccountRegisterFragment);
        // The test waits until the finish button is laid out with a height before typing.
        AppRunner.idleUntil(() -> account.findViewById(R.id.finish_btn).getHeight() > 0);
        type(account, R.id.number_edit, "xiaoming_88");
        // With only the user name typed, the finish button stays disabled.
        assertFalse(account.findViewById(R.id.finish_btn).isEnabled());
        passwordLogin(login, "xiaoming_88", "wrong1");
        // A refused password shows this toast and leaves the app logged out.
        AppRunner.idleUntil(() -> "账号或密码错误".equals(AppRunner.lastToast()));
        assertFalse(StorageUserInfo.getRegisterState());
        // The phone number with its password logs in. The screen finishes with result code 1001
        // and stores UID 1001.
        passwordLogin(login, "13800000001", "abc123");
        AppRunner.idleUntil(login::isFinishing);
        assertEquals("1001", StorageUserInfo.getUID());
        assertEquals(1001, shadowOf(login).getResultCode());
    }

    @Test
    public void smsLoginOfAnUnknownPhoneRegistersIt() throws Exception {
        Activity login = loginScreen();
        View mobile = page(login, MobilePhoneFragment.class);
        // The code exists only after the request, so smsCode blocks until the server has stored
        // it.
        type(mobile, R.id.number_edit, "13900000009");
        click(mobile.findViewById(R.id.gain_verification_btn));
        type(mobile, R.id.verification_edit, smsCode("13900000009", "6"));
        click(mobile.findViewById(R.id.finish_btn));
        // An unknown phone is not logged in; the short registration screen opens instead.
        Activity register = AppRunner.start(AppRunner.waitForStart(login, FreeRegisterShortActivity.class));
        // a mistyped referrer is refused, and the code still serves
        type(register.getWindow().getDecorView(), R.id.et_referrer, "nobody");
        click(register.findViewById(R.id.btn_register));
        TextView hint = register.findViewById(R.id.tv_hint_referrer);
        // The unknown referrer is reported in the hint text under the field, not as a toast.
        AppRunner.idleUntil(() -> hint.getText().toString().equals("推荐人不存在"));
        // The registration is retried with a known phone as referrer, using the same SMS code.
        type(register.getWindow().getDecorView(), R.id.et_referrer, "13800000001");
        click(register.findViewById(R.id.btn_register));
        AppRunner.idleUntil(register::isFinishing);
        // Registration logs the new user in, and the server's user under the stored UID carries
        // the phone.
        assertTrue(StorageUserInfo.getRegisterState());
        assertEquals("13900000009", server.store().users.get(StorageUserInfo.getUID()).mobile);
        // the referrer's friends circle shows the new friend joined today
        AppRunner.login(server, "1001");
        Activity circle = MemberTest.open(MemberTest.openTab(), R.id.friend_circle, CircleOfFriendsActivity.class);
        RecyclerView friends = circle.findViewById(R.id.recyclerView);
        // The referrer's circle must hold three friends, and the new one must be among them with
        // today's date.
        AppRunner.idleUntil(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 3);
        String rows = FriendsTest.row(friends, 0) + FriendsTest.row(friends, 1) + FriendsTest.row(friends, 2);
        // The joined rows are the failure message, so a miss shows what was listed.
        assertTrue(rows, rows.contains("u0009") && rows.contains(java.time.LocalDate.now().toString()));
    }

    @Test
    public void leavingTheRegistrationBeforeTheCodeIsSentClosesQuietly() throws Exception {
        Activity login = loginScreen();
        // The join link's intent is built directly with Robolectric, not through AppRunner.start,
        // so the test itself can destroy the activity while a reply is still queued.
        click(login.findViewById(R.id.join_text));
        Intent join = AppRunner.started(login, FreeRegisterActivity.class);
        ActivityController<FreeRegisterActivity> register = Robolectric.buildActivity(FreeRegisterActivity.class, join).setup();
        AppRunner.idle();
        type(register.get().getWindow().getDecorView(), R.id.et_phone, "13900000019");
        // served counts the replies given to an endpoint so far. replyPending waits for one more
        // without running the main thread.
        int asked = server.served("xfz.user.smsCode");
        register.get().findViewById(R.id.gain_verification_btn).performClick();
        AppRunner.replyPending("xfz.user.smsCode", asked);
        // The screen is destroyed before its reply is handled. The test has no assertion and
        // passes when idle() runs the late reply without an exception.
        register.pause().stop().destroy();
        AppRunner.idle();
        // and before a mistyped code is refused
        ActivityController<FreeRegisterActivity> again = Robolectric.buildActivity(FreeRegisterActivity.class, join).setup();
        AppRunner.idle();
        type(again.get().getWindow().getDecorView(), R.id.et_phone, "13900000019");
        // A wrong code is submitted, and its reply also arrives after the screen is gone.
        type(again.get().getWindow().getDecorView(), R.id.verification_edit, "000000");
        asked = server.served("xfz.user.mobileRegister");
        again.get().findViewById(R.id.btn_register).performClick();
        AppRunner.replyPending("xfz.user.mobileRegister", asked);
        again.pause().stop().destroy();
        AppRunner.idle();
    }

    @Test
    public void smsLoginOfAKnownPhone() throws Exception {
        Activity login = loginScreen();
        View mobile = page(login, MobilePhoneFragment.class);
        type(mobile, R.id.number_edit, "13800000002");
        click(mobile.findViewById(R.id.gain_verification_btn));
        String code = smsCode("13800000002", "6");
        // Makes the typed code differ from the real one: 111111 if the server chose 000000,
        // otherwise 000000.
        type(mobile, R.id.verification_edit, "000000".equals(code) ? "111111" : "000000");
        click(mobile.findViewById(R.id.finish_btn));
        AppRunner.idleUntil(() -> "验证码错误".equals(AppRunner.lastToast()));
        type(mobile, R.id.verification_edit, code);
        // the button takes one click a second (wall-clock time)
        Thread.sleep(1000);
        click(mobile.findViewById(R.id.finish_btn));
        AppRunner.idleUntil(login::isFinishing);
        assertEquals("1002", StorageUserInfo.getUID());
    }

    @Test
    public void weChatSignInBindsAnAccountOnceAndThenLogsIn() throws Exception {
        // With a package of this name installed, the weixin button goes on to sign in.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity login = loginScreen();
        click(login.findViewById(R.id.weixin));
        // not bound yet: the binding screen takes a phone and its code
        Activity binding = AppRunner.start(AppRunner.waitForStart(login, BindingRegister.class));
        View root = binding.getWindow().getDecorView();
        // The binding uses a phone already registered, which is why UID 1001 is stored afterwards.
        type(root, R.id.number_edit, "13800000001");
        click(root.findViewById(R.id.gain_verification_btn));
        type(root, R.id.verification_edit, smsCode("13800000001", "6"));
        click(root.findViewById(R.id.finish_btn));
        AppRunner.idleUntil(binding::isFinishing);
        assertEquals("1001", StorageUserInfo.getUID());
        // bound: the next sign-in logs in at once
        StorageUserInfo.storage("", "", "", "");
        // A new login screen is started directly. Its weixin sign-in now finishes without the
        // binding screen.
        Activity again = AppRunner.start(new Intent(login, RegisterFragmentActivity.class));
        click(again.findViewById(R.id.weixin));
        AppRunner.idleUntil(again::isFinishing);
        assertEquals("1001", StorageUserInfo.getUID());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        Activity login = loginScreen();
        // The forgotten-password link uses startActivityForResult, so the intent is read from the
        // for-result queue.
        click(page(login, AccountRegisterFragment.class).findViewById(R.id.find_pass_text));
        Activity find = AppRunner.start(shadowOf(login).getNextStartedActivityForResult().intent);
        assertEquals(FindPassWordActivity.class, find.getClass());
        type(find.getWindow().getDecorView(), R.id.number_edit, "13800000002");
        click(find.findViewById(R.id.gain_verification_btn));
        // Purpose 1 is the code this screen requests. A wrong code is tried first, as in the SMS
        // login test.
        String code = smsCode("13800000002", "1");
        type(find.getWindow().getDecorView(), R.id.verification_code_edit, "000000".equals(code) ? "111111" : "000000");
        click(find.findViewById(R.id.next_btn));
        AppRunner.idleUntil(() -> "验证码错误".equals(AppRunner.lastToast()));
        type(find.getWindow().getDecorView(), R.id.verification_code_edit, code);
        click(find.findViewById(R.id.next_btn));
        AppRunner.idleUntil(find::isFinishing);
        // Verifying the code finishes this screen and starts the new-password screen from it.
        Activity reset = AppRunner.start(AppRunner.started(find, FinishModificationActivity.class));
        type(reset.getWindow().getDecorView(), R.id.new_password_edit, "newpass1");
        type(reset.getWindow().getDecorView(), R.id.again_new_password_edit, "newpass1");
        click(reset.findViewById(R.id.finish_btn));
        AppRunner.idleUntil(reset::isFinishing);
        // On the login screen, which is still open, the same account's old password is now refused
        // and the new one is accepted.
        passwordLogin(login, "小红", "abc123");
        AppRunner.idleUntil(() -> "账号或密码错误".equals(AppRunner.lastToast()));
        passwordLogin(login, "小红", "newpass1");
        AppRunner.idleUntil(login::isFinishing);
        assertEquals("1002", StorageUserInfo.getUID());
    }

    /** The notice of the member tab that opens the change screen (the text given). */
    private static Activity change(Activity main, String notice) throws Exception {
        // Waits until the member tab lists the notice, then clicks every flipper child whose text
        // contains it before waiting for ChangeActivity.
        AppRunner.idleUntil(() -> MemberTest.notices(main).contains(notice));
        android.widget.ViewFlipper notices = MemberTest.tab(main).findViewById(R.id.viewFlipper);
        for (int i = 0; i < notices.getChildCount(); i++) {
            if (((android.widget.TextView) notices.getChildAt(i).findViewById(R.id.tv_content)).getText().toString().contains(notice)) {
                notices.getChildAt(i).performClick();
            }
        }
        return AppRunner.start(AppRunner.waitForStart(main, ChangeActivity.class));
    }

    @Test
    public void mobileAndPasswordOfAWeChatAccountAreSetFromTheMemberTab() throws Exception {
        // User 1005 is expected to show both notices that this test clicks through.
        AppRunner.login(server, "1005");
        Activity main = MemberTest.openTab();
        Activity mobile = change(main, "手机号码未绑定");
        View root = mobile.getWindow().getDecorView();
        AppRunner.idleUntil(() -> mobile.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        type(root, R.id.edit, "13800000005");
        click(mobile.findViewById(R.id.gain_verification_btn));
        type(root, R.id.verification_edit, smsCode("13800000005", "3"));
        click(mobile.findViewById(R.id.submit_btn));
        AppRunner.idleUntil(mobile::isFinishing);
        // The bound mobile is checked on the server's user, not in the app.
        assertEquals("13800000005", server.store().users.get("1005").mobile);

        // A cancelled result returning to the main activity is expected to refresh the member tab
        // until the first notice is gone.
        shadowOf(main).receiveResult(new android.content.Intent(main, ChangeActivity.class), Activity.RESULT_CANCELED, null);
        AppRunner.idleUntil(() -> !MemberTest.notices(main).contains("手机号码未绑定"));
        Activity password = change(main, "密码过于简单");
        // the code goes to the bound mobile as the screen opens
        type(password.getWindow().getDecorView(), R.id.verification_edit, smsCode("13800000005", "2"));
        AppRunner.idleUntil(() -> password.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        click(password.findViewById(R.id.submit_btn));
        // Submitting the code opens the new-password screen. The new password must end up as the
        // server user's pwd.
        Activity reset = AppRunner.start(AppRunner.waitForStart(password, FinishModificationActivity.class));
        type(reset.getWindow().getDecorView(), R.id.new_password_edit, "wxpass1");
        type(reset.getWindow().getDecorView(), R.id.again_new_password_edit, "wxpass1");
        click(reset.findViewById(R.id.finish_btn));
        AppRunner.idleUntil(reset::isFinishing);
        assertEquals("wxpass1", server.store().users.get("1005").pwd);
    }

    /** The nickname screen, which only the account settings outside the build open. */
    @Test
    public void nicknameIsChangedOnTheServerAndInTheIm() throws Exception {
        AppRunner.login(server, "1002");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Util.JMessageClient is called for xfz_1002 before the screen opens, and the last
        // assertion reads JMessageClient.getMyInfo().
        org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util.JMessageClient(app, "xfz_1002", "0");
        // ChangeActivity picks its form from the TAG extra, and CHANGE_NICKNAME selects the
        // nickname form.
        Activity nickname = AppRunner.start(new android.content.Intent(app, ChangeActivity.class).putExtra("TAG", ChangeActivity.CHANGE_NICKNAME));
        AppRunner.idleUntil(() -> nickname.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        type(nickname.getWindow().getDecorView(), R.id.edit, "红红");
        click(nickname.findViewById(R.id.submit_btn));
        AppRunner.idleUntil(nickname::isFinishing);
        assertEquals("红红", server.store().users.get("1002").nickName);
        // The new nickname must reach both the server store and the IM client's own profile.
        assertEquals("红红", cn.jpush.im.android.api.JMessageClient.getMyInfo().getNickname());
    }

    @Test
    public void expiredSessionBringsTheLoginScreen() throws Exception {
        AppRunner.login(server, "1001");
        // With every session cleared, the app still holds a token the server no longer knows.
        server.store().sessions.clear();
        Activity main = AppRunner.launchToMain();
        // waitForStart fails after ten seconds unless the main activity starts the login screen.
        AppRunner.waitForStart(main, RegisterFragmentActivity.class);
    }
}
