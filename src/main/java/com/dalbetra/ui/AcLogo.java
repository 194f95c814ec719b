/*
 * Serves as the splash screen that decides where the app starts. onCreate picks the server host
 * from the package name, restores the saved theme index and starts push. It opens the main screen
 * at once if ClientCore is already logged in. Otherwise it sets up ClientCore's host and asks for
 * the best server, and the server callback calls actionToLogin. That method waits 2 seconds, opens
 * the main or login screen depending on the player client state, then closes this activity.
 * Helpers at the end copy an asset folder tree under mDestRootDirPath.
 */
package com.dalbetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.ClientCore;
import com.getui.demo.AlarmMsgIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;
import com.stream.NewAllStreamParser;
import com.garlatia.AppMain;
import com.dalbetra.R;
import com.garlatia.activity.AcLogin;
import com.garlatia.activity.AcMain;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.ToastUtils;
import com.garlatia.utils.AlarmNotifyUtils;
import com.garlatia.utils.AppConfig;
import com.garlatia.utils.LocaleUtil;
import com.garlatia.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AcLogo extends Activity {
    AnimationDrawable animDrawable;
    AppMain appMain;
    /**
     * Created in onCreate on the UI thread before any server lookup starts, so actionToLogin can
     * always post its delayed navigation through it.
     */
    private Handler handler;
    /**
     * Holds the application package name from onCreate; authUstServerAtUserId compares it again to
     * choose the server lookup path, so it must be set before that call.
     */
    public String AppBundleID = "";
    /**
     * Root folder that createFile puts in front of every relative asset path.
     */
    private String mDestRootDirPath;
    public static final int LUNCH_FAILED = -1;
    public static final int LOGIN_FAILED = -3;
    public static final int LUNCH_SUCCESS_TO_LOGIN = 4;
    public static final String WebSdkApi_Error = "WebSdkApi_Error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_page);
        AppBundleID = getApplication().getPackageName();
        AppConfig.customFlag = getString(R.string.custom_name);
        appMain = (AppMain) getApplicationContext();

        // The same package name test later picks yiLnagServerAtUserId; all other packages also
        // turn on MD5 mode in the stream parser.
        if (!AppBundleID.equals("com.yilangView")) {
            NewAllStreamParser.isMD5 = true;
            AppConfig.serverAddress = "v0.api.garlaza.com";
        } else {
            AppConfig.serverAddress = "203.0.113.10";
        }

        // The theme index saved in preferences, or 0 if none was saved, is given to AppMain before
        // any screen opens.
        final int theme = PreferenceUtil.getInt(AcLogo.this, "theme", 0);
        appMain.setSelectedIndex(theme);

        handler = new Handler();
        final ClientCore clientCore = ClientCore.getInstance();
        // An existing login skips the server lookup entirely; push is set up on both branches, so
        // registration happens either way.
        if (clientCore != null && clientCore.IsLogin()) {
            PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), AlarmMsgIntentService.class);
            Intent intent = new Intent(AcLogo.this, AcMain.class);
            startActivity(intent);
            finish();
        } else {
            ClientCore.isKeDaDev = false;

            PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), AlarmMsgIntentService.class);

            authUstServerAtUserId(clientCore);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled: a grant restarts the server lookup, while an empty
        // result array counts as a denial and leaves the splash screen showing a toast with no
        // navigation.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                authUstServerAtUserId(ClientCore.getInstance());
            } else {
                // Permission Denied
                Toast.makeText(this, R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void authUstServerAtUserId(ClientCore clientCore) {
        if (AppBundleID.equals("com.yilangView")) {
            yiLnagServerAtUserId(clientCore);
        } else {
            serverAtUserId(clientCore);
        }
    }

    /**
     * 获取服务器IP及端口类信息
     */
    public void serverAtUserId(ClientCore clientCore) {
        // Stores the client in AppMain before host setup so other screens reach the same instance.
        appMain.setClientCore(clientCore);

        // Language code is 1 by default and 2 for a Chinese locale.
        int language = 1;
        if (new LocaleUtil(this).isChineseLocale()) {
            language = 2;
        }
        // The language code from above and the value of AlarmNotifyUtils.getImsi are both passed
        // to host setup, along with the version name as a string.
        clientCore.setupHost(this, AppConfig.serverAddress, 0, AlarmNotifyUtils.getImsi(this),
                language, "YOUR_VENDOR_ID",
                String.valueOf(AlarmNotifyUtils.getVersionName(this)), "", "");
        Log.e(WebSdkApi_Error, "获取服务器失败! language=" + language + " : "
                + AlarmNotifyUtils.getImsi(this));
        // This Handler is created on the UI thread, so the callback runs there; whether the
        // response is null, 200 or anything else, it only logs and then calls actionToLogin, so
        // the app goes on even after a failed lookup.
        clientCore.getCurrentBestServer(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseServer respstart = (ResponseServer) msg.obj;
                if (respstart != null && respstart.h != null)
                    if (respstart.h.e == 200)
                        Log.e(WebSdkApi_Error, "获取服务器失败! code=" + respstart.h.e);
                    else {
                        Log.e(WebSdkApi_Error, "获取服务器失败! code=" + respstart.h.e);
                    }
                else {
                    Log.e(WebSdkApi_Error, "获取服务器失败! error=" + msg.what);
                }
                actionToLogin();
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Sets up the host and language the same way as serverAtUserId, but it sets isAppointServer
     * before the lookup and does not store the client in AppMain.
     */
    public void yiLnagServerAtUserId(ClientCore clientCore) {
        int language = 1;
        if (new LocaleUtil(this).isChineseLocale()) {
            language = 2;
        }
        clientCore.setupHost(this, AppConfig.serverAddress, 0, AlarmNotifyUtils.getImsi(this),
                language, "YOUR_VENDOR_ID",
                String.valueOf(AlarmNotifyUtils.getVersionName(this)), "", "");

        ClientCore.isAppointServer = true;
        clientCore.getCurrentBestServer(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // In this path the status comes from msg.what instead of a ResponseServer body;
                // any value other than 200 shows a toast, and navigation still happens.
                if (msg.what != 200) {
                    Log.e(WebSdkApi_Error, "获取服务器失败!");
                    ToastUtils.show(AcLogo.this, "获取服务器失败!");
                }
                actionToLogin();
                super.handleMessage(msg);
                // Runs after actionToLogin has queued its 2-second post on the same looper, so the
                // vendor flag is set before the navigation runnable runs.
                NewAllStreamParser.SetVendorClientFlag("tdks","tiandikuanshi");
            }
        });
    }

    private void actionToLogin() {
        // The background thread only posts to the UI handler, so the check and the startActivity
        // calls run on the main thread 2000 ms later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayerClient playerClient = appMain.getPlayerClient();
                        List<PlayNode> nodeList = appMain.getPlayNodes();
                        // Goes to the main screen only if the player client exists, is logged in
                        // and has at least one play node; for example, a logged-in client with
                        // zero nodes goes to the login screen.
                        if (null != playerClient && playerClient.IsLogin() && null != nodeList && nodeList.size() > 0) {
                            Intent intent = new Intent(AcLogo.this, AcMain.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(AcLogo.this, AcLogin.class);
                            startActivity(intent);
                        }
                        // Removes the splash screen from the back stack after either choice.
                        finish();
                    }
                }, 2000);
            }
        }).start();
    }

    /**
     * A name with no dot counts as a folder: "img" gives true and "a.png" gives false, so a file
     * with no extension would also count as a folder.
     */
    private boolean IsDir(String file) {
        int dotIndex = file.lastIndexOf(".");
        if (-1 == dotIndex) {
            return true;
        }
        return false;
    }

    /**
     * Walks the asset tree depth first, building relative paths such as "img/a/b.png" and passing
     * each file to createFile. A listing IOException is caught at that level only, so a failing
     * subfolder does not stop its parent's loop.
     */
    private void CopyAllFile(String ImgPath) {
        AssetManager assetMgr = this.getAssets();
        try {
            String[] ImgFileName = assetMgr.list(ImgPath);
            int len = ImgFileName.length;
            for (int i = 0; i < len; i++) {
                if (IsDir(ImgFileName[i])) {
                    CopyAllFile(ImgPath + "/" + ImgFileName[i]);
                } else {
                    Log.v("Assets:", ImgPath + "/" + ImgFileName[i]);
                    createFile(mDestRootDirPath, ImgPath + "/" + ImgFileName[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one asset to rootDirPath/relFilePath after creating its parent folders; any exception
     * is printed and swallowed.
     */
    private void createFile(String rootDirPath, String relFilePath) {
        AssetManager assetMgr = this.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        File dstFile = null;

        // For "img/a/b.png", dirIndex is 5 and dirPath is root + "/img/a"; with no slash, dirIndex
        // is 0 and dirPath is root + "/".
        int filePathDiv = relFilePath.lastIndexOf("/");
        int dirIndex = -1 == filePathDiv ? 0 : filePathDiv;
        String dirPath = rootDirPath + "/" + relFilePath.substring(0, dirIndex);
        String filePath = rootDirPath + "/" + relFilePath;

        try {
            File dirs = new File(dirPath);
            // A failed mkdirs is only printed; the FileOutputStream that follows then throws into
            // the catch below.
            if (!dirs.exists()) {
                System.out.println("要存储的目录不存在");
                boolean bFlag = dirs.mkdirs();
                if (bFlag) {
                    System.out.println("已经创建文件存储目录");
                } else {
                    System.out.println("创建目录失败");
                }
            }

            dstFile = new File(filePath);
            // An existing destination file is left as it is, so running the copy again never
            // overwrites it.
            if (!dstFile.exists()) {
                System.out.println("要打开的文件不存在");
                is = assetMgr.open(relFilePath);
                System.out.println("开始读入");
                fos = new FileOutputStream(dstFile);
                System.out.println("开始写出");
                byte[] buffer = new byte[8192];
                int byteCount = 0;
                // Copies in chunks of up to 8192 bytes until read returns -1 at the end of the
                // stream.
                while ((byteCount = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteCount);
                }
                System.out.println("已经创建该文件");
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
