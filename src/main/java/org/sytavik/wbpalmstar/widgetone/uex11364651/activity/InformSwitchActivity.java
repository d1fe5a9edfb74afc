/*
 * Shows three push-notification switches, restores each one's saved state from StorageUserInfo,
 * and keeps JPush in step when the user flips one. ButterKnife fills the switch fields in onCreate
 * before initView reads them. One shared listener picks its branch by view id: the choiceness and
 * system switches add or remove push tags, and the income switch sets or clears the push alias.
 * The listener is attached only after the saved states are applied, so restoring the switches
 * sends nothing to JPush.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

/**
 * 消息通知开关
 */

public class InformSwitchActivity extends BaseActivity {
    @BindView(R.id.choiceness_switch)
    Switch choicenessSwitch;
    @BindView(R.id.income_switch)
    Switch incomeSwitch;
    @BindView(R.id.system_switch)
    Switch systemSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inform_switch);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because initView reads the bound switch fields and
        // would hit null before it.
        initView();
    }

    private void initView() {
        initParameter(true, getString(R.string.inform), false, false);
        choicenessSwitch.setChecked(StorageUserInfo.getChoicenessSwitch());
        incomeSwitch.setChecked(StorageUserInfo.getIncomeSwitch());
        systemSwitch.setChecked(StorageUserInfo.getSystemSwitch());
        // 监听 开关点击事件
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()){
                    case R.id.choiceness_switch:
                        StorageUserInfo.setChoicenessSwitch(isChecked);
                        // 精选优购、系统通知
                        if (isChecked) {
                            // JPush setTags replaces the device's whole tag set, so the other tag
                            // is sent again if its switch is on. For example, with the system
                            // switch on, this sends {jx_information, system_information}.
                            Set<String> set = new HashSet<>();
                            set.add("jx_information");
                            if (StorageUserInfo.getSystemSwitch()) {
                                set.add("system_information");
                            }
                            // The choiceness branch uses sequence 0 in both its set and delete
                            // calls; the system branch uses 1.
                            JPushInterface.setTags(InformSwitchActivity.this, 0, set);
                        }else {
                            Set<String> set = new HashSet<>();
                            set.add("jx_information");
                            // Only this tag is removed, so an active system_information tag stays
                            // registered.
                            JPushInterface.deleteTags(InformSwitchActivity.this,0,set);
                        }
                        break;
                    case R.id.income_switch:
                        // 赚钱收益
                        StorageUserInfo.setIncomeSwitch(isChecked);
                        if (isChecked) {
                            // The alias is the stored user id, so income pushes aimed at this user
                            // reach the device only while this switch is on.
                            JPushInterface.setAlias(InformSwitchActivity.this, 0, StorageUserInfo.getUID());
                        } else {
                            JPushInterface.deleteAlias(InformSwitchActivity.this,0);
                        }
                        break;
                    case R.id.system_switch:
                        // 系统通知
                        StorageUserInfo.setSystemSwitch(isChecked);
                        if (isChecked) {
                            Set<String> set = new HashSet<>();
                            set.add("system_information");
                            if (StorageUserInfo.getChoicenessSwitch()) {
                                set.add("jx_information");
                            }
                            // Mirrors the choiceness branch: jx_information is sent again when
                            // that switch is on so setTags does not drop it.
                            JPushInterface.setTags(InformSwitchActivity.this, 1, set);
                        } else {
                            Set<String> set = new HashSet<>();
                            set.add("system_information");
                            JPushInterface.deleteTags(InformSwitchActivity.this,1,set);
                        }
                        break;
                }

            }
        };
        // Attached after the setChecked calls above, so restoring saved states does not fire the
        // listener.
        choicenessSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        incomeSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        systemSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

}
