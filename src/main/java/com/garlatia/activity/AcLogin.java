/*
 * Runs the sign-in screen. It restores the saved user name and password from AppConfig and logs in
 * when the user asks, or by itself when the stored "auto" flag is 1. A remote login calls
 * ClientCore.loginServerAtUserId and the reply arrives on loginHandler; a 200 there requests the
 * device list. A local login goes straight to getNodeList. Both device-list replies arrive on
 * nodeListHandler, which stores the sorted PlayNode list and a DeviceConfig in AppMain and opens
 * AcMain. Each attempt saves the login flags and rewrites the stored config. A popup lets the user
 * switch the server address, which points ClientCore at the new host.
 */
package com.garlatia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.PermissionUtils;
import com.Player.web.websocket.RSAUtils;
import com.igexin.sdk.PushManager;
import com.garlatia.AppMain;
import com.garlatia.entity.AppPaths;
import com.garlatia.entity.DeviceConfig;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.ToastUtils;
import com.garlatia.permission.PermissionCallback;
import com.garlatia.permission.PermissionHelper;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.AlarmNotifyUtils;
import com.garlatia.utils.AppConfig;
import com.garlatia.utils.DeviceIdHelper;
import com.garlatia.utils.DownloadDialogFactory;
import com.garlatia.utils.LocaleUtil;
import com.garlatia.utils.PlayNodeUtils;
import com.garlatia.utils.PreferenceUtil;
import com.garlaza.privacypolicy.widget.GenericDialog;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

public class AcLogin extends Activity implements View.OnClickListener {

    /**
     * Preferences key under which saveLoginPrefs records whether the last login was local; it is
     * public so other classes can read the same flag.
     */
    public static final String IS_LOCAL_KEY = "LOGIN_isLocal";
    private static final String LOGIN_INFO_TAG = "loginInfo";
    private static final String NO_LOGIN_USER_ALT = "nologinuser";
    private static final String NO_LOGIN_USER = "nologinuser";
    protected static final int NO_REQUEST_CODE = -555;
    public EditText userEdit, passwordEdit;
    public TextView forgetPasswordView;
    View registerView;
    protected static final int MODE_REMOTE = 0;  //常规登录
    protected static final int MODE_LOCAL = 1;   //免登录
    public CheckBox rememberCheck;

    /**
     * Overwritten by login() with the name actually sent, which is the fixed no-login name for a
     * local login. handleNodeListResponse later uses it for DeviceConfig and the user paths.
     */
    private String username, password;
    protected String imsi;

