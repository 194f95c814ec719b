/*
 * Runs the splash screen. It loads the saved login config into AppConfig, then either jumps
 * straight to AcMain when ClientCore is already logged in, or points ClientCore at the server.
 * When the best-server reply arrives, it waits two seconds and opens AcMainStyle, AcMain or
 * AcLogin. A ConfigXml.xml file in the app data folder, if present, is moved into preferences
 * (encrypted when possible) and deleted. A stored value starting with "<root>" is parsed as plain
 * XML; anything else is decrypted first.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.RSAUtils;
import com.garlatia.AppMain;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.ToastUtils;
import com.garlatia.entity.XmlConfig;
import com.garlatia.utils.AlarmNotifyUtils;
import com.garlatia.utils.AppConfig;
import com.garlatia.utils.DeviceIdHelper;
import com.garlatia.utils.FileUtil;
import com.garlatia.utils.PreferenceUtil;
import com.splash.support.core.SplashHelper;
import com.dalbetra.R;

import java.io.File;
import java.util.List;

public class AcLogo extends Activity {

    ImageView loadingImage;
    private FrameLayout splashContainer;
    private Handler handler;
    private boolean fromNotify = false;
    AppMain appMain;
    private boolean isReady;
    private boolean hasNavigated = false;
    public static final String WEB_SDK_ERROR_TAG = "WebSdkApi_Error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_logo1);
        // Defaults are set before the saved config is read, so a stored server or user can replace
        // them below.
        AppConfig.customFlag = "YOUR_CUSTOM_FLAG";
        AppConfig.serverAddress = "v0.api.cloud.example";
        fromNotify = getIntent().getBooleanExtra("fromNotify", false);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        appMain = (AppMain) getApplicationContext();
        XmlConfig tmpXml = new XmlConfig();
        try {
            // One-time migration: the file's contents move into preferences under
            // AppConfig.configName and the file is removed, so later starts read only the
            // preference.
            String path = ("//data//data//" + getPackageName() + "//ConfigXml.xml");
            String config = FileUtil.readFile(path);
            if (!TextUtils.isEmpty(config)) {
                try {
                    String encryptedInfo = RSAUtils.localDataEncryptWithRSA(config);
                    PreferenceUtil.putString(this, AppConfig.configName, encryptedInfo);
                } catch (Exception e) {
                    PreferenceUtil.putString(this, AppConfig.configName, config);
                }
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            // With nothing saved, the "<root></root>" default takes the plain-XML branch.
            String xml = PreferenceUtil.getString(this, AppConfig.configName, "<root></root>");
            if (xml.startsWith("<root>")) {
                tmpXml.parse(xml);
                Log.i("rsa", "????\u03b4????????????\u03b4????????");
            } else {
                String info = RSAUtils.localDataDecryptWithRSA(xml);
                Log.i("rsa", "??????????????????????");
               tmpXml.parse(info);

            }
            Log.d("tmpXml.username", tmpXml.userName);
            if (!tmpXml.server.contains(":") && !TextUtils.isEmpty(tmpXml.server)) {
                AppConfig.serverAddress = tmpXml.server;
            }
            if (!TextUtils.isEmpty(tmpXml.userName)) {
                AppConfig.userName = tmpXml.userName;
            }
            if (!TextUtils.isEmpty(tmpXml.password)) {
                AppConfig.password = tmpXml.password;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化布局 View
        splashContainer = (FrameLayout) this.findViewById(R.id.splash_container);

        handler=new Handler();
        ClientCore instance = ClientCore.getInstance();
        // An existing login skips the splash and server setup; alreadyLoggedIn tells AcMain it was
        // reached this way.
        if (instance != null && instance.IsLogin()) {
            AcMain.alreadyLoggedIn = true;
            Intent intent = new Intent(AcLogo.this, AcMain.class);
            startActivity(intent);
            finish();
        } else {
            SplashHelper.init(this);
            connectServer(instance);
        }
    }

    private void showToast(String str) {
        Toast.makeText(AcLogo.this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers the client with AppMain, configures the host from AppConfig and asks for the best
     * server. Navigation follows whatever the reply is; a non-200 code only shows a toast.
     */
    public void connectServer(ClientCore client) {
        appMain.setClientCore(client);
        int language = DeviceIdHelper.getLanguage(this);
        client.setupHost(AppConfig.serverAddress, AppConfig.serverPort, AlarmNotifyUtils.getImsi(this), language, AppConfig.customFlag, AlarmNotifyUtils.getVersionName(this), "", "");
        client.getCurrentBestServer(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseServer responseCommon = ((ResponseServer) msg.obj);
                if (responseCommon != null && responseCommon.h != null) {
                    if (responseCommon.h.e != 200) {
                        Log.e(WEB_SDK_ERROR_TAG, "????????????! code=" + responseCommon.h.e);
                        ToastUtils.show(AcLogo.this, R.string.connectserverfail);
                    }
                } else {
                    Log.e(WEB_SDK_ERROR_TAG, "????????????! error=" + msg.what);
                }
                navigateNext();
                super.handleMessage(msg);
            }
        });

    }

    /**
     * After 2000 ms it opens the main screen if AppMain holds a logged-in PlayerClient and a
     * non-empty node list, otherwise AcLogin. The isFinishing check avoids launching once the user
     * has left. Clearing the task keeps the splash out of the back stack.
     */
    private void navigateNext() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 检测是否销毁当前的Activity
                if(isFinishing()){
                    return;
                }
                // 尝试获取PlayerClient和PlayNodes的实例
                PlayerClient playerClient = appMain.getPlayerClient();
                List<PlayNode> playNodeList = appMain.getPlayNodes();
                if (playerClient != null && playerClient.IsLogin() && playNodeList != null && playNodeList.size() > 0) {
                    // A selected index of 1 picks AcMainStyle; any other value goes to AcMain
                    // together with the notification flag.
                    if(appMain.getSelectedIndex() == 1){
                        startActivity(new Intent(AcLogo.this, AcMainStyle.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }else{
                        startActivity(new Intent(AcLogo.this, AcMain.class).putExtra("fromNotify", fromNotify).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }

                }else{
                    startActivity(new Intent(AcLogo.this, AcLogin.class).putExtra("fromNotify", fromNotify).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                finish();
            }
        }, 2000);
    }
    @Override
    protected void onResume() {
        // The loading spin restarts on each resume, using a linear interpolator so the speed stays
        // even.
        Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(loadingAnim);
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
