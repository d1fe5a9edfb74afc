/*
 * Drives the wallet end to end as user 1003, whose balance shows ¥50.00, through the member tab.
 * The withdraw screen is checked against its amount rules, each rejection shown by the last toast.
 * A withdrawal of 20 is then checked on the server store and in the reopened wallet (¥30.00). The
 * test ends with the record list and the Alipay change screen.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ChangeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ExtractRecordActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.MyWallet;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.WithdrawDeposit;

/**
 * The wallet from the member tab: balances, withdrawing and the withdrawal records.
 */
public class WalletTest extends AppTest {

    /**
     * Reads a view's current text by id; an id naming a view that is not a TextView fails with
     * ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aValidWithdrawalIsRecordedAndLowersTheBalance() throws Exception {
        AppRunner.login(server, "1003");
        Activity main = MemberTest.openTab();
        Activity wallet = MemberTest.open(main, R.id.view4, MyWallet.class);
        // The balances arrive asynchronously, so each field is polled until it shows ¥50.00
        // instead of being asserted at once.
        AppRunner.idleUntil(() -> text(wallet, R.id.all).equals("¥50.00"));
        AppRunner.idleUntil(() -> text(wallet, R.id.all_tb).equals("¥50.00"));
        wallet.findViewById(R.id.extract_btn).performClick();
        Activity withdraw = AppRunner.start(AppRunner.waitForStart(wallet, WithdrawDeposit.class));
        // The withdraw screen shows the available amount as a bare number, without currency sign
        // or decimals.
        assertEquals("50", text(withdraw, R.id.money));
        EditText amount = withdraw.findViewById(R.id.extractMoney);

        // The submit button starts disabled before any amount is typed.
        assertFalse(withdraw.findViewById(R.id.extract).isEnabled());
        // 60 is more than the balance of 50, so the insufficient-balance toast is expected.
        amount.setText("60");
        withdraw.findViewById(R.id.extract).performClick();
        AppRunner.idleUntil(() -> "可提现余额不足".equals(AppRunner.lastToast()));
        // 0.5 is below the minimum of 1 per withdrawal, so this is refused too.
        amount.setText("0.5");
        withdraw.findViewById(R.id.extract).performClick();
        AppRunner.idleUntil(() -> "每次最低1元起提".equals(AppRunner.lastToast()));

        amount.setText("20");
        withdraw.findViewById(R.id.extract).performClick();
        // Success is checked on the server side: the store's withdrawn total for user 1003 must
        // reach exactly 20.
        AppRunner.idleUntil(() -> server.store().withdrawn(server.store().users.get("1003")) == 20);
        // once a day
        Thread.sleep(1000);
        // The same amount again is refused by the once-a-day rule, so only one record is expected
        // below.
        withdraw.findViewById(R.id.extract).performClick();
        AppRunner.idleUntil(() -> "每天可申请1次提现".equals(AppRunner.lastToast()));

        // Reopening the wallet loads the balance again: 50 − 20 = 30.
        Activity again = MemberTest.open(main, R.id.view4, MyWallet.class);
        AppRunner.idleUntil(() -> text(again, R.id.all).equals("¥30.00"));
        again.findViewById(R.id.extractRecord).performClick();
        Activity records = AppRunner.start(AppRunner.waitForStart(again, ExtractRecordActivity.class));
        ListView list = records.findViewById(R.id.listView);
        // The list holds only the one withdrawal, its row showing 20.00 and the pending state.
        AppRunner.idleUntil(() -> list.getAdapter().getCount() == 1);
        String row = AppRunner.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("20.00") && row.contains("提现中"));
        // with a withdrawal the Alipay account is shown, no longer changed
        Activity alipay = AppRunner.start(new android.content.Intent(main, ChangeActivity.class).putExtra("TAG", ChangeActivity.CHANGE_ALIPAY));
        TextView hint = alipay.findViewById(R.id.hintText);
        AppRunner.idleUntil(() -> hint.getText().toString().equals(alipay.getString(R.string.alipag_hint)));
        assertEquals(android.view.View.GONE, alipay.findViewById(R.id.submit_btn).getVisibility());
    }
}
