/*
 * Connects AccreditManagement's annotated view fields to the views under a root view, and removes
 * those links again on unbind. The one-argument constructor uses the activity window's decor view
 * as the root. Each lookup uses the quoted field description when an id is missing or has the
 * wrong type. The add-shopping view is kept in view2131296343 so that unbind can detach its click
 * listener.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class AccreditManagement_ViewBinding implements Unbinder {
    private AccreditManagement target;

    private View view2131296343;

    @UiThread
    public AccreditManagement_ViewBinding(AccreditManagement target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccreditManagement_ViewBinding(final AccreditManagement target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.add_shopping_authorization, "field 'addShoppingAuthorization' and method 'onViewClicked'");
        target.addShoppingAuthorization = Utils.castView(view, R.id.add_shopping_authorization, "field 'addShoppingAuthorization'", TextView.class);
        // Kept only so unbind can remove the click listener set on the next line.
        view2131296343 = view;
        // Forwards a click to target.onViewClicked with the clicked view, whose id selects the
        // add-shopping case.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.openShareAuthorization = Utils.findRequiredViewAsType(source, R.id.open_share_authorization, "field 'openShareAuthorization'", Button.class);
        target.shoppingAuthorizationLayout = Utils.findRequiredViewAsType(source, R.id.shoppingAuthorizationLayout, "field 'shoppingAuthorizationLayout'", LinearLayout.class);
        target.alreadyOpenTv = Utils.findRequiredViewAsType(source, R.id.alreadyOpenTv, "field 'alreadyOpenTv'", TextView.class);
        target.authoriseHint = Utils.findRequiredViewAsType(source, R.id.authorise_hint, "field 'authoriseHint'", TextView.class);
        target.tbNameText = Utils.findRequiredViewAsType(source, R.id.tb_name_text, "field 'tbNameText'", TextView.class);
        target.tbSwitch = Utils.findRequiredViewAsType(source, R.id.tb_switch, "field 'tbSwitch'", Switch.class);
    }

    /**
     * Clears target before the view fields, so a second unbind finds it null and throws. Nulling
     * each field drops the activity's references to the views.
     */
    @Override
    @CallSuper
    public void unbind() {
        AccreditManagement target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addShoppingAuthorization = null;
        target.openShareAuthorization = null;
        target.shoppingAuthorizationLayout = null;
        target.alreadyOpenTv = null;
        target.authoriseHint = null;
        target.tbNameText = null;
        target.tbSwitch = null;

        view2131296343.setOnClickListener(null);
        view2131296343 = null;
    }
}
