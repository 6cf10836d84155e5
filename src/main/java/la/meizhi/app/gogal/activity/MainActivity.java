/*
 * Switches among five tab pages in one container. Four are fragments tagged "main:tab:<index>",
 * created on their first visit and then hidden and shown; the me tab is a PersonalHostWidget view
 * laid over the container. mCurIndex is the state each switch reads: bindTab restyles the old and
 * new tab, and setupTitle follows the new one. A receiver rebuilds the follow page after login or
 * follow changes, and onActivityResult handles returns from login and settings.
 */
package la.meizhi.app.gogal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.DataKeeper;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.find.FindFragment;
import la.meizhi.app.gogal.activity.goods.MallFragment;
import la.meizhi.app.gogal.activity.goods.OnMallSwitchListener;
import la.meizhi.app.gogal.activity.home.FocusFragment;
import la.meizhi.app.gogal.activity.home.HomePageFragment;
import la.meizhi.app.gogal.activity.home.OnSwitchCLickListener;
import la.meizhi.app.gogal.activity.user.PersonalHostWidget;
import la.meizhi.app.gogal.activity.user.SettingsUserInfoActivity;
import la.meizhi.app.gogal.entity.ActiveInfo;
import la.meizhi.app.gogal.entity.nar.AppBottomNar;
import la.meizhi.app.gogal.entity.nar.NarBarConfig;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.ActivePopHelper;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

/**
 * The main screen: a bottom bar skinned by the navigation data SplashActivity caches, over one
 * page per tab. Home, find, follow, mall and me, the last being index 4.
 */
public class MainActivity extends BaseActivity {
    public static final int TAB_HOME = 0;
    public static final int TAB_MALL = 3;
    public static final int TAB_ME = 4;

    private static final int[] TAB_TEXTS = {R.string.main_tab_home, R.string.main_tab_find,
            R.string.main_tab_focus, R.string.main_tab_mall, R.string.main_tab_me};

    private FrameLayout mContent;
    private LinearLayout mBottomBar;
    /**
     * Filled in order by initBottomBar, so index i of mTabs, TAB_TEXTS and mBarConfigs names the
     * same tab.
     */
    private View[] mTabs = new View[TAB_TEXTS.length];
    /** The me tab's page, a view over the fragments' container. */
    private PersonalHostWidget mMePage;
    /**
     * Null when no usable server bar was cached; every tab then uses the default text and colours.
     */
    private List<NarBarConfig> mBarConfigs;
    /**
     * -1 means no tab is shown yet, so the first changeTab has nothing to hide.
     */
    private int mCurIndex = -1;

    /**
     * Both listeners are set through the setters below and stay null until then; each use checks
     * for that.
     */
    private OnMallSwitchListener mOnMallSwitchListener;
    private OnSwitchCLickListener mOnSwitchCLickListener;