    private AppMain appMain;
    /**
     * Set once an automatic login has started, so the second auto-login branch in initLoginState
     * does not send a second request.
     */
    boolean autoLogin;
    private PopupWindow serverPopup;
    private Button serverSureButton, serverCancelButton;
    private EditText serverIdEdit;
    private LoadingDialog loadingDialog;
    private View serverButton;
    private boolean fromNotify;
    protected Dialog dialog;

    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleLoginResponse(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler nodeListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // login() creates loadingDialog before any getNodeList request is sent, so it is set
            // here. It is closed on failure too, which leaves the form usable for another try.
            loadingDialog.dismiss();
            handleNodeListResponse(msg);
        }
    };
    /**
     * Written by loginServer and read again when the device list arrives, so the DeviceConfig
     * records which kind of login produced it.
     */
    private boolean isLocalLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);

        LocaleUtil localeUtil = new LocaleUtil(this);
        // The policy dialog appears on every launch until the user agrees once. Agreeing stores
        // the flag and disagreeing closes this screen.
        if (!PreferenceUtil.getBoolean(this, "IS_AGREE_PRIVACY_POLICY", false)) {
            String language = localeUtil.getLanguage();
            GenericDialog.showPrivacyPolicyDialog(this, language, new GenericDialog.OnClickCallBack() {
                @Override
                public void onAgreeClick() {
                    PreferenceUtil.putBoolean(AcLogin.this, "IS_AGREE_PRIVACY_POLICY", true);
                }

                @Override
                public void onDisagreeClick() {
                    finish();
                }

                @Override
                public void onPrivacypolicyClick() {
                    Intent intent = new Intent(AcLogin.this, AcProtocol.class);
                    startActivity(intent);
                }
            });

        }

        // The cast holds only while the manifest declares AppMain as the application class.
        appMain = (AppMain) getApplicationContext();

        userEdit = (EditText) findViewById(R.id.et_user);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A password input type makes EditText switch to a monospace typeface; this puts the
        // default font back and keeps the masking.
        passwordEdit.setTypeface(Typeface.DEFAULT);//点*显示密码
        registerView = findViewById(R.id.txt_register);
        forgetPasswordView = (TextView) findViewById(R.id.txt_forget);
        getString(R.string.register);
        getString(R.string.forget_pass);
        rememberCheck = (CheckBox) findViewById(R.id.ck_login_remenber);

        registerView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_local_login).setOnClickListener(this);
        findViewById(R.id.log_btn).setOnClickListener(this);
        serverButton = findViewById(R.id.server_btn);
        serverButton.setOnClickListener(this);
        // The server popup is built once here and reused: log_btn toggles it and button1_sure
        // applies the address typed into it.
        View customView = LayoutInflater.from(this).inflate(R.layout.popup, null);
        customView.setBackgroundResource(R.drawable.popup_bg);
        serverSureButton = (Button) customView.findViewById(R.id.button1_sure);
        serverCancelButton = (Button) customView.findViewById(R.id.button2_cancel);
        serverIdEdit = (EditText) customView.findViewById(R.id.server_id);
        serverSureButton.setOnClickListener(this);
        serverCancelButton.setOnClickListener(this);
        serverPopup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        serverPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        serverPopup.setFocusable(true);
        // This replaces the drawable set two lines above. A non-null background together with
        // outside-touchable lets a touch outside the popup close it.
        serverPopup.setBackgroundDrawable(new BitmapDrawable());
        serverPopup.setOutsideTouchable(true);

        // Runs after the views exist because it writes into userEdit, passwordEdit and
        // rememberCheck, and it may already start a login.
        initLoginState();

        DeviceIdHelper.init(this);
        // The popup starts with the current address, so pressing sure without editing is a no-op
        // in onClick.
        serverIdEdit.setText(AppConfig.serverAddress);

        // Checks the storage permission again instead of trusting granted, and starts the session
        // manager only when writing is allowed. A failure to start is only logged.
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                // 如果权限成功，则初始化日志
                if (PermissionUtils.checkStoragePermission(AcLogin.this)) {
                    try {
                        appMain.initSessionManager().start();
                    }catch (Exception e){
                        Log.e("write_log_error", e.toString());
                    }
                }
            }
        };

        // From API 29 on, background location is a separate permission, so it is requested as
        // well.
        if (Build.VERSION.SDK_INT>= 29) {
            PermissionHelper.getInstance().request(this, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }else {
            PermissionHelper.getInstance().request(this, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        }
    }

    /**
     * Copies the credentials AcLogo loaded from the saved config into the form, records imsi and
     * version in AppConfig, then chooses between a notification auto-login, a forced local login,
     * no login after logout, and a normal auto-login.
     */
    void initLoginState() {
        username = AppConfig.userName;
        password = AppConfig.password;

        userEdit.setText(username);
        // Puts the cursor after the restored name.
        Spanned spanText = userEdit.getText();
        if (spanText instanceof Spannable) {
            Spannable spanTextEt = (Spannable) spanText;
            Selection.setSelection(spanTextEt, spanText.length());
        }

        // At this point the check box still holds its layout default, so the password is restored
        // here only if the layout checks it. The auto-login branches check it and fill the
        // password themselves.
        if (rememberCheck.isChecked()) {
            passwordEdit.setText(password);
        }

        // Stored globally because saveLocalConfig writes AppConfig.imsi into the saved config.
        imsi = AlarmNotifyUtils.getImsi(this);
        AppConfig.imsi = imsi;

        try {
            String versionName = AlarmNotifyUtils.getVersionName(this);
            AppConfig.versionName = versionName;
            Log.i(LOGIN_INFO_TAG, "versionName:" + versionName + ",imsi:" + imsi);
        } catch (Exception e) {
            e.printStackTrace();
        }

        fromNotify = getIntent().getBooleanExtra("fromNotify", false);
        // When opened from a notification and "auto" is 1 in the preferences named after
        // AcAccountManage, a remote login starts at once. The autoLogin flag then keeps the last
        // branch below from logging in again.
        if (fromNotify) {
            SharedPreferences loginPrefs = getSharedPreferences(AcAccountManage.class.getSimpleName(), MODE_PRIVATE);// 登录Activity的偏好配置文件名
            boolean auto = loginPrefs.getInt("auto", 0) == 1 ? true : false;
            if (auto) {
                autoLogin = true;
                rememberCheck.setChecked(true);
                passwordEdit.setText(password);
                login(false);
            }
        }
        // A build whose local_mode string is "true" always logs in locally after asking for
        // storage access. The callback ignores granted, so login proceeds even when access is
        // refused.
        if ("true".equals(getString(R.string.local_mode))) {
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    login(true);
                }
            };

            PermissionHelper.getInstance().request(this, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (getIntent().getBooleanExtra("isFromLogout", false)) {

        } else if (!autoLogin) {
            // Not when the notification path above has already logged in.
            SharedPreferences loginPrefs = getSharedPreferences(AcAccountManage.class.getSimpleName(), MODE_PRIVATE);// 登录Activity的偏好配置文件名
            boolean auto = loginPrefs.getInt("auto", 0) == 1 ? true : false;
            if (auto) {
                autoLogin = true;
                rememberCheck.setChecked(true);
                passwordEdit.setText(password);
                login(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the register screen started from onClick; its "name" extra fills the
        // user field.
        if (requestCode == 1) {
            if (data != null) {
                String name = data.getStringExtra("name");
                userEdit.setText("" + name);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the popup's sure and cancel buttons share this listener with the
        // main form.
        switch (v.getId()) {
            case R.id.btn_login:
                login(false);
                break;
            case R.id.btn_local_login:
                // The local login waits for the storage-permission answer but starts whatever that
                // answer is.
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        login(true);
                    }
                };
                PermissionHelper.getInstance().request(this, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.txt_register:
                Intent intent = new Intent(this, AcRegister.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.txt_forget:
                String userName = userEdit.getText().toString();
                startActivity(new Intent(this, AcForgetPassword.class).putExtra("user", userName));
                break;
            case R.id.button1_sure:
                // The popup closes first, so it closes even when the entry is empty or unchanged
                // and nothing else happens.
                serverPopup.dismiss();
                String server = serverIdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(server)) {
                    return;
                }
                if (server.equals(AppConfig.serverAddress)) {
                    return;
                }
                AppConfig.serverAddress = server;
                AppConfig.remember = rememberCheck.isChecked();
                // Reconnect sequence: release the current client, clear the cached best server,
                // set up the host with the new address, then ask for the best server again. The
                // bare Handler ignores that reply.
                ClientCore instance = ClientCore.getInstance();
                instance.RelaseClient();
                instance.setCurrentBestServer("", 0);
                int language = DeviceIdHelper.getLanguage(this);
                instance.setupHost(AppConfig.serverAddress, AppConfig.serverPort, AlarmNotifyUtils.getImsi(this), language, AppConfig.customFlag, AlarmNotifyUtils.getVersionName(this), "", "");
                instance.getCurrentBestServer(new Handler());
                saveLocalConfig();
                appMain.setClientCore(instance);
                break;
            case R.id.button2_cancel:
                serverPopup.dismiss();
                break;
            case R.id.log_btn:
                if (serverPopup.isShowing()) {
                    serverPopup.dismiss();
                } else {
                    serverPopup.showAsDropDown(serverButton);
                }
                break;
        }
    }


    /**
     * Checks input and network connectivity, shows the loading dialog (created once and reused),
     * then sends the request. A local login uses the fixed no-login name as both user name and
     * password.
     */
    public void login(boolean isLocal) {
        if (!checkInput(isLocal)) {
            return;
        }
        if (!DownloadDialogFactory.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.net_error);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R.string.loging);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        String username = isLocal ? NO_LOGIN_USER_ALT : userEdit.getText().toString();
        String password = isLocal ? NO_LOGIN_USER_ALT : passwordEdit.getText().toString();
        // Only the username field is updated; the password field keeps what initLoginState loaded.
        this.username = username;
        loginServer(username, password, isLocal);
    }

    /**
     * setLocalList switches ClientCore between the local and server device lists before the
     * request. saveLoginPrefs runs right after sending, before any reply, so the flags and
     * credentials are stored even if the login later fails.
     */
    void loginServer(String username, String password, boolean isLocal) {
        ClientCore instance = ClientCore.getInstance();
        isLocalLogin = isLocal;
        if (isLocal) {
            instance.setLocalList(true);
            instance.getNodeList(true, "", 0, 0, nodeListHandler);
        } else {
            instance.setLocalList(false);
            instance.loginServerAtUserId("", username, password, loginHandler);
        }
        saveLoginPrefs(isLocal);
    }

    /**
     * A local login needs no typed credentials, so only a remote login is checked; the first empty
     * field shows its toast and stops the attempt.
     */
    public boolean checkInput(boolean isLocal) {
        if (!isLocal) {
            if (TextUtils.isEmpty(userEdit.getText().toString())) {
                ToastUtils.show(this, R.string.enter_user_name);
                return false;
            }
            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                ToastUtils.show(this, R.string.enter_password);
                return false;
            }
        }
        return true;
    }

    /**
     * Stores what is typed in the form, not the name that was sent, so a local login saves
     * whatever the fields hold. commit() writes the preferences before returning.
     */
    private void saveLoginPrefs(boolean isLocal) {
        AppConfig.userName = userEdit.getText().toString();
        AppConfig.password = passwordEdit.getText().toString();
        AppConfig.remember = rememberCheck.isChecked();
        SharedPreferences loginPrefs = getSharedPreferences(AcAccountManage.class.getSimpleName(), MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = loginPrefs.edit();
        // A 1 here is what makes initLoginState log in by itself on the next start.
        prefsEditor.putInt("auto", rememberCheck.isChecked() ? 1 : 0);
        prefsEditor.putBoolean(IS_LOCAL_KEY, isLocal);
        prefsEditor.commit();
        saveLocalConfig();
    }

    /**
     * Writes server, user, password, imsi and remember, escaped for XML, as one Item element
     * inside <root>, which AcLogo reads back at start-up. If encryption throws, the plain XML is
     * stored instead; AcLogo tells the two apart by the "<root>" prefix.
     */
    public void saveLocalConfig() {
        StringBuilder sb = new StringBuilder();
        sb.append("<root>")
                .append("\n")
                .append("<Item")
                .append(" server=\"")
                .append(TextUtils.htmlEncode(AppConfig.serverAddress))
                .append("\"")
                .append(" username=\"")
                .append(TextUtils.htmlEncode(AppConfig.userName))
                .append("\"")
                .append(" password=\"")
                .append(TextUtils.htmlEncode(AppConfig.password))
                .append("\"")
                .append(" imsi=\"")
                .append(TextUtils.htmlEncode(AppConfig.imsi))
                .append("\"")
                .append(" remember=\"")
                .append(AppConfig.remember)
                .append("\"/>")
                .append("\n")
                .append("</root>");

        try {
            String encryptedInfo = RSAUtils.localDataEncryptWithRSA(sb.toString());
            PreferenceUtil.putString(this, AppConfig.configName, encryptedInfo);
            Log.i("rsa", "\u5199\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u83a9\u6652\u951f\ufffd");
        } catch (Exception e) {
            Log.i("rsa", "\u5199\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7ede\u044d\u62f7\u57fd\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u8f7f\u8fbe\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd " + e.toString());
            PreferenceUtil.putString(this, AppConfig.configName, sb.toString());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Branches on the reply code h.e. 200 requests the device list and keeps the dialog open until
     * nodeListHandler closes it. 406 shows the wrong user or password message. 0 together with
     * what -101 shows a connection failure. Every other code, and a reply with no header, shows
     * the generic failure.
     */
    public void handleLoginResponse(Message msg) {
        final ClientCore instance = ClientCore.getInstance();
        ResponseCommon responseCommon = ((ResponseCommon) msg.obj);
        if (responseCommon != null && responseCommon.h != null) {
            if (responseCommon.h.e == 200) {
                instance.getNodeList(false, "", 0, 0, nodeListHandler);

                // Registers this device's push client id and the stored "is_wechat_recv_push"
                // setting with the server; the result of that request is only logged.
                String cid = PushManager.getInstance().getClientid(this);
                int wechatRecvPush = PreferenceUtil.getInt(this, "is_wechat_recv_push", 0);
                instance.setUserPush(1, DeviceIdHelper.getLanguage(this), cid, 1, 0, wechatRecvPush, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                        if (responseCommon != null && responseCommon.h != null && responseCommon.h.e == 200) {
                            Log.i("setUserPush", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u9175\u6210\u7678\u62f7");
                        } else {
                            Log.i("setUserPush", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u77eb\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7");
                        }
                    }
                });
            } else if (responseCommon.h.e == 406) {
                loadingDialog.dismiss();
                Log.e("loginServerAtUserId", "\u951f\u65a4\u62f7\u5f55\u5931\u951f\u65a4\u62f7! \u951f\u77eb\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
                ToastUtils.show(this, R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
            } else if (responseCommon.h.e == 0 && msg.what == -101) {
                loadingDialog.dismiss();
                Log.e("loginServerAtUserId", "\u951f\u65a4\u62f7\u5f55\u5931\u951f\u65a4\u62f7!code=" + responseCommon.h.e);
                ToastUtils.show(this, R.string.NPC_D_MPI_MON_ERROR_SERVER_CONNECT_FAIL);
            } else {
                loadingDialog.dismiss();
                Log.e("loginServerAtUserId", "\u951f\u65a4\u62f7\u5f55\u5931\u951f\u65a4\u62f7!code=" + responseCommon.h.e);
                ToastUtils.show(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
            }

        } else {
            loadingDialog.dismiss();
            Log.e("loginServerAtUserId", "\u951f\u65a4\u62f7\u5f55\u5931\u951f\u65a4\u62f7! error=" + msg.what);
            ToastUtils.show(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        }
    }

    /**
     * On 200 it converts each non-null DevItemInfo to a PlayNode, sorts the list, stores it,
     * starts pre-connecting, records the session config and user paths, then opens AcMain and
     * finishes. Any other result is only logged; the dialog is already closed, so the user stays
     * on the form.
     */
    void handleNodeListResponse(Message msg) {
        ResponseDevList response = ((ResponseDevList) msg.obj);
        if (response != null && response.h != null) {
            if (response.h.e == 200) {
                List<DevItemInfo> nodes = response.b.nodes;
                List<PlayNode> playNodes = new ArrayList<PlayNode>();
                for (int i = 0; i < nodes.size(); i++) {
                    DevItemInfo devItemInfo = nodes.get(i);
                    if (devItemInfo != null) {
                        playNodes.add(PlayNode.fromDevItemInfo(devItemInfo));
                    }
                }
                PlayNodeUtils.sortNodes(playNodes);
                appMain.setPlayNodes(playNodes);
                // The unfiltered DevItemInfo list is handed to preConnectDev, not the PlayNode
                // list built above.
                ClientCore.getInstance().preConnectDev(nodes, 10);
                DeviceConfig devicesConfig = new DeviceConfig(AppConfig.serverAddress, username, "", imsi, 8300, isLocalLogin);
                appMain.setDeviceInfo(devicesConfig);
                AppPaths.initUserPaths(AppConfig.serverAddress, username, "");
                Intent intent = new Intent(this, AcMain.class);
                // Forwards whether this launch came from a notification, so AcMain receives the
                // same flag AcLogo passed in.
                intent.putExtra("fromNotify", fromNotify);
                startActivity(intent);
                finish();
            } else {
                Log.e("getNodeList", "\u951f\u65a4\u62f7\u53d6\u951f\u501f\u5907\u951f\u53eb\u618b\u62f7\u5931\u951f\u65a4\u62f7!code=" + response.h.e);
            }
        } else {
            Log.e("getNodeList", "\u951f\u65a4\u62f7\u53d6\u951f\u501f\u5907\u951f\u53eb\u618b\u62f7\u5931\u951f\u65a4\u62f7! error=" + msg.what);
        }

    }


}
