/*
 * Builds a navigation drawer inside this layout once it finishes inflating. Its Context is cast
 * both to DrawerInterface and to AppCompatActivity, so the host must be both. Menu rows come from
 * the side menu of the current pager id, or from an empty list when the side menu is disabled; in
 * that case the drawer is also locked closed. A row click asks the host to select that position.
 * selectItem records the chosen fragment and closes the drawer, and the actual fragment replace is
 * deferred to onDrawerClosed, so the content changes only after the drawer has finished sliding.
 */
package it.zenvetra.ui24h.drawer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.smartisgrafix.GrafixProperties;

import java.util.ArrayList;

public class DrawerLayout24h extends RelativeLayout {

    private DrawerInterface mDrawerInterface;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * -1 means nothing has been chosen yet, so a click on any row differs from it and is forwarded
     * to the host.
     */
    private int mCurrentPosition = -1;
    private Fragment mCurrentFragment;
    /**
     * Set by selectItem when the position changed, then consumed and cleared by onDrawerClosed.
     */
    private boolean mReplaceFragment;
    private boolean drawerEnable;

    public DrawerLayout24h(Context context) {
        super(context);
    }

    public DrawerLayout24h(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout24h(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init(){
        // Throws ClassCastException if the hosting context does not implement DrawerInterface.
        mDrawerInterface = (DrawerInterface) getContext();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.drawer_menu, this, true);
        GrafixProperties gp = mDrawerInterface.getData().getStructure().getGrafixProperties();

        // Must be read before getMenuAdapter and setDrawerUnlocked below, because both depend on
        // it.
        drawerEnable = mDrawerInterface.getData().isSideMenuEnabled(mDrawerInterface.getIdPager());

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setBackgroundColor(Color.BLACK);
        // A transparent cache hint stops ListView from painting its default scroll cache color
        // over the custom background.
        mDrawerList.setCacheColorHint(0);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        setDrawerTheme(gp);
        // set up the drawer's list view with items and click listener
        mDrawerList.setAdapter(getMenuAdapter(gp));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                  /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,
                R.drawable.ic_drawer) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                // Commits only when selectItem flagged a new position; clearing the flag stops
                // later closes, such as a user swipe, from committing again.
                if (mReplaceFragment) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, mCurrentFragment).commit();
                    mReplaceFragment = false;
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // When the side menu is disabled, the drawer is locked closed so it cannot be swiped open.
        setDrawerUnlocked(drawerEnable);
    }

    private MenuAdapter getMenuAdapter(GrafixProperties gp) {
        MenuAdapter menuAdapter;
        if (isDrawerEnable()) {
            menuAdapter = new MenuAdapter(getContext(), mDrawerInterface.getData().getSideMenu(mDrawerInterface.getIdPager()).getVisibleSideMenuItems(), gp, mDrawerInterface.getAppTextDimension());
        } else {
            menuAdapter = new MenuAdapter(getContext(), new ArrayList<SideMenuItem>(), gp, mDrawerInterface.getAppTextDimension());
        }

        //Se apertura app cliente e ci sono menu, apro automaticamente il drawer.
        String appName = getResources().getString(R.string.app_name);
        // Auto-opens only for this app name and only with at least two rows; posting 500 ms later
        // on the main looper lets the drawer finish laying out first.
        if (appName.equals("Example Client App") && menuAdapter.getCount() > 1) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    open();
                }

            }, 500);
        }
        return menuAdapter;
    }

    public void open(){
        mDrawerLayout.openDrawer(Gravity.START);
    }
    public void close(){mDrawerLayout.closeDrawer(Gravity.START);}

    public void setDrawerTheme(GrafixProperties gp){
        mDrawerList.setBackgroundColor(gp.getSlideMenuBackgroundColor());
    }

    /**
     * On the first call mCurrentFragment is null, so the fragment is added directly and
     * mCurrentPosition is set to the same position, which leaves mReplaceFragment false. Later
     * calls only flag a replace: for example, with current 2 and a new position of 5 the flag is
     * true, and onDrawerClosed swaps in the new fragment; selecting 2 again just closes the
     * drawer.
     */
    public void selectItem(int position, Fragment fragment) {

        if (mCurrentFragment == null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment).commit();
            mCurrentPosition = position;
        }
        mDrawerList.setItemChecked(position, true);
        mReplaceFragment = (position != mCurrentPosition);
        mCurrentPosition = position;
        mCurrentFragment = fragment;
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    // The click listener for ListView in the navigation drawer
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click on the row already shown, or one with no interface, only closes the drawer.
            if (mDrawerInterface != null && position != mCurrentPosition) {
                mDrawerInterface.selectDrawerItem(position);
            } else {
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lets the toggle refresh its indicator after a configuration change such as rotation.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public void syncState() {
        // Aligns the toggle icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item){
       // Returns true when the toggle consumed the app icon click by opening or closing the
       // drawer.
       return mDrawerToggle.onOptionsItemSelected(item);
    }

    public void setDrawerUnlocked(boolean isUnlocked){
        mDrawerLayout.setDrawerLockMode(isUnlocked ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public boolean isDrawerEnable() {
        return drawerEnable;
    }

    private AppCompatActivity getActivity(){
        // Requires the host to be an AppCompatActivity; the fragment transactions depend on it.
        return (AppCompatActivity)getContext();
    }
}
