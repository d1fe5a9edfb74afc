package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CouponActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;

public class HomeFragmentTest extends AppTest {

    private static View home(Activity main) {
        return AppRunner.tab(main, 0);
    }

    @Test
    public void homeFeedShowsPostersOfThePromotion() throws Exception {
        Activity main = AppRunner.launchToMain();
        final RecyclerView list = home(main).findViewById(R.id.recycler_view);
        // the head, then one row per poster of the promotion
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 1 + server.site().getAsJsonArray("haibao").size());
    }

    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        Activity main = AppRunner.launchToMain();
        AppRunner.idleUntil(() -> server.served("xfz.index.popularize") > 0);
        int before = server.served("xfz.index.popularize");
        ((TwinklingRefreshLayout) home(main).findViewById(R.id.refresh_layout)).startRefresh();
        AppRunner.idleUntil(() -> server.served("xfz.index.popularize") == before + 1);
    }

    @Test
    public void customerServiceOpensWithTheUsersData() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = AppRunner.launchToMain();
        AppRunner.idleUntil(() -> home(main).findViewById(R.id.service_img) != null);
        home(main).findViewById(R.id.service_img).performClick();
        String title = main.getString(R.string.customer_service);
        AppRunner.idleUntil(() -> title.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String clickCouponEntry() throws Exception {
        Activity main = AppRunner.launchToMain();
        AppRunner.idleUntil(() -> home(main).findViewById(R.id.coupon_img) != null);
        home(main).findViewById(R.id.coupon_img).performClick();
        AppRunner.idle();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void couponEntryOpensTaobaoCouponListWhenLoggedIn() throws Exception {
        AppRunner.login(server, "1001");
        assertEquals(CouponActivity.class.getName(), clickCouponEntry());
    }

    @Test
    public void couponEntryAsksToLogInFirst() throws Exception {
        assertEquals(RegisterFragmentActivity.class.getName(), clickCouponEntry());
    }
}
