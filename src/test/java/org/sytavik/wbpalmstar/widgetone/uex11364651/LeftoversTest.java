package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.BindingMobileActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekCircleOfFriendsActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.DoubleEleven;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.InputDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareCommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dimens.generator.DimenGenerator;

/**
 * Parts of the first commit that nothing in the app opens, run as they are meant to run: the
 * dimension generator, binding a mobile, the friend search screen and three dialogs.
 */
public class LeftoversTest extends AppTest {

    @Test
    public void dimenGeneratorWritesAFileForEachScreenWidth() throws Exception {
        String workingDir = System.getProperty("user.dir");
        File out = Files.createTempDirectory("dimens").toFile();
        System.setProperty("user.dir", out.getPath());
        try {
            DimenGenerator.main(new String[0]);
        } finally {
            System.setProperty("user.dir", workingDir);
        }
        String sw360 = new String(Files.readAllBytes(new File(out, "androidui/adapter/values-sw360dp/dimens.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(sw360.contains("<dimen name=\"dp_375\">180.00dp</dimen>"));
        assertTrue(sw360.contains("<dimen name=\"dp_750\">360.00dp</dimen>"));
        assertTrue(new File(out, "androidui/adapter/values-sw720dp/dimens.xml").exists());
    }

    @Test
    public void bindingAMobileWithItsCode() throws Exception {
        AppRunner.login(server, "1005");
        Activity bind = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), BindingMobileActivity.class).putExtra("type", 2));
        ((EditText) bind.findViewById(R.id.number_edit)).setText("13800000015");
        bind.findViewById(R.id.gain_verification_btn).performClick();
        ((EditText) bind.findViewById(R.id.search_edit)).setText(AccountTest.smsCode("13800000015", "3"));
        bind.findViewById(R.id.register_btn).performClick();
        AppRunner.idleUntil(bind::isFinishing);
        assertEquals("13800000015", server.store().users.get("1005").mobile);
    }

    @Test
    public void friendSearchScreenHandsBackWhatToSearch() throws Exception {
        Activity seek = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SeekCircleOfFriendsActivity.class));
        seek.findViewById(R.id.mobile_text).performClick();
        ((EditText) seek.findViewById(R.id.et_search)).setText(" 13800000002 ");
        seek.findViewById(R.id.seek_img_btn).performClick();
        assertEquals(1, shadowOf(seek).getResultCode());
        assertEquals("1", shadowOf(seek).getResultIntent().getStringExtra("type"));
        assertEquals("13800000002", shadowOf(seek).getResultIntent().getStringExtra("str"));
    }

    @Test
    public void dialogsPassOnWhatIsChosen() throws Exception {
        Activity screen = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SeekCircleOfFriendsActivity.class));
        final String[] typed = new String[1];
        InputDialog input = new InputDialog(screen, "请输入密码", new InputDialog.OperateListener() {
            @Override
            public void onConfirm(String pwd) {
                typed[0] = pwd;
            }

            @Override
            public void onCancel() {
            }
        });
        input.show();
        ((EditText) input.findViewById(R.id.et_pwd)).setText(" abc123 ");
        input.findViewById(R.id.confirm).performClick();
        assertEquals("abc123", typed[0]);

        DoubleEleven doubleEleven = new DoubleEleven(screen, "https://s.click.example/double11");
        doubleEleven.show();
        doubleEleven.findViewById(R.id.open_tb).performClick();
        Intent taobao = shadowOf(screen).getNextStartedActivity();
        assertTrue(String.valueOf(taobao), taobao.getDataString().startsWith("https://s.click.example/double11"));

        ShareCommodityInfo share = new ShareCommodityInfo(screen);
        share.show();
        share.findViewById(R.id.WX_img).performClick();
        assertEquals("请安装微信", AppRunner.lastToast());
    }
}
