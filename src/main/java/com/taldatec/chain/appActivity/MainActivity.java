/*
 * Runs the launcher screen of a card-game wallet app. A background thread loads the game list from
 * the central server, adds one image and one dot per game, and saves the first game's contract as
 * the default. It then connects to a chain node through RPCUtil and loads or creates the local
 * wallet, and only then sets initStatus so the buttons respond. A horizontal swipe on the image
 * strip moves currentIndex and shifts the strip by 330 dp per game. Camera, photo and image-pick
 * requests, whose codes come from JsCallJavaObject, share one pending receiver, dstObject, which
 * onActivityResult fills once and then clears.
 */
package com.taldatec.chain.appActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.chain.bean.AppInfo;
import com.taldatec.chain.bean.BasicContract;
import com.taldatec.chain.dialog.AbstractBlockDialogWorkClass;
import com.taldatec.chain.dialog.KeyStoreManagerDialog;
import com.taldatec.chain.dialog.MnemonicDialog;
import com.taldatec.chain.dialog.ToastMessage;
import com.taldatec.chain.dialog.UserPwdInputDialogShow;
import com.taldatec.chain.forjs.JsCallJavaObject;
import com.taldatec.chain.util.AndroidScreen;
import com.taldatec.chain.util.ChainName;
import com.taldatec.chain.util.FileUtil;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.NodeConfig;
import com.taldatec.chain.util.NodeConfigManager;
import com.taldatec.chain.util.RPCUtil;
import com.taldatec.chain.util.file.ContractConf;
import com.taldatec.chain.util.remote.RPCForBlockChainBrowser;
import com.taldatec.chain.util.remote.RPCForCenterServer;
import com.taldatec.chain.util.remote.RPCForMainChainNode;
import com.taldatec.chain.util.remote.bean.BasicApp;
import com.google.gson.Gson;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate from the package of this class, not from the app manifest.
     */
    public static String packageName;
    private Button bt_startContractUI;
    private Button bt_aboutApp;
    private Button bt_backUp;
    /**
     * Left margin in dp that centers one 330 dp game card on the screen; it is computed in
     * onCreate from the screen width.
     */
    private int layoutWidth = 0;
    /**
     * Swipe tracking in view pixels: start* are set on press, cu* hold the last move point and up*
     * are set on release. After a swipe is resolved, all six are reset to 0, so a positive upX and
     * upY means a release is still pending.
     */
    private int startX = 0;
    private int cuX = 0;
    private int upX = 0;
    private int startY = 0;
    private int cuY = 0;
    private int upY = 0;
    /**
     * Stays false until the init thread has finished every step, so onClick refuses all buttons
     * until then and after any failed step.
     */
    private boolean initStatus = false;
    public static Gson gson = new Gson();

    /**
     * Activity that hosts the next camera, photo or picker request: the contract screen if it is
     * open, otherwise this screen.
     */
    private  static Activity tmpActivity;

    /**
     * Holds the app record from the server only when its version is higher than the installed one;
     * the update link reads its URL.
     */
    private static BasicApp basicApp;

    public static boolean isForTest = false;

    /**
     * Created lazily by the init thread and only when null, so a recreated screen reuses an
     * existing connection.
     */
    public static RPCForMainChainNode rpcForMainChainNode;
    public static RPCForBlockChainBrowser rpcForBlockChainBrowser;
    public static List<AppInfo> appInfoList;
    public static RPCForCenterServer rpcForCenterServer;
    public static NodeConfig nodeConfig;
    /**
     * Chain base token name from the node; its lower-case form is used to look up the chain name
     * for RPCUtil.
     */
    public static String basicToken;
    /**
     * Holds the default contract that is written to the config file; replaced on every init and
     * updated when a game is started.
     */
    public static ContractConf contractConf;

    /**
     * Default server address; the test flag and then the system property may replace it, in that
     * order.
     */
    public static String gameCenterUrl = "https://www.game-center.example:9445";

    static {
        logInit();

        // Because the test switch runs before the property lookup, a set property wins over both
        // addresses.
        if(isForTest){
            gameCenterUrl = "http://203.0.113.154:9444";
        }
        // The setting gameCenterUrl points the app at another game center.
        gameCenterUrl = System.getProperty("gameCenterUrl", gameCenterUrl);
    }

    /**
     * Index of the shown game in appInfoList; it is -1 until the list loads and then stays within
     * 0 and size-1.
     */
    public static int currentIndex = -1;
    /**
     * Dot views in the same order as the children of appListMarks, so index i in this list matches
     * child i.
     */
    public static List<ImageView> appListMarksImgs = new ArrayList<>();
    public static LinearLayout appListMarks;
    public static LinearLayout layoutImgList;

    /**
     * Game chosen when the contract screen was last started.
     */
    public static AppInfo  selectApp;
    /**
     * When null, camera and picker requests are hosted by mainActivity.
     */
    public static ContractActivity  contractActivity = null;
    /**
     * Set in onCreate before the init thread starts, because that thread and the static helpers
     * post their UI work through it.
     */
    public static MainActivity mainActivity = null;
    /**
     * Single pending receiver for an activity result. It is taken only when free and is cleared
     * after one result is delivered.
     */
    public static OnActivityResultSetInterface dstObject = null;

    /**
     * Used as a set: it collects the address of every contract named nftManagerContract in any
     * game, each mapped to 1.
     */
    public static Map<String,Integer> nftManagerContractMap = new HashMap<>();

    /**
     * Created on the main thread with this activity, so toasts queued from background threads are
     * shown there. Only messages whose what is -1 are acted on, and their obj text is shown.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1){
                Toast.makeText(getApplicationContext(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before widthDp and dip2Px are used below.
        AndroidScreen.initAndroidScreen(getApplicationContext());

        Logger.addLogAdapter(new AndroidLogAdapter());

        packageName = this.getClass().getPackage().getName();

        setContentView(R.layout.activity_main);

        // Built before the init thread starts, since every failure path in that thread reports
        // through it.
        toastMessage = new ToastMessage(handler);

        bt_startContractUI = findViewById(R.id.startContractUI);
        bt_startContractUI.setOnClickListener(this);

        bt_aboutApp = findViewById(R.id.aboutApp);
        bt_aboutApp.setOnClickListener(this);

        bt_backUp = findViewById(R.id.backupKey);
        bt_backUp.setOnClickListener(this);

        final ImageView imageView0 = findViewById(R.id.imageView0);

        final TextView dappNameTex = findViewById(R.id.dappname);
        layoutImgList = findViewById(R.id.layoutImgList);
        appListMarks = findViewById(R.id.appListMarks);

        // A recreated screen starts its dots anew, without the destroyed screen's views.
        appListMarksImgs.clear();
        // The layout's own first dot is the template for any dots added later.
        appListMarksImgs.add((ImageView)appListMarks.getChildAt(0));

        final View layoutImgHeader = this.findViewById(R.id.imgHeader);
        AndroidScreen.dip2Px(((LinearLayout.LayoutParams)layoutImgList.getLayoutParams()).width);

        // For example, a screen 360 dp wide gives (360 - 330) / 2 = 15 dp on each side of the
        // card.
        layoutWidth = (AndroidScreen.widthDp - 330)/2;
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) layoutImgHeader.getLayoutParams();
        headerParams.width = AndroidScreen.dip2Px(layoutWidth);
        layoutImgHeader.setLayoutParams(headerParams);

        // Assigned before the touch listener and init thread are set up, because both of them call
        // through mainActivity.
        mainActivity = this;

        layoutImgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no list or only one game, swiping does nothing; returning false lets the
                // touch reach other handlers.
                if(appInfoList == null || appInfoList.size() <= 1){
                    return false;
                }
                int x = (int)event.getX();
                int y = (int)event.getY();
                switch (event.getAction()){
                    // Cancel and outside events count as a release, so an interrupted drag still
                    // snaps to a card.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP: {
                        upX = x;
                        upY = y;
                        break;
                    }
                    case MotionEvent.ACTION_DOWN:{
                        startX = cuX = x;
                        startY = cuY = y;
                        break;
                    }
                    // Shifts the header margin by the finger's movement since the last event, so
                    // the strip follows the drag.
                    case MotionEvent.ACTION_MOVE: {
                        int dx = x - cuX;
                        LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams)layoutImgHeader.getLayoutParams();
                        layParams.setMargins(layParams.getMarginStart()+dx,5,0,0);
                        layoutImgHeader.setLayoutParams(layParams);
                        cuX = x;
                    }
                }

                // A release exactly at 0 on either axis is not acted on, because 0 means no
                // pending release.
                if(upX > 0 && upY > 0){
                    int imgSize = appInfoList.size();
                    Direction direction = getDirection(startX,startY,upX,upY);
                    LinearLayout.LayoutParams  layParams = (LinearLayout.LayoutParams)layoutImgHeader.getLayoutParams();

                    // A finger moving left shows the next game, and a finger moving right shows
                    // the previous one; the index stops at the ends.
                    if(direction.equals(Direction.left)){
                        if(currentIndex < imgSize-1) currentIndex+=1;
                    }
                    else if(direction.equals(Direction.right)){
                        if(currentIndex > 0) currentIndex-=1;
                    }

                    Logger.d("currentIndex:"+currentIndex);
                    // For example, with currentIndex 2 the strip moves to -660 dp, which shows the
                    // third 330 dp card.
                    int dpLef = 0 - currentIndex*330;
                    Logger.d("dpLef:"+dpLef);
                    layParams.setMargins(AndroidScreen.dip2Px(dpLef),5,0,0);
                    layoutImgHeader.setLayoutParams(layParams);
                    // Clears the swipe state so the next press starts fresh.
                    startX = startY = cuX = cuY = upX = upY = 0;
                    setSelectAppMarkImg(currentIndex);

                    // currentIndex is within range here, since the list has at least two entries
                    // and the index is clamped.
                    dappNameTex.setText(appInfoList.get(currentIndex).getName());
                }
                return true;
            }
        });

        final TextView update = findViewById(R.id.upDateAppNotice);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link becomes visible only after basicApp is set, so the URL is present when
                // it is clicked.
                getApk(basicApp.getUrl());//打开浏览器下载
            }
        });

        // Runs every network and file step off the main thread; UI changes are posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    // Any early return below leaves this false, so the buttons stay disabled while
                    // the exit message runs.
                    initStatus = false;

                    try{
                        //获取钱包中心化服务连接
                        if (rpcForCenterServer == null) {
                            Logger.d("钱包中心化服务连接尚未初始化");
                            try {
                                // Only a malformed server address is caught here; other errors
                                // fall through to the outer handler.
                                rpcForCenterServer = new RPCForCenterServer();
                            } catch (MalformedURLException e) {
                                toastMessage.showMessageAndExitApp10slater(
                                        "Sorry, can not connect to key storage service and game server. App will exit 10s later.");
                                return;
                            }
                        }

                        //读取游戏列表
                        appInfoList = rpcForCenterServer.getAppList("card");

                        // An empty or missing game list stops init, because every later step needs
                        // at least one game.
                        if(appInfoList == null || appInfoList.size() == 0){
                            toastMessage.showMessageAndExitApp10slater(
                                    "Sorry, can not connect to game server. App will exit 10s later.");
                            return;
                        }

                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the placeholder image, but its layout params still serve
                                // as the template for each game image.
                                layoutImgList.removeView(imageView0);
                            }
                        });

                        // Points at the first game, which is loaded and shown first.
                        currentIndex = 0;

                        contractConf = new ContractConf();

                        //游戏初始化
                        for(AppInfo appInfo : appInfoList){
                            // Each game's contract is set in turn. After the loop the default is
                            // reset to the first game, matching currentIndex 0.
                            contractConf.setDefaultContract(appInfo.toContract());

                            //显示游戏图片，AppId对应图片名字
                            addGameAppInfo(RPCForCenterServer.getRemoteImgFile(appInfo.getMainImgUrl(),""+appInfo.getId(),appInfo.getId()+".png"),imageView0);

                            //多项目情况下添加小圆点标识
                            if(appInfoList.indexOf(appInfo)>0) {
                                // For n games this leaves n dots: the layout's own dot plus one
                                // for each further game.
                                addGameAppMarksImg();
                            }
                            List<BasicContract> basicContracts = appInfo.getUseContracts();
                            if(basicContracts != null){
                                for(BasicContract basicContract : basicContracts){
                                    // Collects these addresses from every game into the static
                                    // map, not just from the selected game.
                                    if(basicContract.getName().equals("nftManagerContract")){//获取游戏中的nft管理中心合约
                                        nftManagerContractMap.put(basicContract.getAddress(), 1);
                                    }
                                }
                            }
                        }

                        contractConf.setDefaultContract(appInfoList.get(0).toContract());

                        // Writes the default contract, the first game's contract, to the config
                        // file before any screen reads it.
                        contractConf.saveContractToConfFile();
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the first game as the current one, as a swipe would.
                                setSelectAppMarkImg(0);
                                dappNameTex.setText(appInfoList.get(0).getName());
                            }
                        });

                        //读取区块链连接配置
                        nodeConfig = NodeConfigManager.readNodeConfig();
                        // Without a node config there is nothing to connect to, so init stops with
                        // an exit message.
                        if(nodeConfig==null){
                            toastMessage.showMessageAndExitApp10slater("Sorry, can not get active node of BlockChain main net. App will exit 10s later.");
                            return;
                        }

                        //连接主网节点
                        if (rpcForMainChainNode == null) {
                            // Skipped when a client already exists from an earlier init.
                            try {
                                Logger.d("连接主网节点");
                                rpcForMainChainNode = new RPCForMainChainNode(nodeConfig);
                            } catch (Exception e) {
                                Logger.e(e,"");
                                toastMessage.showMessageAndExitApp10slater("Sorry, can not get active node of BlockChain main net. App will exit 10s later.");
                                return;
                            }
                        }

                        basicToken = rpcForMainChainNode.getChainBasicToken();
                        //基础货币调整
                        Logger.d("basic token: "+ basicToken);

                        // A missing token name falls back to a fixed default so that the
                        // lower-case lookup below has a key.
                        if(basicToken == null){
                            basicToken = "DALI";
                        }

                        RPCUtil.init(MainActivity.this);

                        // RPCUtil is set up with the active node from the config, then given a
                        // chain name, then connected, in that order.
                        RPCUtil.initSo(nodeConfig.getActiveNode());

                        RPCUtil.SetChainName(ChainName.basicTokenNameToChainName.get(basicToken.toLowerCase()));

                        //连接主网节点
                        boolean isConnectOk = RPCUtil.connectNode();
                        // A failed connection only skips the message; init goes on to the wallet
                        // step.
                        if(isConnectOk) {
                            Logger.d("connect main node ok. %s",nodeConfig);
                            toastMessage.showMessage("Connect Main Net Node!");
                        }

                        //获取本地钱包存储信息
                        if(!LocalConfigFile.loadLocalWallet()){
                            // No wallet could be loaded, so the user is asked to create or restore
                            // one.
                            Logger.d("从默认配置初始化失败，需要用户手动打开钱包手动进行初始化（打开钱包后创建私钥）");

                            // Blocks this background thread until the dialog closes and returns
                            // the user's choices as a map.
                            Map<String,Object> userInput = AbstractBlockDialogWorkClass.showInBackThreadBlockDialog(MainActivity.this,
                                    null,new UserPwdInputDialogShow());

                            // A mnemonic entry is passed on to a second blocking dialog; an exit
                            // entry ends init without setting initStatus.
                            if(userInput.containsKey("mnemonic")){
                                AbstractBlockDialogWorkClass.showInBackThreadBlockDialog(mainActivity,
                                        userInput,new MnemonicDialog());
                            }
                            else if(userInput.containsKey("exit")){
                                Logger.d("user click exit button.");
                                toastMessage.showMessage("wait for exit!");
                                return;
                            }
                            // Loads again after the dialogs, so that a wallet created through them
                            // is picked up.
                            LocalConfigFile.loadLocalWallet();
                        }

                        Logger.d("basic config init success!");

                        // An update-check failure is swallowed so that it does not block
                        // readiness.
                        try{
                            BasicApp basicApp = rpcForCenterServer.getBasicApp();
                            // For example, a server version of 12 against an installed code of 11
                            // shows the update link; an equal version does not.
                            if(basicApp != null && basicApp.getVersion() > getAppVersionCode(MainActivity.this)){
                                //有新版本
                                MainActivity.basicApp = basicApp;
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        update.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                        catch (Exception e){

                        }

                        toastMessage.showMessage("App is ready!");

                        // Set last, after all steps succeed, which unlocks onClick.
                        initStatus = true;
                    }
                    catch (Exception e){
                        // Any unexpected error ends init with the exit message and leaves
                        // initStatus false.
                        Logger.e(e,"unknown err, will exit app");
                        toastMessage.showMessageAndExitApp10slater("Sorry, unknown err. App will exit 10s later.");
                    }
                }
        }).start();
    }


    /**
     * Takes the result slot only if no request is pending: it returns true and stores the
     * receiver, or returns false and leaves the current one.
     */
    public static synchronized boolean startToGetImg(OnActivityResultSetInterface dstObject){
        if(MainActivity.dstObject == null){
            MainActivity.dstObject = dstObject;
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * Greys every tracked dot, then lights the child of appListMarks at index. The index must be
     * below the number of dots.
     */
    public  void setSelectAppMarkImg(int index){
        for(ImageView it : appListMarksImgs){
            it.setImageResource(R.drawable.point_grey);
        }
        ImageView imageView = (ImageView) appListMarks.getChildAt(index);
        imageView.setImageResource(R.drawable.point_yellow);
    }

    /**
     * The view is built on the calling thread but attached on the UI thread. It copies the first
     * dot's size, so every dot matches.
     */
    public void addGameAppMarksImg(){
        final ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(appListMarksImgs.get(0).getLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.point_grey);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first dot is made visible only when a second one is added, that is, once
                // there is more than one game.
                if(appListMarksImgs.size() == 1) {
                    appListMarksImgs.get(0).setVisibility(View.VISIBLE);
                }
                appListMarks.addView(imageView);
                appListMarksImgs.add(imageView);
            }
        });
    }

    /**
     * Loads the image from the local file and gives it the placeholder's layout params; it is
     * appended on the UI thread in call order.
     */
    public void addGameAppInfo(File file,ImageView oldImg){
        final ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(oldImg.getLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageURI(Uri.fromFile(file));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutImgList.addView(imageView);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hands teardown over to RPCUtil when this screen is destroyed.
        RPCUtil.destorySo(this);
    }

    @Override
    public void onClick(View v) {
        // Every button waits for init; clicks before that only show a notice.
        if(!initStatus){
            toastMessage.showMessage("wait for app init...");
            return;
        }
        if(v.getId() == R.id.startContractUI){
            Logger.d("即将启动Dali智能合约交互浏览器");
            // Saves the shown game's contract as the default before opening the contract screen.
            selectApp = appInfoList.get(currentIndex);
            contractConf.setDefaultContract(selectApp.toContract());
            contractConf.saveContractToConfFile();
            startActivity(ContractActivity.class);
        }
        else if(v.getId() == R.id.backupKey) {
            // Backup needs the storage permission; without it a request is made, and
            // onRequestPermissionsResult opens the dialog if the permission is granted.
            if (MainActivity.permission.cheackpermission(this)) {
                KeyStoreManagerDialog keyStoreManagerDialog = new KeyStoreManagerDialog();
                keyStoreManagerDialog.initAndShowDialog(this, null);
            } else {
                MainActivity.permission.requestPermission(this);
            }
        }
        else{
            // The version code is put in place of {}, so code 7 gives the title About App(V1.7).
            new AlertDialog.Builder(this)
                    .setTitle("About App(V1.{})".replace("{}",""+getAppVersionCode(this)))
                    .setMessage("       Card Go Go Go is a matching card game based on Dali chain." +
                            "\n       The points obtained by game players can be used to exchange for GAS gold coins " +
                            "(the basic digital token of the Dali chain, which can be used to pay transaction fees like the dali token, and is also a general gold coin for the Dali game ecosystem).\n" +
                            "      GAS gold coins can be used to buy blind boxes, and then obtain tokens such as DALI, DOGE, SHIB, etc. After accumulating a certain amount, they can be withdrawn to the Ethereum wallet. ")
                    .setIcon(R.mipmap.ic_launcher)
                    .create().show();
        }
    }



    public static Direction getDirection(int startX,int startY,int upX,int upY){
        // Needs more than 15 px of horizontal travel: start 100 and release 120 give right,
        // release 80 gives left, and release 110 gives center.
        if(upX > startX + 15){
            return Direction.right;
        }
        else if(upX < startX - 15){
            return Direction.left;
        }
        else{
            return Direction.center;
        }
    }

    /**
     * Returns 0 if the package cannot be found.
     */
    public static long getAppVersionCode(Context context){
        long appVersionCode = 0;
        try{
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(),0);
            // From Android P on, the long version code is read; older versions use the int field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                appVersionCode = packageInfo.getLongVersionCode();
            }
            else {
                appVersionCode = packageInfo.versionCode;
            }
        }
        catch(PackageManager.NameNotFoundException e){
            Logger.e("",e.getMessage());
        }
        return appVersionCode;
    }

    /**
     * Opens the URL with a VIEW intent, so the system picks an app such as a browser to download
     * the package.
     */
    public void getApk(String url){
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Always starts the activity from mainActivity, whichever screen is in front, and adds a fixed
     * Text extra.
     */
    public static void startActivity(Class clazz){
        Intent intent = new Intent();
        intent.setClass(mainActivity, clazz);
        intent.putExtra("Text", "测试值");
        mainActivity.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Camera permission result: a grant retries the stashed request, and a denial reports -1
        // to the stashed receiver.
        if(requestCode == ContractActivity.RequestCodeForScanRight){
            if(ContractActivity.checkGrantResults(grantResults)) {
                // Re-runs with the stashed receiver and code; the request then starts normally
                // because the permission is now granted.
                startSystemCameraToScanCode(tmpJsob,tmpRequestCode);
            }
            else{
                // With nothing stashed there is no caller to notify.
                if(tmpJsob == null){
                    return;
                }
                Map map = new HashMap();
                map.put("errorcode",-1);
                map.put("errmsg","No permissions.");
                tmpJsob.setResult(map);
                tmpJsob = null;
                tmpRequestCode = -1;
            }
        }
        else if(requestCode == MainActivity.permission.REQUEST_CODE){
            // Permission is checked again instead of reading grantResults, then the backup dialog
            // opens only if it is granted.
            if (MainActivity.permission.cheackpermission(MainActivity.this)) {
                KeyStoreManagerDialog keyStoreManagerDialog = new KeyStoreManagerDialog();
                keyStoreManagerDialog.initAndShowDialog(MainActivity.this, null);
            }else{
                Logger.d("用户未授权");
                MainActivity.toastMessage.showMessage("Without read and write permissions, key backup cannot be performed.");
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result sends errorcode -1 to the pending receiver and frees the
        // slot for the next request.
        if(resultCode != RESULT_OK){
            int opErrorCode = -1;
            Logger.d("operate err code: "+resultCode);
            if(dstObject != null) {
                Map map = new HashMap();
                map.put("errorcode", opErrorCode);
                dstObject.setResult(map);
                dstObject = null;  //传递一次后自动设空 如需使用由jsob重新设定值
            }
            return ;
        }

        int noerr = 0;

        // The scanner returns its text in the result extra; a missing text is reported as
        // errorcode -1.
        if(requestCode == JsCallJavaObject.scanqrcode){
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            if(scanResult == null){
                Map map = new HashMap();
                map.put("errorcode",-1);
                dstObject.setResult(map);
                dstObject = null;
                return;
            }

            Logger.d("result: " + scanResult);

            Map map = new HashMap();
            map.put("result",scanResult);
            map.put("errorcode",noerr);

            dstObject.setResult(map);
            dstObject = null;  //传递一次后自动设空 如需使用由jsob重新设定值

        }
        else if(requestCode == JsCallJavaObject.selectImg || requestCode == JsCallJavaObject.takephoto){
            // A picked image, or a photo the camera returns as a file, goes to the caller by its path.
            Uri uri = data == null ? null : data.getData();
            Map map = new HashMap();
            // A missing URI is reported as errorcode -1; otherwise the file path found for that
            // URI is returned with errorcode 0.
            if(uri == null){
                map.put("errorcode",-1);
            }
            else{
                map.put("result",FileUtil.getFilePathByUri(this,uri));
                map.put("errorcode",noerr);
            }
            dstObject.setResult(map);
            dstObject = null;
        }
    }


    /**
     * Request code and receiver are stashed while a camera permission prompt is open; they are
     * reset to -1 and null after a denial.
     */
    public static int tmpRequestCode;
    public static OnActivityResultSetInterface tmpJsob;
    /**
     * Picks the host activity, then on the UI thread checks the camera permission and starts the
     * scanner, camera or picker for the given code.
     */
    public static synchronized void startSystemCameraToScanCode(final OnActivityResultSetInterface jsob, final int requestCode){
        // The contract screen hosts the request if it is open; otherwise this screen does.
        ContractActivity contractActivityTmp = contractActivity;
        if(contractActivity == null) {
            tmpActivity = mainActivity;
        }
        else{
            tmpActivity = contractActivityTmp;
        }

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The camera permission is checked for all three codes, picking an image included.
                if(ContextCompat.checkSelfPermission(tmpActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(tmpActivity,
                                             new String[]{Manifest.permission.CAMERA},ContractActivity.RequestCodeForScanRight);
                    // Stashed so that onRequestPermissionsResult can retry or fail this same
                    // request.
                    tmpJsob = jsob;
                    tmpRequestCode = requestCode;
                    return ;
                }

                // For each code the activity starts first, then the receiver is stored only if the
                // slot is free, so an earlier pending receiver keeps the slot.
                if(requestCode == JsCallJavaObject.scanqrcode){
                    Intent intent = new Intent(tmpActivity, CaptureActivity.class);
                    tmpActivity.startActivityForResult(intent,requestCode);
                    if(dstObject == null){
                        dstObject = jsob;
                    }
                }
                else if(requestCode == JsCallJavaObject.takephoto){
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    tmpActivity.startActivityForResult(intent, requestCode);
                    if(dstObject == null){
                        dstObject = jsob;
                    }
                }
                else if(requestCode == JsCallJavaObject.selectImg){
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    // Asks the picker to allow more than one image; onActivityResult reads only
                    // the single URI in the returned data.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    tmpActivity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);

                    if(dstObject == null){
                        dstObject = jsob;
                    }
                }
            }
        });
    }

    /**
     * Shared helper for the backup storage permission, used both for the check and for the request
     * code.
     */
    public static Permission permission = new Permission();
    /**
     * Null until onCreate runs.
     */
    public static ToastMessage toastMessage = null;

    public final static int TYPE_TAKE_PHOTO = 1;
    public final static int CODE_TAKE_PHOTO = 1;

    public static void logInit() {
    }
}
