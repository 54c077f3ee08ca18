/*
 * Hosts two fragments in one container and switches between them from two tab labels. onCreate
 * takes the fragments the manager restored by tag, or adds both with the profile one hidden.
 * onClick hides one fragment and shows the other, and markTab colours the labels to match. No
 * separate tab index is stored; the selected tab is read back from which fragment is hidden.
 */
package com.lorretia.zmzjz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorretia.zmzjz.module.mine.MineFragment;
import com.lorretia.zmzjz.module.orderlist.OrderListFragment;

/**
 * Launcher: the order list and the profile page as two tabs. Both fragments stay added and are
 * switched with hide/show, so each gets onHiddenChanged.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG_ORDERS = "orders";
    private static final String TAG_MINE = "mine";

    private Fragment ordersFragment;
    private Fragment mineFragment;
    private TextView ordersTab;
    private TextView mineTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ordersTab = findViewById(R.id.main_tab_orders);
        mineTab = findViewById(R.id.main_tab_mine);
        ordersTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        // After a restart from saved state, the manager restores both fragments under their tags,
        // and looking them up here keeps a second pair from being added.
        ordersFragment = getSupportFragmentManager().findFragmentByTag(TAG_ORDERS);
        mineFragment = getSupportFragmentManager().findFragmentByTag(TAG_MINE);
        // Only the orders lookup is checked, because both fragments are added in one transaction
        // and so are present or missing together.
        if (ordersFragment == null) {
            ordersFragment = new OrderListFragment();
            mineFragment = new MineFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, ordersFragment, TAG_ORDERS)
                    .add(R.id.main_container, mineFragment, TAG_MINE)
                    .hide(mineFragment)
                    .commit();
        }
        // On a restore the profile fragment may be the visible one, so the tab colours follow the
        // fragment state instead of assuming the orders tab.
        markTab(!ordersFragment.isHidden());
    }

    @Override
    public void onClick(View v) {
        boolean orders = v.getId() == R.id.main_tab_orders;
        Fragment show = orders ? ordersFragment : mineFragment;
        // A tap on the tab that is already shown does nothing.
        if (!show.isHidden()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .hide(orders ? mineFragment : ordersFragment)
                .show(show)
                .commit();
        markTab(orders);
    }

    /**
     * Passing true selects the orders tab. For example, markTab(false) paints the profile label in
     * screens_tab_selected and the orders label in text_sub.
     */
    private void markTab(boolean orders) {
        int on = ContextCompat.getColor(this, R.color.screens_tab_selected);
        int off = ContextCompat.getColor(this, R.color.text_sub);
        ordersTab.setTextColor(orders ? on : off);
        mineTab.setTextColor(orders ? off : on);
    }
}
