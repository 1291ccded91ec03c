package com.cyrarex.etaotv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.etaotv.biz.manager.LoginManager;
import com.cyrarex.etaotv.biz.manager.TBSTrackManager;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.etaotv.receiver.NetWorkBroadcastReceiver;
import com.cyrarex.etaotv.receiver.TimeBroadcastReceiver;
import com.cyrarex.etaotv.util.AutoUpdate;
import com.cyrarex.etaotv.widgets.BaseFragment;
import com.cyrarex.etaotv.widgets.ExitAppPanelDialog;
import com.cyrarex.etaotv.widgets.FavoriteFragment;
import com.cyrarex.etaotv.widgets.ItemDetailFragment;
import com.cyrarex.etaotv.widgets.LoginPanelDialog;
import com.cyrarex.etaotv.widgets.LogoutPanelDialog;
import com.cyrarex.etaotv.widgets.RecommendFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The home screen: the nav on the left, the status bar (tips, clock, network) and the fragment
 * container, which starts with the recommended grid. Fragments, dialogs and receivers report to
 * it through its handler.
 */
public class MainActivity extends FragmentActivity implements Handler.Callback, ActivityCallback {

    private Handler handler;
    private RecommendFragment recommendFragment;
    private FavoriteFragment favoriteFragment;
    private ExitAppPanelDialog exitDialog;
    private TimeBroadcastReceiver timeReceiver;
    private NetWorkBroadcastReceiver netWorkReceiver;

    private View containerLoading;
    private View icTipsInfo;
    private TextView textTipsInfo;
    private ImageView icNetwork;
    private TextView textTime;
    private View dialogMask;
    private View btnRecommend;
    private View btnFavorite;
    private LoginPanelDialog loginDialog;
    private LogoutPanelDialog logoutDialog;
    private View btnShowLoginPanel;
    private View containerLoginUserInfo;
    private TextView textUsernick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler(this);
        EtaoTvApplication.hashActivity.put(this, this);
        AutoUpdate.getInstance(this).setRun();

        containerLoading = findViewById(R.id.container_loading);
        icTipsInfo = findViewById(R.id.ic_tips_info);
        textTipsInfo = (TextView) findViewById(R.id.text_tips_info);
        icNetwork = (ImageView) findViewById(R.id.ic_network);
        textTime = (TextView) findViewById(R.id.text_time);
        dialogMask = findViewById(R.id.bg_dialog_blur_mask);
        btnRecommend = findViewById(R.id.btn_recommend);
        btnFavorite = findViewById(R.id.btn_favorite);