    /** A login or a follow change (CART_BROADCAST) makes the follow tab's page anew for the signed-in user. */
    private BroadcastReceiver mFocusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetFocusPage();
        }
    };

    /** Makes the follow tab's page anew (after a login, a follow change or a logout). */
    private void resetFocusPage() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment focus = fm.findFragmentByTag("main:tab:2");
        if (focus != null) {
            FragmentTransaction ft = fm.beginTransaction().remove(focus);
            // Only a current follow tab gets its new page at once. Otherwise the tag now finds
            // nothing, so changeTab adds a fresh page on the next visit.
            if (mCurIndex == 2) {
                ft.add(R.id.main_content, createFragment(2), "main:tab:2");
            }
            // now, so that a tab change that follows finds the new page
            ft.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideLeftBtn();

        mContent = (FrameLayout) findViewById(R.id.main_content);
        mBottomBar = (LinearLayout) findViewById(R.id.main_bottom_bar);
        ((TextView) findViewById(R.id.rb_title_left)).setText(R.string.main_mall_moshop);
        ((TextView) findViewById(R.id.rb_title_right)).setText(R.string.main_mall_goods);

        initBottomBar();
        // Starting from -1, this shows the home page and checks its tab.
        changeTab(TAB_HOME);
        // The follow-change action goes through the local broadcast manager and the login action
        // through the global one. Both use the same receiver, so onDestroy must unregister it from
        // both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFocusReceiver,
                new IntentFilter("android.intent.action.CART_BROADCAST"));
        registerReceiver(mFocusReceiver, new IntentFilter("intent.receiver.login.success"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFocusReceiver);
        unregisterReceiver(mFocusReceiver);
        super.onDestroy();
    }

    /**
     * The bar from the server's navigation data when SplashActivity cached one for Android,
     * otherwise the default texts.
     */
    private void initBottomBar() {
        // Keyed by the class's toString; only the first cached entry is considered.
        List<AppBottomNar> nars = new DataKeeper(this).getDataList(AppBottomNar.class.toString(), AppBottomNar.class);
        AppBottomNar nar = nars.isEmpty() ? null : nars.get(0);
        // The server bar is used only for the Android platform and a non-empty list; anything else
        // keeps mBarConfigs null.
        if (nar != null && nar.isAndroidPlatform() && ValidateHelper.isNotEmptyCollection(nar.configList)) {
            mBarConfigs = nar.configList;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < TAB_TEXTS.length; i++) {
            // Inflated without attaching, then added by hand so that each tab can be kept in
            // mTabs.
            View tab = inflater.inflate(R.layout.item_main_tab, mBottomBar, false);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTab(index);
                }
            });
            mBottomBar.addView(tab);
            mTabs[i] = tab;
            // Every tab starts unchecked; onCreate then checks home through changeTab.
            bindTab(i, false);
        }
    }

    private NarBarConfig getBarConfig(int index) {
        // A short list skins only the first tabs. With 3 configs, indexes 3 and 4 get null and use
        // the defaults.
        return mBarConfigs != null && index < mBarConfigs.size() ? mBarConfigs.get(index) : null;
    }

    private String getTabText(int index) {
        NarBarConfig config = getBarConfig(index);
        // A config without text still falls back to the built-in string.
        return config != null && config.text != null ? config.text : getString(TAB_TEXTS[index]);
    }

    private void bindTab(int index, boolean checked) {
        TextView text = (TextView) mTabs[index].findViewById(R.id.main_tab_text);
        ImageView icon = (ImageView) mTabs[index].findViewById(R.id.main_tab_icon);
        NarBarConfig config = getBarConfig(index);
        text.setText(getTabText(index));
        int color = getResources().getColor(checked ? R.color.main_tab_text_checked : R.color.main_tab_text);
        if (config == null) {
            // Without a config the icon is hidden and the text keeps its resource colour.
            icon.setVisibility(View.GONE);
        } else {
            text.setVisibility(config.showText == NarBarConfig.TEXT_BLANK ? View.GONE : View.VISIBLE);
            String img = checked ? config.clickedImg : config.defaultImg;
            // An empty image address leaves the icon showing whatever it showed before.
            if (ValidateHelper.isNotEmptyString(img)) {
                ImageLoader.getInstance().displayImage(img, icon);
            }
            // A missing or malformed server colour keeps the resource colour chosen above.
            color = parseColor(checked ? config.textClickedColor : config.textDefaultColor, color);
        }
        text.setTextColor(color);
    }

    private static int parseColor(String color, int defaultColor) {
        try {
            // For example "#ff3366" parses, while null or "abc" throws and yields defaultColor.
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * Shows the page of the tab at index (0 home ... 4 me). The me tab asks for login first.
     */
    public void changeTab(int index) {
        // Tapping the current tab does nothing, so the me page is not refreshed again by a repeat
        // tap.
        if (index == mCurIndex || index < 0 || index >= TAB_TEXTS.length) {
            return;
        }
        // When isLogin says no, nothing changes: the previous tab stays current and checked.
        if (index == TAB_ME && !isLogin(LoginActivity.INTENT_EXTRA_FROM_ME)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mCurIndex >= 0) {
            bindTab(mCurIndex, false);
            Fragment old = fm.findFragmentByTag("main:tab:" + mCurIndex);
            if (old != null) {
                ft.hide(old);
            }
            // The me page is a view, not a fragment, so it is hidden by its visibility.
            if (mCurIndex == TAB_ME) {
                mMePage.setVisibility(View.GONE);
            }
        }
        mCurIndex = index;
        bindTab(index, true);

        // For the me tab this is always null, since it is never added as a fragment, so it takes
        // the branch below.
        Fragment fragment = fm.findFragmentByTag("main:tab:" + index);
        if (fragment != null) {
            ft.show(fragment);
        } else if (index == TAB_ME) {
            if (mMePage == null) {
                // Created on the first visit and kept for the life of the activity.
                mMePage = new PersonalHostWidget(this);
                mContent.addView(mMePage, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mMePage.setVisibility(View.VISIBLE);
        } else {
            ft.add(R.id.main_content, createFragment(index), "main:tab:" + index);
        }
        // Allowing state loss keeps a switch made after onSaveInstanceState, for example from a
        // broadcast, from throwing.
        ft.commitAllowingStateLoss();

        if (index == TAB_ME) {
            // the me page loads the signed-in user each time it is shown
            mMePage.onRefresh();
        }
        setupTitle(index);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_HOME:
                return new HomePageFragment();
            case 1:
                return new FindFragment();
            case 2:
                return new FocusFragment();
            // Reached only for index 3; the me tab never gets here.
            default:
                return new MallFragment();
        }
    }

    /**
     * The mall tab shows the moshop/goods switch in the title, the others their tab text.
     */
    private void setupTitle(int index) {
        // Only the mall tab shows the two-button group instead of a text title.
        if (index == TAB_MALL) {
            showGroup();
        } else {
            hideGroup();
            setTitleText(getTabText(index));
        }
    }

    @Override
    public void onTitleChanged(RadioGroup group, int checkedId) {
        if (mOnMallSwitchListener != null) {
            // MallFragment.SWITCH_GOODS (1) on the right, SWITCH_MOSHOP (0) on the left
            mOnMallSwitchListener.onSwitch(checkedId == R.id.rb_title_right ? 1 : 0);
        }
    }

    public void setOnMallSwitchListener(OnMallSwitchListener listener) {
        mOnMallSwitchListener = listener;
    }

    /**
     * The one/two column switch: a title button that calls listener.
     */
    public void setOnSwitchCLickListener(final OnSwitchCLickListener listener) {
        mOnSwitchCLickListener = listener;
        // Each call sets the title button again; the click reads the field, so the latest listener
        // is the one called.
        setRightTextBtn(getString(R.string.main_switch_column), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwitchCLickListener != null) {
                    mOnSwitchCLickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Shows the running activity that the start (or login) found, once; its picture opens the
     * activity's page.
     */
    public void checkActive() {
        // Runs only when the flag was set to 1.
        if (UserParams.getInstance().getInt("showActive") != 1) {
            return;
        }
        final ActiveInfo info = (ActiveInfo) CmdParser.fromJson(
                UserParams.getInstance().getString("activeInfo"), ActiveInfo.class);
        // Cleared before the checks, so an unreadable or imageless activity is dropped rather than
        // retried on the next call.
        UserParams.getInstance().setInt("showActive", 0);
        if (info == null || ValidateHelper.isEmptyString(info.img)) {
            return;
        }
        ActivePopHelper.show(this, info.img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture opens the activity's url in the web page screen.
                ActivityHelper.openTBSWebActivity(MainActivity.this, info.url);
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login started from the me tab returns with a result code equal to its request code;
        // the me tab is then opened behind its login gate.
        if (requestCode == LoginActivity.INTENT_EXTRA_FROM_ME && resultCode == LoginActivity.INTENT_EXTRA_FROM_ME) {
            changeTab(TAB_ME);
        } else if (requestCode == 1 && resultCode == 2) {
            // logged out in the settings: the follow tab's page is made anew while the me tab is current,
            // and the me tab is a guest's again, behind its login gate as at the start
            resetFocusPage();
            // Going through home first matters: with the me tab current, changeTab(TAB_ME) alone
            // would return at the same-index guard.
            changeTab(TAB_HOME);
            changeTab(TAB_ME);
        } else if (requestCode == 1 && SettingsUserInfoActivity.hasModify) {
            // After an edit of the user info only the head is reloaded, and the flag is cleared so
            // that the next return does not repeat it.
            mMePage.onRefreshHead();
            SettingsUserInfoActivity.hasModify = false;
        }
    }
}
