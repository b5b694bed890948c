/*
 * Hosts the contract web page in a WebView and gives it native features: location, code scanning,
 * image picking and photos. Page scripts call in through the bridge object registered as
 * "LightWallet". Results go back through a JsCallJavaObject's setResult or toJsCallBack as a JSON
 * map whose "errorcode" is 0 on success and -1 on failure. Requests waiting on a permission prompt
 * or a started activity are parked in static fields here and on MainActivity (tmpJsObject,
 * dstObject, tmpJsob) until they are answered. File-chooser requests from the page wait in the
 * upload callbacks until onActivityResult hands back a WEBP copy of the image, or null.
 */
package com.taldatec.chain.appActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taldatec.chain.appActivity.listener.AppLocationListener;
import com.taldatec.chain.dialog.GetPhotoDialog;
import com.taldatec.chain.forjs.JsCallJavaInterFaceServer;
import com.taldatec.chain.forjs.JsCallJavaObject;
import com.taldatec.chain.util.FileUtil;
import com.taldatec.chain.util.file.ContractConf;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractActivity extends AppCompatActivity
{
    /**
     * Static, so one bridge instance is shared by all instances of this activity; it is replaced
     * each time the WebView is set up or restored.
     */
    public static JsCallJavaInterFaceServer jsCallJavaInterFaceServer = null;
    private Uri imageUri;
    private WebView wvForContractUI;
    /**
     * Request code of the permission prompt shown before scanning; onRequestPermissionsResult
     * matches it to resume the scan through MainActivity.
     */
    public static int RequestCodeForScanRight = 1100;
    /**
     * checkRights requires every one of these, so a single missing permission blocks the location
     * lookup.
     */
    public static String[] locationPermissons = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION , Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS };
    public static int REQUEST_CODE_FOR_locationPermissons = 1101;
    /**
     * Created on the first location request and shared statically; onDestroy unregisters the
     * listener only when it exists.
     */
    public static LocationManager locationManager = null;
    /**
     * Single-Uri upload callback, checked before the array form everywhere in onActivityResult;
     * chooseBelow answers it once and then clears it.
     */
    public ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Array form of the upload callback, stored by onShowFileChooser; chooseAbove answers it once
     * and then clears it.
     */
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Location caller parked while the permission prompt is open; onRequestPermissionsResult
     * retries with it, or answers it with errorcode -1.
     */
    public static JsCallJavaObject tmpJsObject = null;



    @Override
    protected void onDestroy()
    {
        // The manager is created only when the page first asks for a position, so it can still be
        // null here.
        if (null != locationManager)
        {
            locationManager.removeUpdates(locationListener);
        }
        if (null != wvForContractUI)
        {
            // The WebView is detached from its parent before destroy is called, because WebView
            // requires that order; JavaScript is turned off first so the page cannot call the
            // bridge during teardown.
            ViewParent parent = wvForContractUI.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wvForContractUI);
            }

            wvForContractUI.stopLoading();
            wvForContractUI.getSettings().setJavaScriptEnabled(false);
            wvForContractUI.clearHistory();
            wvForContractUI.removeAllViews();
            wvForContractUI.destroy();
            wvForContractUI = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        if (null != wvForContractUI)
        {
            //如果已初始化，则跳过
            return ;
        }
        initWebViewForContract();

        // Publishes this instance through MainActivity; onActivityResult reaches the upload
        // callbacks through this reference when it answers a failed pick.
        MainActivity.contractActivity = this;

        StrictMode.VmPolicy.Builder builder = new  StrictMode.VmPolicy.Builder();
        StrictMode. setVmPolicy( builder.build());
        builder.detectFileUriExposure();

    }


    /**
     * Makes sure a contract configuration exists, using the factory default when MainActivity has
     * none. It then sets zoom and layout options and loads the selected app's main page.
     */
    private void contractWVLoadPage()
    {
        Logger.d("start to init contractWVLoadPage...");
        //默认
        if(null==MainActivity.contractConf)
            MainActivity.contractConf = ContractConf.ccFactory();
        Logger.d("加载合约为:" + MainActivity.contractConf.toString());

        MainActivity.contractConf.getDefaultContract();
        WebSettings settings = wvForContractUI.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //默认缓存策略
        settings.setSupportZoom(true); //是否可以缩放
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); //不显示缩放按钮
        settings.setUseWideViewPort(true); //设置此属性，可任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //适应内容大小

        // The initial scale is given in percent, so the page opens at 140 percent.
        wvForContractUI.setInitialScale(140);

        // The URL comes from MainActivity.selectApp, so that field must be set before this
        // activity is created.
        String addr = MainActivity.selectApp.getMainPageUrl();
        Logger.d("start to load:" + addr);
        wvForContractUI.loadUrl(addr);

        wvForContractUI.reload();

    }


    /**
     * Configures the WebView: the page client, JavaScript, file access, a chrome client that sends
     * file choosers to the photo dialog, version-gated settings and the bridge. It then loads the
     * page.
     */
    private void initWebViewForContract()
    {
        //启用 webview支持
        wvForContractUI = this.findViewById(R.id.ContractView);
        wvForContractUI.setWebViewClient(new ContractWebViewClient());
        wvForContractUI.getSettings().setJavaScriptEnabled(true);
        wvForContractUI.getSettings().setAllowFileAccess(true); //设置可以访问文件
        WebView.setWebContentsDebuggingEnabled(true);

        // Returning true from onShowFileChooser tells the WebView that the stored callback will be
        // answered later; onActivityResult does this through chooseAbove.
        wvForContractUI.setWebChromeClient(new WebChromeClient(){

            // For Android > 5.0
            @SuppressLint("NewApi") @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = uploadMsg;
                takePhoto(fileChooserParams);
                return true;
            }
        });

        // File-URL access settings exist from API 16, mixed-content mode from 21 and the media
        // gesture setting from 17, so each call is guarded by its level.
        if (Build.VERSION.SDK_INT >= 16)
        {
            wvForContractUI.getSettings().setAllowFileAccessFromFileURLs(true);
            wvForContractUI.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= 21)
        {
            wvForContractUI.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 17)
		{
            wvForContractUI.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

        jsCallJavaInterFaceServer = new JsCallJavaInterFaceServer(wvForContractUI);
        // The interface is added before the first load because a WebView exposes added interfaces
        // only to pages loaded afterwards; scripts see it as window.LightWallet.
        wvForContractUI.addJavascriptInterface(jsCallJavaInterFaceServer, "LightWallet");

        //加载合约展示页
        contractWVLoadPage();
    }

    public GetPhotoDialog getPhotoDialog = null;
    /**
     * Opens GetPhotoDialog for this activity. The dialog's result map later supplies the
     * "resultFile" that onActivityResult reads for request code 101.
     */
    private void takePhoto(WebChromeClient.FileChooserParams fileChooserParams)
    {
        getPhotoDialog = new GetPhotoDialog();
        getPhotoDialog.initAndShowDialog(this,null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves the WebView's back/forward state into the same bundle the activity saves.
        wvForContractUI.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        wvForContractUI.restoreState(savedInstanceState);
        // The restored WebView gets a new bridge object in the static field.
        jsCallJavaInterFaceServer = new JsCallJavaInterFaceServer(wvForContractUI);
    }


    /**
     * Collects the JS callers waiting for a position. Each fix, or a disabled provider, answers
     * all of them at once, and updateWithNewLocation then empties the list, so every caller is
     * answered once.
     */
    private final AppLocationListener locationListener = new AppLocationListener() {

        // onLocationChanged and setJsCallJavaObject share the listener's lock while they touch
        // this list.
        private List<JsCallJavaObject> objects = new ArrayList<>();

        @Override
        public synchronized void onLocationChanged(Location location)
        {
            updateWithNewLocation(location,objects);
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            // A disabled provider is reported to every waiting caller as a failure, with errorcode
            // -1.
            updateWithNewLocation(null,objects);
        }

        @Override
        public void onProviderEnabled(String provider)
        {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

        @Override
        public synchronized void setJsCallJavaObject(JsCallJavaObject jsCallJavaObject)
        {
            // Null callers are ignored; a caller added twice is called back twice.
            if(null!= jsCallJavaObject)
                objects.add(jsCallJavaObject);
        }
    };

    /**
     * Bridge calls arrive on a WebView background thread, so the lookup, which registers listeners
     * and may show a permission prompt, is posted to the UI thread.
     */
    public void getLocalPosition(final JsCallJavaObject jsCallJavaObject)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                getLocalAddress( jsCallJavaObject);
            }
        });
    }

    /**
     * Picks the best enabled provider for fine accuracy at low power, with cost allowed. Without
     * permissions it asks for them and parks the caller. With permissions it registers the caller,
     * answers at once from the last known fix if there is one, and then subscribes to that
     * provider (at most every 2000 ms or 10 m) and to the network provider (3000 ms or 30 m).
     */
    private void getLocalAddress(JsCallJavaObject jsCallJavaObject)
    {
        if(null == locationManager)
            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE); //获取定位服务

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // The second argument, true, limits the choice to providers that are currently enabled.
        String provider = locationManager.getBestProvider(criteria, true); //获取最合适的定位方式

        if (!checkRights(this, locationPermissons))
        {
            Logger.d("location: 无授权，无法获取位置信息。");
            ActivityCompat.requestPermissions(this, locationPermissons, REQUEST_CODE_FOR_locationPermissons);
            // The caller is parked after the prompt is requested; the answer arrives in
            // onRequestPermissionsResult, which calls this method again.
            ContractActivity.tmpJsObject = jsCallJavaObject;
            return;
        }

        locationListener.setJsCallJavaObject(jsCallJavaObject);

        Logger.d("location: 有授权继续获取...");
        Location lastLocation = locationManager.getLastKnownLocation(provider);
        if (null != lastLocation)
        {
            // Feeding the cached fix through the listener answers every waiting caller now and
            // empties the list, so later updates reach only callers added after this point.
            locationListener.onLocationChanged(lastLocation);
        }

        // A failure in either registration is caught and dropped, so the other registration can
        // still succeed.
        try {
            locationManager.requestLocationUpdates(provider, 2 * 1000 , 10, locationListener);
        } catch (Exception e1) {

        }
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 30, locationListener);
        } catch (Exception e2) {

        }

    }

    /**
     * Routes prompt outcomes. A granted location prompt retries getLocalAddress with the parked
     * caller. A denied one answers it with errorcode -1 and clears it. A granted scan prompt
     * starts MainActivity's camera scan with its parked object and request code. A denied one
     * answers with -1, clears tmpJsob and resets tmpRequestCode to -1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(REQUEST_CODE_FOR_locationPermissons == requestCode)
        {//如果是定位的处理结果
            if(checkGrantResults(grantResults))
            {
                if(null == ContractActivity.tmpJsObject)
                    return ;
                // On the retry path tmpJsObject stays set, because permissions now pass and the
                // caller is registered with the listener instead.
                getLocalAddress(ContractActivity.tmpJsObject);
                return ;
            }

            if(null == ContractActivity.tmpJsObject)
                return ;
            Map<String,Object> map = new HashMap<>();
            map.put("errorcode",-1);
            map.put("errmsg","No permissions.");

            ContractActivity.tmpJsObject.setResult(map);
            ContractActivity.tmpJsObject=null;
        }
        else if(ContractActivity.RequestCodeForScanRight == requestCode)
        {
            if(checkGrantResults(grantResults))
            {
                MainActivity.startSystemCameraToScanCode(MainActivity.tmpJsob,MainActivity.tmpRequestCode);
                return ;
            }

            if(null == MainActivity.tmpJsob)
                return ;

            Map<String,Object> map = new HashMap<>();
            map.put("errorcode",-1);
            map.put("errmsg","No permissions.");

            MainActivity.tmpJsob.setResult(map);
            MainActivity.tmpJsob = null;
            MainActivity.tmpRequestCode = -1;
        }

    }

    /**
     * 检查 权限申请的 结果，只要有一个没申请到，就是申请失败了。
     * @param   grantResults  申请结果
     * @return  申请结果
     */
    public static boolean checkGrantResults(int[] grantResults)
    {
        // An empty array, as after a cancelled prompt, counts as failure. PERMISSION_GRANTED is 0,
        // so {0, 0} gives true and {0, -1} gives false.
        if(grantResults.length > 0)
        {
            for(int result : grantResults)
            {
                if(PackageManager.PERMISSION_GRANTED != result)
                    return false;
            }
            return true;
        }
        return false;
    }

    /*
     *  图片的存储文件夹
     */
    public File getImgStoreDir() {
        // This is the same Pictures directory that savePhotoFile writes to.
        File dirFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        return dirFile;
    }


    /**
     * Sends the location result to all waiting callbacks and clears them.
     */
    private synchronized void updateWithNewLocation(Location location, List<JsCallJavaObject> objects)
    {
        if(null==objects)
        {
            Logger.d("location: call back object is null.");
            return ;
        }
        // A success sends {"errorcode":0,"lat":...,"lng":...}; a failure sends errorcode -1 with
        // an "errmsg".
        Map<String,Object> map = new HashMap<>();
        if (location != null)
        {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            map.put("errorcode",0);
            map.put("lat",lat);
            map.put("lng",lng);
        } else {
            map.put("errorcode",-1);
            map.put("errmsg","get location err.");
        }
        // Every waiting caller gets the same JSON string, delivered through this activity's
        // WebView.
        for(JsCallJavaObject object:objects)
            object.toJsCallBack(wvForContractUI, MainActivity.gson.toJson(map));

        // The list passed in is the listener's own list, so clearing it here makes each
        // registration one-shot.
        objects.clear();
        Logger.d("location: "+MainActivity.gson.toJson(map));
    }


    /**
     * MainActivity.dstObject chooses the mode. When it is null, the result belongs to the page's
     * file chooser: 100 is the picker and 101 is the dialog camera. Otherwise it belongs to a
     * bridge request, which is answered with setResult and then cleared.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        if(null == MainActivity.dstObject)
        {
            Logger.d("operate object is null. ");
            if (resultCode == RESULT_OK)
            {
                // The picked result goes to whichever upload callback is pending, and the
                // single-Uri form is tried first.
                if(100 == requestCode)
                {
                    if (mUploadCallbackBelow != null)
                    {
                        chooseBelow(resultCode, data);
                    }
                    else if (mUploadCallbackAboveL != null)
                    {
                        chooseAbove(resultCode, data);
                    }
                    else
                    {
                        Logger.d("100 unknow else....");
                    }
                }
                else if(101 == requestCode)
                {
                    Uri uri = null ;
                    if(getPhotoDialog.getResult().containsKey("resultFile"))
                    {

                        File file = (File) getPhotoDialog.getResult().get("resultFile");
                        if(file.exists())
                        {
                            uri = Uri.fromFile(file);
                        }
                        else
                        {
                            if (MainActivity.contractActivity.mUploadCallbackBelow != null)
                            {
                                MainActivity.contractActivity.chooseBelow(-2, null);
                            }
                            else if (MainActivity.contractActivity.mUploadCallbackAboveL != null)
                            {
                                MainActivity.contractActivity.chooseAbove(-2, null);
                            }
                            else
                            {
                                Logger.d("unknow else....");
                            }
                        }
                    }
                    else
                    {
                        if (MainActivity.contractActivity.mUploadCallbackBelow != null)
                        {
                            MainActivity.contractActivity.chooseBelow(-2, null);
                        } 
                        else if (MainActivity.contractActivity.mUploadCallbackAboveL != null) 
                        {
                            MainActivity.contractActivity.chooseAbove(-2, null);
                        }
                        else
                        {
                            Logger.d("unknow else....");
                        }
                    }

                    // The compressed URI is kept in imageUri because chooseAbove and chooseBelow
                    // deliver imageUri when they get null data. When MainActivity.contractActivity
                    // is this instance and a -2 answer was already sent, both callbacks are null
                    // and only the log line runs.
                    imageUri = compressImgToWEBP(uri);
                    if (mUploadCallbackBelow != null)
                    {
                        chooseBelow(resultCode, null);
                    }
                    else if (mUploadCallbackAboveL != null)
                    {
                        chooseAbove(resultCode, null);
                    }
                    else
                    {
                        Logger.d("101 unknow else....");
                    }
                }

            }
            else
            {
                // Cancelled or failed: the pending callback receives null, so the WebView is not
                // left waiting for an answer.
                if (MainActivity.contractActivity.mUploadCallbackBelow != null)
                {
                    MainActivity.contractActivity.chooseBelow(-2, null);
                }
                else if (MainActivity.contractActivity.mUploadCallbackAboveL != null)
                {
                    MainActivity.contractActivity.chooseAbove(-2, null);
                }
                else
                {
                    Logger.d("unknow else....");
                }
            }
            return ;
        }

        // In bridge mode any result other than OK answers the waiting object with errorcode -1.
        if(Activity.RESULT_OK != resultCode)
        {
            Logger.d("operate err code: "+resultCode);
            Map<String,Object> tmp = new HashMap<>();
            tmp.put("errorcode",-1);
            MainActivity.dstObject.setResult(tmp);
            MainActivity.dstObject = null;
            return ;
        }

        if(JsCallJavaObject.scanqrcode == requestCode)
        {
            // The scanner reports its text in the "result" extra; a missing string is answered
            // with errorcode -1.
            Bundle extras = data.getExtras();
            String result = extras.getString("result");
            if(null == result)
            {
                Map<String,Object> tmp = new HashMap<>();
                tmp.put("errorcode",-1);
                MainActivity.dstObject.setResult(tmp);
                MainActivity.dstObject = null;
                return ;
            }
            Logger.d("result: "+result);

            Map<String,Object> map = new HashMap<>();
            map.put("result",result);
            map.put("errorcode",0);

            MainActivity.dstObject.setResult(map);
            MainActivity.dstObject = null;
            return ;
        }

        if(JsCallJavaObject.selectImg == requestCode)
        {
            // The picked URI is converted to WEBP and then resolved to a file path through
            // FileUtil before it is returned.
            Uri uri = data.getData();
            uri = compressImgToWEBP(uri);
            Map<String,Object> map = new HashMap<>();
            map.put("result",getRealPath(uri));
            map.put("errorcode",0);
            MainActivity.dstObject.setResult(map);
            MainActivity.dstObject = null;
            return ;
        }

        if(JsCallJavaObject.takephoto == requestCode)
        {
            Map<String,Object> map = new HashMap<>();
            // The "data" extra carries the camera's bitmap. It is saved as PNG at quality 100 and
            // then converted to WEBP; a null URI is reported as errorcode -1.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            Uri uri = savePhotoFile(bitmap,Bitmap.CompressFormat.PNG,100);
            uri = compressImgToWEBP(uri);
            if(null== uri)
            {
                map.put("errorcode",-1);
            }
            else
            {
                map.put("result",getRealPath(uri));
                map.put("errorcode",0);
            }

            MainActivity.dstObject.setResult(map);
            MainActivity.dstObject = null;
            return ;
        }


        if(100 == requestCode)
        {
            Map<String,Object> map = new HashMap<>();

            // chooseImg also broadcasts a media scan for the current imageUri before it returns
            // the picked URI.
            Uri uri = chooseImg(data);
            uri = compressImgToWEBP(uri);
            if (null != uri)
            {
                map.put("errocode", 0);
                map.put("result", getRealPath(uri));
            }
            else
            {
                map.put("errocode", -1);
            }


            MainActivity.dstObject.setResult(map);
            MainActivity.dstObject = null;
            return;
        }

        if(101 == requestCode)
        {
            Map<String,Object> map = new HashMap<>();
            // A camera given EXTRA_OUTPUT writes the photo to the dialog's file and returns no data.
            Uri uri = data == null || data.getExtras() == null ? Uri.fromFile((File) getPhotoDialog.getResult().get("resultFile"))
                    : savePhotoFile((Bitmap) data.getExtras().get("data"),Bitmap.CompressFormat.PNG,100);
            // The camera image is converted to WEBP and its resolved path returned, or -1 under
            // "errocode" if no URI results.
            uri = compressImgToWEBP(uri);

            if (uri != null)
            {
                map.put("errocode", 0);
                map.put("result", getRealPath(uri));
            }
            else
            {
                map.put("errocode", -1);
            }

            MainActivity.dstObject.setResult(map);
            MainActivity.dstObject = null;
        }

    }

    /**
     * First reads only the image size (inJustDecodeBounds). It then picks a power-of-two sample
     * size, decodes the downsampled bitmap and writes it to a new WEBP file at quality 60. For a
     * height of 4000 and a width of 3000, the halves are 2000 and 1500: with 1, both meet 1200 and
     * 720, so the size doubles to 2; then 1000 is under 1200, so the result is 2 and the decode is
     * 2000 by 1500. A height of 1920 and a width of 1080 keeps 1. On any exception the input URI
     * is returned unchanged.
     */
    private Uri compressImgToWEBP(Uri inFile)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            String realPath = getRealPath(inFile);
            // A URI that FileUtil cannot resolve to a path is returned as it is, and no WEBP file
            // is made.
            if(null ==  realPath)
                return inFile;
            FileInputStream fis = new FileInputStream(new File(realPath));
            FileDescriptor fd = fis.getFD();
            BitmapFactory.decodeFileDescriptor(fd, null, options);

            // 设置inSampleSize
            int width = options.outWidth;
            int height = options.outHeight;

            int inSampleSize = 1;

            if (height > 1200 || width > 720) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;

                while ((halfHeight / inSampleSize) >= 1200
                        && (halfWidth / inSampleSize) >= 720) {
                    inSampleSize *= 2;
                }
            }

            options.inSampleSize = inSampleSize;

            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inDither = false;
            // A 12 KB scratch buffer for the decoder.
            options.inTempStorage = new byte[12 * 1024];

            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            fis.close();

            // The result points to a new file; the source image is left in place.
            return savePhotoFile(bitmap, Bitmap.CompressFormat.WEBP, 60);
        }
        catch (Exception e)
        {
            Logger.e(e,"compressImgToWEBP err");
        }
        return inFile;
    }

    /**
     * Writes the bitmap into the app's external Pictures directory as "<current millis>.<format>",
     * for example a name ending ".webp" for WEBP. It broadcasts a media scan and returns the file
     * URI, or null if writing fails.
     */
    private Uri savePhotoFile(Bitmap bitmap,Bitmap.CompressFormat format,int compressPercent)
    {
        File dirStore = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dirStore.exists())
        {
            dirStore.mkdir();
        }

        bitmap.getWidth();
        bitmap.getHeight();
        String dstName = System.currentTimeMillis()+  "." + format.name().toLowerCase();
        File outFile = new File(dirStore, dstName);
        FileOutputStream outStream = null;
        try
        {
            outStream = new FileOutputStream(outFile);

            bitmap.compress(format, compressPercent, outStream);

            Logger.d("save img file: "+outFile.getName());

            Uri ret = Uri.fromFile(outFile);

            // The scan broadcast lets media apps see the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ret));

            return ret;
        }
        catch (Exception e)
        {
            Logger.e(e,"save img err");
            return null;
        }
        finally
        {
            try
            {
                outStream.flush();
                outStream.close();
            }
            catch (Exception e)
            {
                Logger.e(e,"close stream err");
            }
        }
    }

    /**
     * Answers the array callback exactly once. RESULT_OK with data gives the compressed picked
     * URI. RESULT_OK without data gives imageUri, which the 101 path prepares first. Any other
     * code gives null. The callback is cleared afterwards.
     */
    public void chooseAbove(int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            // Broadcasts a scan of the current imageUri before the answer is delivered.
            updatePhotos();
            if (data != null) {
                Uri uri = data.getData();
                uri = compressImgToWEBP(uri);
                if (uri != null) {
                    Uri[] results = new Uri[]{uri};
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Uri[] results = new Uri[]{imageUri};
                mUploadCallbackAboveL.onReceiveValue(results);
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }

        mUploadCallbackAboveL = null;
    }

    /**
     * Uses whatever imageUri currently holds; the intent carries that URI as its data.
     */
    private void updatePhotos() {
        // 通知系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }


    /**
     * The single-Uri counterpart of chooseAbove, with the same three outcomes and the same
     * clearing of its callback.
     */
    public void chooseBelow(int resultCode, Intent data)
    {
        if (RESULT_OK == resultCode)
        {
            updatePhotos();
            if (data != null)
            {
                Uri uri = data.getData();
                uri = compressImgToWEBP(uri);
                if (uri != null)
                {
                    mUploadCallbackBelow.onReceiveValue(uri);
                }
                else
                {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else
            {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        }
        else
        {
            mUploadCallbackBelow.onReceiveValue(null);
        }

        mUploadCallbackBelow = null;
    }

    /**
     * Returns the URI picked in the intent, or null when there is no intent, after the media scan
     * broadcast.
     */
    public Uri chooseImg(Intent intent){
        updatePhotos();
        if(intent != null) {
            return intent.getData();
        } else{
            return null;
        }
    }

    /*
     * 检查权限申请情况
     */
    public static  boolean	checkRights(Activity activity,String[] neededRights)
    {
        // An empty array passes. Otherwise the check stops at the first permission that is not
        // granted.
        for (int i=0; i<neededRights.length;i++)
        {
            int rightState = ContextCompat.checkSelfPermission(activity,neededRights[i]);
            if(rightState != PackageManager.PERMISSION_GRANTED)
            {//只要有一个没有，退出即可
                return false;
            }
        }
        return true;
    }

    private String getRealPath(Uri fileUrl)
    {
        // A null result means the URI could not be mapped to a file; compressImgToWEBP then keeps
        // the original URI.
        return FileUtil.getFilePathByUri(this,fileUrl);
    }


}
