/*
 * Shows a dialog for enabling and reordering either a pager's tabs or the side-menu items, chosen
 * by isForMenu. The arguments set in newInstance are read back in onCreate and passed to a
 * DSLVFragmentClicks child, which becomes the dialog body. The right-hand send button reads the
 * current order from that child, collects the ids and sends them through the service. The dialog
 * closes when an ActionManager result arrives or when a service reorder callback fires.
 */
package com.evvevia.industries24h.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.dialogs.enabletabs.DSLVFragmentClicks;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.util.ArrayList;

/**
 * Dialog Fragment in cui abilitare o ordinare i tabs di una bacheca
 *
 */
public class EnableAndOrderDF24h extends BaseDialogFragment24h {

    protected static final String TAG = "24h.EnableAndOrderDF24h";
    private AppCompatActivity activity;

    private int sideMenuItem;
	private String pagerId;
    boolean isForMenu;

    DSLVFragmentClicks dslvFragmentClicks;

    /**
     * The values travel as fragment arguments, so they survive recreation of the dialog.
     */
    public static EnableAndOrderDF24h newInstance(boolean isForMenu, String idPager, int sideMenuItemId){
        EnableAndOrderDF24h dialog = new EnableAndOrderDF24h();

        // Supply  input as an argument.
        Bundle args = new Bundle();
        args.putBoolean("isForMenu", isForMenu);
        args.putInt("sideMenuItem", sideMenuItemId);
        args.putString("pagerId", idPager);
        dialog.setArguments(args);

        return dialog;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: 0, null and false, which means tab
        // mode.
        if (args != null) {
            sideMenuItem = args.getInt("sideMenuItem");
            pagerId =  args.getString("pagerId");
            isForMenu = args.getBoolean("isForMenu");
        }
	}

	@Override
	protected Fragment buildDialogBodyWithFrag() {

		// Called from the base onCreateView, so the send button is configured once the shell views
		// exist.
		setActionRight(true, getString(R.string.send), sendNewOrderListener);

        // The child gets the same mode, pager id and menu item, so it lists tabs or side-menu
        // items to match.
        this.dslvFragmentClicks = DSLVFragmentClicks.newInstance(this.isForMenu,this.pagerId, this.sideMenuItem);

		return this.dslvFragmentClicks;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
	}

	View.OnClickListener sendNewOrderListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// The request is only sent when connected; otherwise the dialog stays open with
			// nothing sent.
			if (EvveviaUtils.isConnected(getActivity(), true)) {

                // The listener is registered before the request is sent, so it catches the result.
                // It unregisters itself on either outcome, so repeated sends do not pile up
                // listeners.
                ActionManager.getInstance((AppCompatActivity) getActivity()).registerActionListener(new ActionManager.ActionListener() {
                    @Override
                    public void onSuccess(DoAction.ActionType action) {
                        ActionManager.getInstance((AppCompatActivity) getActivity()).unregisterActionListener(this);
                        dismiss();
                    }

                    @Override
                    public void onError(DoAction.ActionType action) {
                        dismiss();
                        ActionManager.getInstance((AppCompatActivity) getActivity()).unregisterActionListener(this);
                    }
                });

                // The progress indicator is shown before sending and is not hidden here; the
                // dialog is dismissed instead.
                EnableAndOrderDF24h.this.dslvFragmentClicks.showProgressBar();


                if (!isForMenu) {
                    ArrayList<AppTab>  activeTabs = EnableAndOrderDF24h.this.dslvFragmentClicks.getTabsOrder();

                    int idx = 0;
                    // The ids keep the order shown in the list. For example, tabs with ids 7, 3
                    // and 5, in that order, give [7, 3, 5].
                    int[] tabsIdx = new int[activeTabs.size()];

                    for (AppTab tab : activeTabs) {
                        tabsIdx[idx] = tab.getId();
                        idx++;
                        EvveviaUtils.log(TAG, tab.toString());
                    }

                    // sideMenuItem is sent along to say which menu entry the tabs belong to.
                    getService().sendTabsOrder(getIdPager(), sideMenuItem, tabsIdx);

                } else {
                    /* IF REORDER BACHECA */

                    ArrayList<SideMenuItem>  activeItems = EnableAndOrderDF24h.this.dslvFragmentClicks.getSideMenuOrder();

                    int idx = 0;
                    int[] itemsIdx = new int[activeItems.size()];

                    for (SideMenuItem item : activeItems) {
                        itemsIdx[idx] = item.getId();
                        idx++;
                        EvveviaUtils.log(TAG, item.toString());
                    }
                    // Side-menu reordering sends only the pager id and the ordered ids.
                    getService().sendSideMenuOrder(getIdPager(), itemsIdx);
                }
			}
		}
	};

	@Override
	public void onSideMenuReorderUpdated() {
		super.onSideMenuReorderUpdated();
        dismiss();
	}

    @Override
    public void onSideMenuReorderError() {
        super.onSideMenuReorderError();
        dismiss();
}

	@Override
	public void onTabsReorderUpdated() {
        dismiss();
	}

    @Override
    public void onTabsReorderError() {
        super.onTabsReorderError();
        dismiss();
    }

    /**
     * Returns the pager id taken from the arguments, or null if none were supplied.
     */
    public String getIdPager(){
        return this.pagerId;
    }
}
