/*
 * Shows the user's robot applications in a plain ListView. onCreateView creates an ArrayAdapter
 * over mRecords. lazyLoad, called through LazyFragment, requests the records with type 2, rebuilds
 * mRecords with one formatted entry per record and refreshes the adapter. state maps each numeric
 * status to its text, and tv_empty shows only when no record came back.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.RobotInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.LazyFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

/**
 * My robot applications and how each was handled; loaded each time the page is shown.
 */
public class RobotHandleRecordFragment extends LazyFragment {
    /**
     * mAdapter reads this same list, so changes to it show after notifyDataSetChanged.
     */
    private final List<String> mRecords = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmpty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_robot_handle_record, container, false);
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mRecords);
        ((ListView) view.findViewById(R.id.listView)).setAdapter(mAdapter);
        mEmpty = view.findViewById(R.id.tv_empty);
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Skips the request until onCreateView has built the adapter and the empty view.
        if (mAdapter == null) {
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("type", "2");
        DataManager.getInstance().getRobotHandleRecord(map, new IHttpResponseListener<RobotInfo>() {
            @Override
            public void onSuccess(RobotInfo info) {
                // the page closed before the reply came
                if (!isAdded()) {
                    return;
                }
                // A failed reply keeps the rows already shown.
                if (info.code != 200) {
                    ToastUtil.showToast(MainApplication.sInstance, info.msg);
                    return;
                }
                // Cleared before refilling so that a reload replaces the rows instead of appending
                // to them.
                mRecords.clear();
                for (RobotInfo.DataBean record : info.data) {
                    // For example, wx_name abc with robot_type 2, status 1 and no why gives abc,
                    // the pdd_robot text in full-width brackets, a line break, then the applied
                    // text and two spaces. Only robot_type "1" gives the tb_robot text.
                    mRecords.add(String.format("%s（%s）\n%s  %s", record.wx_name,
                            getString("1".equals(record.robot_type) ? R.string.tb_robot : R.string.pdd_robot),
                            state(record), record.why == null ? "" : record.why));
                }
                mAdapter.notifyDataSetChanged();
                mEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(Call<RobotInfo> call, Throwable t) {
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    private String state(RobotInfo.DataBean record) {
        // Status 0 and 1 have their own text; every other value, unknown ones included, reads as
        // refused.
        switch (record.status) {
            case 0:
                return getString(R.string.applying);
            case 1:
                return getString(R.string.applied);
            default:
                return getString(R.string.apply_refused);
        }
    }
}