        initNavButton(btnRecommend, new int[] {R.drawable.txt_today, R.drawable.txt_today_on,
                R.drawable.txt_today_sel, R.drawable.txt_today_sel_gray});
        initNavButton(btnFavorite, new int[] {R.drawable.txt_collect, R.drawable.txt_collect_on,
                R.drawable.txt_collect_sel, R.drawable.txt_collect_sel_gray});
        btnRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recommendFragment.isAdded()) {
                    showTab(recommendFragment);
                } else if (recommendFragment.hasFeedNeedUpdate()) {
                    recommendFragment.refresh();
                }
            }
        });

        DialogInterface.OnShowListener showMask = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogMask.setVisibility(View.VISIBLE);
            }
        };
        DialogInterface.OnDismissListener hideMask = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogMask.setVisibility(View.GONE);
            }
        };
        exitDialog = new ExitAppPanelDialog(this, handler, hideMask, showMask);
        loginDialog = new LoginPanelDialog(this, handler, hideMask, showMask);
        initLoginNav();

        recommendFragment = new RecommendFragment();
        recommendFragment.setCallback(this);
        recommendFragment.setMainActivityHandler(handler);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, recommendFragment).commit();
        initFavorite();

        timeReceiver = new TimeBroadcastReceiver(handler);
        registerReceiver(timeReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
        netWorkReceiver = new NetWorkBroadcastReceiver(handler);
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(NetWorkBroadcastReceiver.ACTION_CONNECTIVITY_CHANGE);
        netFilter.addAction(NetWorkBroadcastReceiver.ACTION_NETWORK_STATE_CHANGED);
        netFilter.addAction(NetWorkBroadcastReceiver.ACTION_WIFI_STATE_CHANGED_ACTION);
        netFilter.addAction(NetWorkBroadcastReceiver.ACTION_RSSI_CHANGED_ACTION);
        registerReceiver(netWorkReceiver, netFilter);
        handler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_CHANGE_TIME);
        handler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_CHANGE_NETWORK);
    }

    @Override
    protected void onDestroy() {
        AutoUpdate.getInstance(this).destroy();
        EtaoTvApplication.hashActivity.remove(this);
        unregisterReceiver(timeReceiver);
        unregisterReceiver(netWorkReceiver);
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        dismissLoginDialogs();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (favoriteFragment.isAdded() && favoriteFragment.isInEditStatus()) {
            favoriteFragment.resetEditStatus();
        } else {
            exitDialog.show();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case HandlerMessageKeys.MSG_COMMON_SHOW_LOADING:
            containerLoading.setVisibility(View.VISIBLE);
            break;
        case HandlerMessageKeys.MSG_COMMON_HIDEN_LOADING:
            containerLoading.setVisibility(View.GONE);
            break;
        case HandlerMessageKeys.MSG_COMMON_CHANGE_TIPS:
            textTipsInfo.setText(msg.getData().getInt(HandlerMessageKeys.BUNDLE_KEY_TIPS_STR_RES));
            icTipsInfo.setVisibility(msg.getData().getBoolean(HandlerMessageKeys.BUNDLE_KEY_TIPS_IS_SHOW_ICON) ? View.VISIBLE : View.GONE);
            break;
        case HandlerMessageKeys.MSG_COMMON_CHANGE_TIME:
            textTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
            break;
        case HandlerMessageKeys.MSG_COMMON_CHANGE_NETWORK:
            icNetwork.setImageResource(networkIcon());
            break;
        case HandlerMessageKeys.MSG_COMMON_EXIT_APP:
            exitDialog.dismiss();
            finish();
            break;
        case HandlerMessageKeys.MSG_MAIN_SHOW_ITEM_DETAIL:
            showDetail(msg.getData());
            break;
        case HandlerMessageKeys.MSG_COMMON_SHOW_LOGIN_DAILOG:
            loginDialog.show(null);
            break;
        case HandlerMessageKeys.MSG_COMMON_SHOW_LOGIN_DAILOG_WITH_CALLBACK:
            showLoginDialogThenGoOn();
            break;
        case HandlerMessageKeys.MSG_LOGIN_SUCCESS:
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            showLoginState();
            break;
        default:
            break;
        }
        return false;
    }

    /** Opens a feed's detail over the grid; BACK pops it off and the grid shows again. */
    private void showDetail(Bundle feed) {
        ItemDetailFragment detail = new ItemDetailFragment();
        detail.setArguments(feed);
        detail.setMainActivityHandler(handler);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, detail)
                .addToBackStack(null).commit();
    }

    /** The nav's favourites button opens the favourites; logged out, after the login dialog. */
    private void initFavorite() {
        favoriteFragment = new FavoriteFragment();
        favoriteFragment.setCallback(this);
        favoriteFragment.setMainActivityHandler(handler);
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBSTrackManager.tabFavoriteClick();
                if (LoginManager.isLogin()) {
                    showTab(favoriteFragment);
                } else {
                    loginDialog.show(new LoginPanelDialog.LoginCallback() {
                        @Override
                        public void onLoingSuccess() {
                            showTab(favoriteFragment);
                        }
                    });
                }
            }
        });
    }

    /** Shows a tab's fragment (the grid or the favourites) in place of what is shown, a detail included. */
    private void showTab(BaseFragment tab) {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!tab.isAdded()) {
            manager.beginTransaction().replace(R.id.fragment_container, tab).commit();
        }
    }

    /** The nav's login button opens the login dialog; once logged in, the nick and the logout button. */
    private void initLoginNav() {
        btnShowLoginPanel = findViewById(R.id.btn_show_login_panel);
        containerLoginUserInfo = findViewById(R.id.container_login_user_info);
        textUsernick = (TextView) findViewById(R.id.text_usernick);
        btnShowLoginPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_SHOW_LOGIN_DAILOG);
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        showLoginState();
    }

    private void showLoginState() {
        boolean login = LoginManager.isLogin();
        btnShowLoginPanel.setVisibility(login ? View.GONE : View.VISIBLE);
        containerLoginUserInfo.setVisibility(login ? View.VISIBLE : View.GONE);
        textUsernick.setText(login ? LoginManager.getLastLoginNick() : null);
    }

    /**
     * The login dialog asked for by a screen (the detail's collect button): after login the
     * control that asked, still focused, is pressed again, so what it started goes on.
     */
    private void showLoginDialogThenGoOn() {
        final View asking = getCurrentFocus();
        loginDialog.show(new LoginPanelDialog.LoginCallback() {
            @Override
            public void onLoingSuccess() {
                if (asking != null && asking.isShown()) {
                    asking.performClick();
                }
            }
        });
    }

    /** Logs out and shows the logout panel over a copy of the screen as it was. */
    private void logout() {
        Bitmap screen = screenCopy();
        LoginManager.logout();
        showLoginState();
        btnShowLoginPanel.requestFocus();
        logoutDialog = new LogoutPanelDialog(this, handler);
        logoutDialog.show(screen);
    }

    /** A copy of the window's content, or null before it is laid out; the panel recycles it. */
    private Bitmap screenCopy() {
        View root = getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        Bitmap copy = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(copy));
        return copy;
    }

    private void dismissLoginDialogs() {
        if (loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
    }

    private int networkIcon() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return R.drawable.ic_wlandisable_normal;
        }
        if (info.getType() != ConnectivityManager.TYPE_WIFI) {
            return R.drawable.ic_ethernet_normal;
        }
        WifiInfo wifi = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        switch (wifi == null ? 0 : WifiManager.calculateSignalLevel(wifi.getRssi(), 5)) {
        case 4:
            return R.drawable.ic_sys_wifi_signal_4;
        case 3:
            return R.drawable.ic_sys_wifi_signal_3;
        case 2:
            return R.drawable.ic_sys_wifi_signal_2;
        case 1:
            return R.drawable.ic_sys_wifi_signal_1;
        default:
            return R.drawable.ic_sys_wifi_signal_0;
        }
    }

    @Override
    public void requestFavoriteBtnFocus() {
        btnFavorite.requestFocus();
    }

    @Override
    public void requestRecommandBtnFocus() {
        btnRecommend.requestFocus();
    }

    /**
     * A nav button's images: {normal, focused, tab on and focused, tab on}. It shows the one its
     * tab state (its tag, set by changeNavBtnImage) and focus call for.
     */
    private void initNavButton(View button, final int[] images) {
        button.setTag(images[0]);
        button.setBackgroundResource(images[0]);
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int current = (Integer) v.getTag();
                if (hasFocus) {
                    v.setBackgroundResource(current == images[3] ? images[2] : images[1]);
                } else {
                    v.setBackgroundResource(current);
                }
            }
        });
    }

    /** Shows which tab is on: the fragment's nav button takes the given image. */
    @Override
    public void changeNavBtnImage(BaseFragment fragment, int drawableRes) {
        View button = fragment instanceof RecommendFragment ? btnRecommend : btnFavorite;
        button.setTag(drawableRes);
        button.getOnFocusChangeListener().onFocusChange(button, button.hasFocus());
    }
}
