/*
 * Runs the app's interface as a web page inside mWebView and exposes a JavaScript bridge named
 * "android" so page script can call native features. Most bridge methods pack their arguments into
 * a Message for myHandler, which switches on msg.what on the main thread and starts pickers,
 * sharing, downloads, cache edits or logins. Results go back to the page through
 * evaluateJavascript calls to page functions such as uploadImageFinish, uploadVideoFinish,
 * getTaoBaoInfo and getWeChatInfo. The URL to load is not built in: getWebUrl fetches a remote
 * text file and loads its body. Connectivity changes arrive both as NetStateChangeObserver
 * callbacks and as EventBus NetworkType events, and both paths show the shared disconnect dialog
 * or dismiss it and reload the page.
 */
package com.app.qtask.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.shuzilm.core.Main;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.app.qtask.MyApplication;
import com.app.qtask.R;
import com.app.qtask.event.WeChatLoginEvent;
import com.app.qtask.model.VersionUpdateData;
import com.app.qtask.oss.OSSBean;
import com.app.qtask.oss.OSSer;
import com.app.qtask.oss.callback.CompletedCallback;
import com.app.qtask.oss.callback.ErrorCallback;
import com.app.qtask.oss.callback.ProgressCallback;
import com.app.qtask.receiver.NetStateChangeObserver;
import com.app.qtask.receiver.NetStateChangeReceiver;
import com.app.qtask.utils.DeviceUtils;
import com.app.qtask.utils.KVCache;
import com.app.qtask.utils.NetworkType;
import com.app.qtask.utils.RandomNumberUtils;
import com.app.qtask.utils.ShareUtils;
import com.app.qtask.utils.StatusBarUtils;
import com.app.qtask.utils.ToastUtil;
import com.app.qtask.utils.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Implements NetStateChangeObserver so NetStateChangeReceiver can report connectivity; onCreate
 * registers the receiver and the observer, onResume and onPause add and remove the observer, and
 * onDestroy unregisters the receiver.
 */
public class MainActivity extends BasePermissionActivity implements NetStateChangeObserver {
    /**
     * Created lazily by addSubscription to hold image loads started by downloadImageOnShare;
     * onDestroy clears it so pending loads stop delivering to a destroyed activity.
     */
    private CompositeDisposable mDisposable;//管理订阅者
    private static final String CACHE_KEY_USER = "userCache";
    /**
     * Main page view, assigned in initWebView and set to null at the end of onDestroy; the network
     * callbacks check it for null before reloading.
     */
    WebView mWebView;
    /**
     * 视频播放全屏或非全屏时的容器
     */
    private FrameLayout flVideoContainer;
    /**
     * Request codes for plain startActivityForResult calls; they must differ from
     * CHOOSE_IMAGE_REQUEST and CHOOSE_VIDEO_REQUEST because onActivityResult tells all results
     * apart by this number alone.
     */
    private static final int ALBUM_REQUEST_CODE = 1001; //相册选择
    private static final int CAMERA_REQUEST_CODE = 1002; // 相机拍照
    /**
     * Values for Message.what that JavaScriptObject posts and myHandler switches on; every
     * constant must be unique, or two bridge calls would run the same branch.
     */
    private static final int GET_DEVICE_INFO = 9; // 获取设备信息
    private static final int GET_WECHA_INFO = 10; // 获取微信登录信息
    private static final int OPEN_BROWSER = 11; // 拉起系统浏览器
    private static final int SAVE_USER_INFO = 13; // 保存用户信息信息
    private static final int GET_USER_INFO = 14; // 获取用户信息
    private static final int OPEN_DOWNLOAD_DIALOG = 15; // 显示下载弹窗
    private static final int GET_VERSION_NAME = 16; // 获取当前app 版本
    private static final int CLIAR_CACHE = 12; // 清空缓存
    private static final int OPEN_WECHAT = 1; // 调起微信登陆
    private static final int OPEN_WECHAT_APP = 111; // 调起微信App
    private static final int GET_TAOBAO_AUTHORIZATION = 17; // 获取淘宝授权信息
    private static final int GET_TAOBAO_DETAIL = 18; // 获取淘宝商品详情
    private static final int LOGOUT_TAOBAO = 19; // 退出淘宝


    /**
     * Codes 2 to 8 share the same what-space as the codes above; OPEN_WECHA_SHATE_IMAGE (41) and
     * OPEN_WECHAT_APP (111) sit outside the small range only to stay unique.
     */
    private static final int OPEN_IMAGE = 2; // 调起相册
    private static final int OPEN_VIDEO = 3; // 调起视频
    private static final int OPEN_WECHA_SHARE = 4; // 拉起微信分享
    private static final int OPEN_WECHA_SHATE_IMAGE = 41; // 拉取微信分享-图片
    private static final int OPEN_QQ_SHARE = 5; // QQ分享
    private static final int OPEN_SMS_SHARE = 6; // 短信分享

    private static final int SAVE_IMAGE = 7; // 保存图片
    private static final int UPDATE_APP = 8; // 下载更新app

    private boolean isWeiXinLogin = false;
    private ProgressBar mProgressBar; //进度条
    private IWXAPI api;
    private AlertDialog dialogNetwork;//网络判断弹窗
    /**
     * Filled in asynchronously by getShuzilmDDI and read by getDeviveInfo; it stays 0 until that
     * response arrives, and stays at its last value if the response cannot be parsed.
     */
    private int deviceType;//设备类型
    /**
     * Shared spinner dialog, built once by initProgressDialog and reused by getWebUrl and
     * downloadImageOnShare; the horizontal dialogs from createProgressDialog are separate
     * instances held in local variables of the same name.
     */
    private ProgressDialog progressDialog;

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the main
     * looper; bridge methods arrive on a WebView background thread and post here so pickers,
     * dialogs and startActivity run on the UI thread.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_WECHA_INFO:
                case OPEN_WECHAT:
                    goWeChatLogin(); // 调起微信登陆
                    break;
                case OPEN_IMAGE: // 开启相册
                    // Defaults to 9 when no count is attached; openPhotoPicker always attaches its
                    // int boxed as an Integer, so the cast unboxes it, e.g. openPhotoPicker(3)
                    // allows at most 3 images.
                    int maxSelectNum = 9;
                    if (msg.obj != null) {
                        maxSelectNum = (int) msg.obj;
                    }
                    //选择照片
                    PictureSelector.create(MainActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(maxSelectNum)
                            .imageSpanCount(4)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .isCamera(true)
                            .isZoomAnim(false)
                            .compress(true)
                            .minimumCompressSize(100)
                            .forResult(CHOOSE_IMAGE_REQUEST);
                    break;
                case OPEN_VIDEO: // 开启视频
                    // Single selection, so onActivityResult reads only the first entry of the
                    // video result.
                    PictureSelector.create(MainActivity.this)
                            .openGallery(PictureMimeType.ofVideo())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .compress(true)
                            .previewVideo(true)
                            .forResult(CHOOSE_VIDEO_REQUEST);
                    break;
                case OPEN_WECHA_SHARE: // 拉起微信分享
                    // The map comes from OpenWeChatShare; type "1" shares to a chat (scene 1),
                    // type "2" to moments (scene 2), and any other type value shares nothing.
                    Map<String, String> objShare = (Map) msg.obj;
                    // The app's own logo resource is decoded as the share thumbnail; the page
                    // cannot supply its own.
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo_white);
                    if (objShare.get("type").equals("1")) {
                        // 聊天
                        ShareUtils.shareWeb(MainActivity.this, 1, objShare.get("url"), objShare.get("title"), objShare.get("describe"), bmp);
                    } else if (objShare.get("type").equals("2")) {
                        // 朋友圈
                        ShareUtils.shareWeb(MainActivity.this, 2, objShare.get("url"), objShare.get("title"), objShare.get("describe"), bmp);
                    }
                    break;
                case OPEN_WECHA_SHATE_IMAGE: // 拉取微信分享-图片
                    Map<String, String> objShareImage = (Map) msg.obj;
                    // Only "1" maps to chat; every other type value, e.g. "2" or "5", maps to 2,
                    // so image sharing never skips as the web share does.
                    int type = objShareImage.get("type").equals("1") ? 1 : 2;
                    downloadImageOnShare(type, objShareImage.get("url"));
                    break;
                case OPEN_QQ_SHARE: // QQ分享
                    Toast.makeText(MainActivity.this, "QQ分享", Toast.LENGTH_SHORT).show();
                    break;
                case OPEN_SMS_SHARE: // 打开短信
                    Toast.makeText(MainActivity.this, "短信分享", Toast.LENGTH_SHORT).show();
                    break;
                case SAVE_IMAGE: // 保存图片
                    downloadImage((String) msg.obj);
                    break;
                case UPDATE_APP: // 下载更新app
                    downloadApk((String) msg.obj);
                    break;
                case OPEN_BROWSER: // 拉起系统浏览器
                    // A null or empty URL is ignored; otherwise whichever installed app handles
                    // ACTION_VIEW for that URI opens it.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        Uri uri = Uri.parse((String) msg.obj);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                    break;
                case CLIAR_CACHE: // 清空缓存
                    clearWebViewCache((String) msg.obj);
                    break;
                case SAVE_USER_INFO: // 保存用户信息
                    // Keys "key" and "value" are the ones the bridge method saveUserInfo puts into
                    // the map; a missing entry reaches saveUserInfo as null and is dropped there.
                    Map<String, String> map = (Map) msg.obj;
                    if (map != null) {
                        saveUserInfo(map.get("key"), map.get("value"));
                    }
                    break;
                case GET_USER_INFO: // 获取用户信息
                    getCacheUserInfo((String) msg.obj);
                    break;
                case OPEN_DOWNLOAD_DIALOG: // 显示下载弹窗
                    Map<String, String> mapDialog = (Map) msg.obj;
                    if (mapDialog != null) {
                        // Keys "url", "name" and "size" match those set by the bridge method
                        // openDownloadDialog.
                        showDownloadDialog(mapDialog.get("url"), mapDialog.get("name"), mapDialog.get("size"));
                    }
                    break;
                case GET_VERSION_NAME: // 获取当前app 版本
                    versionName();
                    break;
                case OPEN_WECHAT_APP: // 手动调起微信
                    ShareUtils.getWechatApi(MainActivity.this);
                    break;
                case GET_TAOBAO_AUTHORIZATION: // 获取淘宝授权
                    getTaoBaoAuthorization();
                    break;
                case LOGOUT_TAOBAO: // 退出
                    logoutTaoBao();
                    break;
                case GET_TAOBAO_DETAIL: // 跳转淘宝详情
                    // The map carries a single "url" entry, set by the bridge method
                    // OpenTaoBaoDetail.
                    Map<String, String> map2 = (Map) msg.obj;
                    if (map2 != null) {
                        getTaoBaoDetailForUrl(map2.get("url"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order of steps matters: progressDialog must exist before getWebUrl shows it, and
     * initNetworkDialog must run before a network callback can show dialogNetwork. getWebUrl
     * starts before initWebView assigns mWebView, which works because its success callback only
     * runs on the main thread after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers for both EventBus subscribers in this class, WeChatLoginEvent and NetworkType;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        //设置顶部状态栏颜色
        StatusBarUtils.immersiveNotificationBar(this);
        //注册网络监听器
        NetStateChangeReceiver.registerReceiver(this);
        // The observer is registered here and again by onResume on first start; onPause removes
        // it.
        NetStateChangeReceiver.registerObserver(this);
        //初始化网络连接弹窗
        initNetworkDialog();
        //检测版本更新
        getCheckUpdate();
        //初始化进度条
        initProgressDialog();
        //获取WebUrl
        getWebUrl();
        //初始化WebView
        initWebView();
        //数字联盟id
        getShuzilmDDI(Main.getQueryID(this, Utils.getChannel(this), "android"));
        Button downloadButton = findViewById(R.id.btn_download);
        downloadButton.setVisibility(View.GONE);
        downloadButton.setOnClickListener(v -> {
        });
    }

    /**
     * Second WebView from the layout; initWebView only enables JavaScript on it.
     */
    private WebView mWebView1;

    /**
     * Configures mWebView, attaches the bridge and both clients, then wipes web storage, the
     * webview databases and the cache folders so each launch starts with no leftover page state;
     * values stored through saveUserInfo in KVCache are not touched.
     */
    private void initWebView() {
        mWebView1 = findViewById(R.id.webView1);
        mWebView1.getSettings().setJavaScriptEnabled(true);
        mWebView = findViewById(R.id.web_view);
        mProgressBar = findViewById(R.id.progress_bar);
        flVideoContainer = findViewById(R.id.flVideoContainer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Settings apply only to mWebView; mWebView1 keeps defaults apart from JavaScript.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With MIXED_CONTENT_NEVER_ALLOW an https page will not load http subresources such as
            // images or scripts.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Downloads started by the page are not saved in-app; the URL is handed to an external
        // viewer through ACTION_VIEW.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);//允许调试webview
        }
        // Page script reaches JavaScriptObject as window.android; only its methods annotated with
        // @JavascriptInterface are callable from the page.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "android");
        mWebView.setWebChromeClient(new WebChromeClientImpl());
        mWebView.setWebViewClient(new WebViewClientImpl());
        String url = "http://play.app-host.example/qian/#/login?appType=2";
        Log.e("MainActivity", "URL:" + url);

        // Deletes localStorage and other WebStorage data before any page loads, so page-side login
        // state never survives a restart.
        WebStorage.getInstance().deleteAllData();
        try {
            // The two database deletions are wrapped so a failure is only logged and setup
            // continues.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // webCacheDirectory is the whole app cache folder, which contains webviewCache; both are
        // passed to Utils.deleteFile, the subfolder first.
        File webCacheDirectory = getApplicationContext().getCacheDir().getAbsoluteFile();
        File localCacheDirectory = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        if (localCacheDirectory.exists()) {
            Utils.deleteFile(localCacheDirectory);
        }
        if (webCacheDirectory.exists()) {
            Utils.deleteFile(webCacheDirectory);
        }

    }

    /**
     * 初始化进度条
     */
    private void initProgressDialog() {
        // Spinner style with no cancel by back key or touch, so the user cannot dismiss it while
        // the start URL is being fetched or a share image is loading.
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("");
    }

    /**
     * 上传文件-oss
     */
    private void uploadMultiFileToOSS(List<OSSBean> OSSBeanArr, final int mType) {
        // mType selects the page callback: 1 calls uploadImageFinish, 2 calls uploadVideoFinish;
        // any other value dismisses the dialog and notifies the page of nothing.
        final ProgressDialog progressDialog = createProgressDialog();
        progressDialog.show();

        OSSer.with(this)
                .multiple(OSSBeanArr)
                .progress(new ProgressCallback() {
                    @Override
                    public void callback(
                            PutObjectRequest request,
                            OSSBean ossBean,
                            int index,
                            long currentSize,
                            long totalSize
                    ) {
                        // Percent of the current file, e.g. 512 of 2048 bytes gives 0.25 and a bar
                        // at 25; with totalSize 0 the float division gives NaN (cast to 0) or
                        // Infinity (cast to Integer.MAX_VALUE).
                        final int progress = (int) (100 * ((float) currentSize / totalSize));
                        progressDialog.setProgress(progress);
                        progressDialog.setTitle("  ");
                        // index is shown exactly as OSSer passes it, and the total is the number
                        // of beans handed to this upload.
                        progressDialog.setMessage("正在上传中...(当前" + index + ", 总共" + OSSBeanArr.size() + ")");
                    }
                })
                .completed(new CompletedCallback() {
                    @Override
                    public void callback(List<OSSBean> completedArray) {
                        progressDialog.dismiss();
                        // Collects each uploaded file's URL; JSONArray.toString yields a JSON
                        // array literal that is spliced directly into the script, e.g. ["u1","u2"]
                        // becomes uploadImageFinish(["u1","u2"]).
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < completedArray.size(); i++) {
                            jsonArray.put(completedArray.get(i).getUrl());
                        }
                        if (mType == 1) { // 图片
                            mWebView.evaluateJavascript("javascript:uploadImageFinish(" + jsonArray.toString() + ")", value -> {
                            });
                        } else if (mType == 2) { // 视频
                            mWebView.evaluateJavascript("javascript:uploadVideoFinish(" + jsonArray.toString() + ")", value -> {
                            });
                        }
                    }
                })
                .error(new ErrorCallback() {
                    @Override
                    public void callback(List<OSSBean> failureArray, ClientException clientError, ServiceException serviceError) {
                        progressDialog.dismiss();
                        // When both errors are present the service error's raw message wins
                        // because it is assigned last; with neither present the alert shows an
                        // empty message.
                        String message = "";
                        if (clientError != null) {
                            message = clientError.getMessage();
                        }
                        if (serviceError != null) {
                            message = serviceError.getRawMessage();
                        }
                        showAlertDialog("上传失败", message);
                    }
                })
                .upload();

    }

    /**
     * 获取设备信息
     */
    private String getDeviveInfo() {
        // Builds the JSON returned synchronously to the page by the bridge method getLoginInfo, so
        // it runs on the WebView's bridge thread; device_type is 0 until getShuzilmDDI has
        // answered.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("CurrentDevice", DeviceUtils.getPhoneBrand() + " " + DeviceUtils.getPhoneModel());
        jsonObject.put("device_type", deviceType);
        jsonObject.put("duDeviceId", Main.getQueryID(this, Utils.getChannel(this), "android"));
        jsonObject.put("idfa", DeviceUtils.getPhoneSign(this));
        jsonObject.put("modelsType", 2);// 设备类型(2-android)
        // getAPNType is evaluated up to three times: 1 reports "WiFi", 2 "3G", 3 "2G", and any
        // other value reports no network.
        if (DeviceUtils.getAPNType(this) == 1) {
            jsonObject.put("netWorkStates", "WiFi");
        } else if (DeviceUtils.getAPNType(this) == 2) {
            jsonObject.put("netWorkStates", "3G");
        } else if (DeviceUtils.getAPNType(this) == 3) {
            jsonObject.put("netWorkStates", "2G");
        } else {
            jsonObject.put("netWorkStates", "无网络");
        }
        jsonObject.put("osVersion", DeviceUtils.getBuildVersion());
        jsonObject.put("version", DeviceUtils.getVersionName(this));
        return jsonObject.toJSONString();
    }

    /**
     * Sends the device id with package name and version name and stores the response's device_type
     * into deviceType; a missing or non-JSON body throws inside the try and is only logged,
     * leaving deviceType unchanged.
     */
    private void getShuzilmDDI(String deviceId) {
        String url = "https://ddi.shuzilm.cn/q";
        OkGo.<String>get(url)
                .tag(this)
                .params("protocol", 2)
                .params("did", deviceId)//设备id
                .params("pkg", DeviceUtils.getPagName(this))//包名
                .params("ver", DeviceUtils.getVersionName(this))//版本号
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response.body());
                            // getInteger returns null when the key is absent, and unboxing that
                            // null throws, which the catch above absorbs.
                            deviceType = jsonObject.getInteger("device_type");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取web地址
     */
    private void getWebUrl() {
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.show();
        String url = "https://app-bucket.example/anzhuo1.txt";
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        progressDialog.dismiss();
                        if (response == null || response.body() == null) {
                            return;
                        }
                        mWebView.loadUrl(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                        ToastUtil.Short(MainActivity.this, "加载失败");
                    }

                });

    }

    /**
     * 检测版本更新
     */
    private void getCheckUpdate() {
        String url = "https://play.app-host.example/index/appversion/andcheck";
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (response == null || response.body() == null) {
                                return;
                            }
                            VersionUpdateData versionUpdateData = JSON.parseObject(response.body(), VersionUpdateData.class);
                            if (versionUpdateData != null && versionUpdateData.getCode() == 200) {
                                int versionCode = versionUpdateData.getData().getVersionCode();
                                int localVersion = DeviceUtils.getAppVersionCode(MainActivity.this);
                                if (versionCode > localVersion) {
                                    // The dialog cannot be cancelled by back key; confirming calls
                                    // downloadApk, and "取消" closes the activity when
                                    // isIsForceUpdate is true, otherwise only the dialog.
                                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                            .setTitle("版本更新")
                                            .setMessage("检查到有新版本，点击确定开始下载更新")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String downloadUrl = versionUpdateData.getData().getDownloadUrl();
                                                    downloadApk(downloadUrl);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (versionUpdateData.getData().isIsForceUpdate()) {
                                                        finish();
                                                    } else {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            })
                                            .create();
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }

                });

    }

    /**
     * 下载apk
     */
    private void downloadApk(String downloadUrl) {
        //动态请求读写权限(WRITE_EXTERNAL_STORAGE-读写手机存储)
        requestPermission(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "",
                () -> {
                    final ProgressDialog progressDialog = createProgressDialog();
                    progressDialog.setTitle("即将开始下载");
                    progressDialog.show();
                    // Tagged with the activity so OkGo.getInstance().cancelTag(this) in onDestroy
                    // cancels an unfinished download.
                    OkGo.<File>get(downloadUrl)
                            .tag(this)
                            .execute(new FileCallback() {
                                @Override
                                public void onSuccess(Response<File> response) {
                                    progressDialog.dismiss();
                                    if (response != null) {
                                        // Web storage, cache and history are cleared before
                                        // launching the installer, so the updated app starts
                                        // without the old page state.
                                        WebStorage.getInstance().deleteAllData();
                                        mWebView.clearCache(true);
                                        mWebView.clearHistory();
                                        File apkFile = response.body();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            //安卓N以上安装需要通过FileProvider
                                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.app.qtask.provider", apkFile);
                                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                        } else {
                                            // setFlags replaces any earlier flags, so this branch
                                            // carries only NEW_TASK while the FileProvider branch
                                            // carries only the read grant.
                                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onError(Response<File> response) {
                                    progressDialog.dismiss();
                                    showAlertDialog("下载更新失败", response.getException().getMessage());
                                }

                                @Override
                                public void downloadProgress(Progress progress) {
                                    String currentSize = Formatter.formatFileSize(getApplicationContext(), progress.currentSize);//当前已下载长度
                                    String totalSize = Formatter.formatFileSize(getApplicationContext(), progress.totalSize);//文件总长度
                                    // fraction runs from 0 to 1, so 0.42 becomes 42 on the 0–100
                                    // bar; sizes are formatted as readable units such as "1.5 MB".
                                    final int progressCompleted = (int) (progress.fraction * 100);
                                    progressDialog.setProgress(progressCompleted);
                                    progressDialog.setTitle("下载更新");
                                    progressDialog.setMax(100);
                                    progressDialog.setMessage("正在下载中...(当前" + currentSize + ", 总共" + totalSize + ")");
                                }

                            });
                },
                () -> {
                    Toast.makeText(this, "权限获取失败,无法下载文件。", Toast.LENGTH_SHORT).show();
                    finish();
                });
    }

    /**
     * 显示下载弹窗
     */
    private void showDownloadDialog(String url, String name, String size) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("size", size);
        intent.setClass(this, DownloadDialogActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_activity_dialog_enter, R.anim.anim_activity_dialog_exit);
    }

    /**
     * 调起微信登录
     */
    private void goWeChatLogin() {
        if (!MyApplication.mWxApi.isWXAppInstalled()) {
            // 提醒用户没有安装微信
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is returned unchanged with the auth response, so the receiver can match the reply
        // to this request.
        req.state = "qtask_wx_login";
        MyApplication.mWxApi.sendReq(req);
    }

    /**
     * 从相册选择照片
     */
    private void getPicFromAlbm() {
        //动态申请权限
        requestPermission(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, "",
                () -> {
                    //获取访问相册权限成功的回调
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, ALBUM_REQUEST_CODE);
                },
                () -> {
                    //获取访问相册权限失败的回调
                    Toast.makeText(this, "权限获取失败,无法选取照片。", Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * 下载图片
     */
    private void downloadImage(String url) {
        //动态请求写入权限
        requestPermission(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "",
                () -> {
                    //获取写入权限成功的回调
                    OkGo.<File>get(url)
                            .tag(this)
                            .execute(new FileCallback() {
                                @Override
                                public void onSuccess(Response<File> response) {
                                    if (response != null) {
                                        File file = response.body();
                                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to
                                        // index this one file.
                                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intentBc.setData(Uri.fromFile(file));
                                        MainActivity.this.sendBroadcast(intentBc);
                                        ToastUtil.Short(MainActivity.this, "图片已保存至相册");
                                    }
                                }

                                @Override
                                public void onError(Response<File> response) {
                                    ToastUtil.Short(MainActivity.this, "图片保存失败");
                                }
                            });
                },
                () -> {
                    //获取写入权限失败的回调
                    Toast.makeText(this, "权限获取失败,无法保存照片。", Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(String name, String cache) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cache)) {
            return;
        }
        KVCache.putString(name, cache).commit();
    }

    /**
     * 拉取用户信息
     */
    private String getCacheUserInfo(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return KVCache.getString(name);
    }

    /**
     * 获取当前版本
     */
    private String versionName() {
        return DeviceUtils.getVersionName(this);
    }

    /**
     * Returns a new horizontal 0–100 dialog per call, so an upload and an APK download each keep
     * their own; callers override the default title.
     */
    private ProgressDialog createProgressDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("正在上传...");
        progressDialog.setMessage("");
        return progressDialog;
    }

    /**
     * 显示消息提示对话框
     */
    final void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("确定", null).create().show();
    }

    /**
     * Built once and reused by all network callbacks so repeated disconnects do not stack dialogs;
     * it cannot be cancelled by back key, and both buttons dismiss it.
     */
    private void initNetworkDialog() {
        dialogNetwork = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("网络连接已断开，请检查您的网络设置")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening wireless settings is wrapped because a device may lack that
                        // screen; the failure is only logged and the dialog still closes.
                        try {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogNetwork.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogNetwork.dismiss();
                    }
                })
                .create();
    }


    /**
     * 清空webview本地缓存
     */
    public void clearWebViewCache(String name) {
        WebStorage.getInstance().deleteAllData();
        if (!TextUtils.isEmpty(name)) {
            KVCache.remove(name).commit();
        }
    }

    /**
     * 下载图片-用于分享
     */
    private void downloadImageOnShare(int type, String url) {
        progressDialog.setMessage("正在下载图片，请稍后...");
        progressDialog.show();

        ShareUtils.imageUrlToBitmap(url, new ShareUtils.LoadImageListener() {
            @Override
            public void addDisposable(Disposable disposable) {
                addSubscription(disposable);
            }

            @Override
            public void loadSuccess(Bitmap bmp) {
                progressDialog.dismiss();
                ShareUtils.shareImage(MainActivity.this, type, bmp);
            }

            @Override
            public void loadFailed(String msg) {
                progressDialog.dismiss();
                ToastUtil.Short(MainActivity.this, "分享失败，图片下载失败");
            }

        });
    }

    /**
     * @Summary 授权
     * @Description 获取用户授权信息
     */
    private void getTaoBaoAuthorization() {
        if (AlibcLogin.getInstance() != null) {
            if (AlibcLogin.getInstance().isLogin()) {
                Log.i("Main", "获取淘宝用户信息: " + AlibcLogin.getInstance().getSession());
                getTaoBaoInfoJson(AlibcLogin.getInstance().getSession());
            } else {
                AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int loginResult, String openId, String userNick) {
                        if (loginResult == 2) {
                            getTaoBaoInfoJson(AlibcLogin.getInstance().getSession());
                        }
                        Log.i("Main", "获取淘宝用户信息: " + loginResult + "\n" + AlibcLogin.getInstance().getSession());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
        }

    }

    /**
     * @Summary 返回用户信息
     * @Description 返回用户信息
     */
    private void getTaoBaoInfoJson(Session session) {
        if (session == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", session.userid);
        jsonObject.put("nick", session.nick);
        jsonObject.put("avatarUrl", session.avatarUrl);
        jsonObject.put("openId", session.openId);
        jsonObject.put("openSid", session.openSid);
        jsonObject.put("topAccessToken", session.topAccessToken);
        jsonObject.put("topAuthCode", session.topAuthCode);
        jsonObject.put("topExpireTime", session.topExpireTime);
        jsonObject.put("ssoToken", session.ssoToken);
        jsonObject.put("havanaSsoToken", session.havanaSsoToken);
        mWebView.evaluateJavascript("javascript:getTaoBaoInfo(" + jsonObject.toJSONString() + ")", value -> {
        });
    }

    /**
     * @Summary 淘宝详情页
     * @Description 根据URL返回淘宝详情页
     */
    private void getTaoBaoDetailForUrl(String url) {
        Log.e("TaoBaoUrl",url);
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Auto);
        showParams.setClientType("taobao");
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
// 淘客信息
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        taokeParams.setPid("YOUR_TAOKE_PID");
        taokeParams.setAdzoneid("YOUR_ADZONE_ID");
        Map<String, String> trackParams = new HashMap<>();
        // A fresh WebViewClient and WebChromeClient are passed so the SDK's page does not reuse
        // this activity's clients; the outcome is only logged.
        AlibcTrade.openByUrl(this, "", url, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, trackParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                AlibcLogger.i("MainActivity", "request success");
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
            }
        });
    }

    /**
     * @Summary 退出
     * @Description 退出淘宝授权
     */
    private void logoutTaoBao() {
        // Both callbacks are empty, so the page learns the outcome only by calling
        // AuthorizationTaobao again.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String topAccessToken, String topAuthCode) {

            }

            @Override
            public void onFailure(int i, String msg) {

            }
        });
    }


    /**
     * Request codes passed to PictureSelector.forResult and matched in onActivityResult to decide
     * between image and video upload.
     */
    public static final int CHOOSE_IMAGE_REQUEST = 1008;
    public static final int CHOOSE_VIDEO_REQUEST = 1009;

    /**
     * Moves HTML5 fullscreen video out of mWebView into flVideoContainer and back; mCallback keeps
     * the callback handed over when fullscreen starts.
     */
    private final class WebChromeClientImpl extends WebChromeClient {
        CustomViewCallback mCallback;

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            //当变化时改变进度条
            mProgressBar.setProgress(newProgress);

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");
            // fullScreen only locks portrait, so fullscreen video stays in portrait orientation.
            fullScreen();
            mWebView.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            // The page's player view is added to the container while mWebView is hidden, so only
            // the video is visible.
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            //退出视频全屏时重新设置状态
            fullScreen();
            mWebView.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            // Removing the player view from the container is needed before the next
            // onShowCustomView, or the old view would still be attached.
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }

    }

    /**
     * Shows mProgressBar reset to 0 when a page starts and hides it when the page finishes;
     * shouldOverrideUrlLoading decides which links stay in mWebView.
     */
    private final class WebViewClientImpl extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("MainAct", "URL=" + url);
            // The onShouldOverrideUrlLoading hook gets the first chance; when it returns true the
            // link is treated as handled and none of the rules below run.
            if (onShouldOverrideUrlLoading(url)) {
                return true;
            }
            // mailto:, geo:, tel: and any http link whose host differs from the current page's
            // host open in an external app; e.g. on a page at a.example, a link to b.example
            // leaves the app while a.example/x loads here.
            if (url != null && (url.startsWith(WebView.SCHEME_MAILTO) || url
                    .startsWith("geo:") || url.startsWith(WebView.SCHEME_TEL)
                    || url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost()))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            }
            // Returning true means the WebView never loads the URL on its own, so any other scheme
            // goes nowhere.
            return true;
        }
    }

    /**
     * Methods exposed to page script; they run on the WebView's bridge thread, so most post a
     * Message to myHandler, while getLoginInfo, getUserInfo and getVersionName return their value
     * synchronously to the caller.
     */
    public class JavaScriptObject {


        @JavascriptInterface
        public void openPhotoPicker(int maxCount) {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_IMAGE;
            message.obj = maxCount;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void openVideoPicker() {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_VIDEO;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void getWeChatInfo() {
            Message message = myHandler.obtainMessage();
            message.what = GET_WECHA_INFO;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public String getLoginInfo() {
            return getDeviveInfo();
        }

        @JavascriptInterface
        public void OpenWeChat() {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_WECHAT;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void OpenWeChatShare(final String type, final String url, String title, String describe) {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_WECHA_SHARE;
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("url", url);
            map.put("title", title);
            map.put("describe", describe);
            message.obj = map;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void OpenWeChatImageShare(final String type, final String url) {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_WECHA_SHATE_IMAGE;
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("url", url);
            message.obj = map;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void OpenWeChatApp() {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_WECHAT_APP;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void OpenSMSShare(String url, String text) {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_SMS_SHARE;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void OpenQQhare(String url) {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_QQ_SHARE;
            message.obj = url;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void SaveImage(String url) {
            Message message = myHandler.obtainMessage();
            message.what = SAVE_IMAGE;
            message.obj = url;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void updateApp(String versionUrl, String updateInfo) {
            Message message = myHandler.obtainMessage();
            message.what = UPDATE_APP;
            message.obj = versionUrl;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_BROWSER;
            message.obj = url;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void clearWebViewCache(String name) {
            Message message = myHandler.obtainMessage();
            message.what = CLIAR_CACHE;
            message.obj = name;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void saveUserInfo(String name, String userinfo) {
            Message message = myHandler.obtainMessage();
            message.what = SAVE_USER_INFO;
            Map<String, String> map = new HashMap<>();
            map.put("key", name);
            map.put("value", userinfo);
            message.obj = map;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public String getUserInfo(String name) {
            return getCacheUserInfo(name);
        }

        @JavascriptInterface
        public void openDownloadDialog(String url, String name, String size) {
            Message message = myHandler.obtainMessage();
            message.what = OPEN_DOWNLOAD_DIALOG;
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("name", name);
            map.put("size", size);
            message.obj = map;
            myHandler.sendMessage(message);

        }

        @JavascriptInterface
        public String getVersionName() {
            return versionName();
        }

        @JavascriptInterface
        public void AuthorizationTaobao() {
            Message message = myHandler.obtainMessage();
            message.what = GET_TAOBAO_AUTHORIZATION;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void OpenTaoBaoDetail(String url) {
            Message message = myHandler.obtainMessage();
            message.what = GET_TAOBAO_DETAIL;
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            message.obj = map;
            myHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void LogoutTaoBao() {
            Message message = myHandler.obtainMessage();
            message.what = LOGOUT_TAOBAO;
            myHandler.sendMessage(message);
        }
    }


    /**
     * Paired with onPause so the network dialog and reloads happen only while the activity is in
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NetStateChangeReceiver.registerObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetStateChangeReceiver.unRegisterObserver(this);
    }

    /**
     * 强制使用竖屏。
     */
    private void fullScreen() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Back navigates the page history first; at the first page it wipes WebStorage and closes the
     * activity.
     */
    private void goBack() {
        // 重写退出上一级
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            File webCacheDirectory = getApplicationContext().getCacheDir().getAbsoluteFile();
            WebStorage.getInstance().deleteAllData();
            finish();
        }
    }


    /**
     * 接收微信登录消息
     *
     * @param wxLoginResp
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final WeChatLoginEvent wxLoginResp) {
        if (wxLoginResp != null) {
            mWebView.evaluateJavascript("javascript:getWeChatInfo(" + wxLoginResp.getResponse() + ")", value -> {
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ALBUM_REQUEST_CODE: // 相册

                break;
            case CHOOSE_IMAGE_REQUEST:

                // Each image uploads from its compressed path when available, else its original
                // path; the object key has the form images/<yyyyMMdd>/<random(16)>.jpg, so two
                // uploads on the same day differ only by the random part.
                List<LocalMedia> imageResult = PictureSelector.obtainMultipleResult(data);
                if (imageResult != null) {
                    List<OSSBean> OSSFiles = new ArrayList<>();
                    for (LocalMedia imageMedia : imageResult) {
                        OSSBean OSSFile = new OSSBean();
                        //外部进行压缩前提下才有效
                        if (imageMedia.isCompressed()) {
                            OSSFile.setName(imageMedia.getCompressPath());
                        } else {
                            OSSFile.setName(imageMedia.getPath());
                        }
                        OSSFile.setObjectKey(new StringBuffer().append("images/").append(Utils.getCurrentTime("yyyyMMdd") + "/").append(RandomNumberUtils.random(16)).append(".jpg").toString());
                        OSSFile.setPath(imageMedia.getPath());
                        OSSFiles.add(OSSFile);
                    }
                    uploadMultiFileToOSS(OSSFiles, 1);
                }

                break;
            case CHOOSE_VIDEO_REQUEST:

                // Only the first selected video is used; both name and path follow the compressed
                // file when one exists, and the key has the form
                // viedeos/<yyyyMMdd>/<random(16)>.mp4.
                List<LocalMedia> videoResult = PictureSelector.obtainMultipleResult(data);
                List<OSSBean> OSSFiles = new ArrayList<>();
                OSSBean OSSFile = new OSSBean();
                if (videoResult != null) {
                    //外部进行压缩前提下才有效
                    if (videoResult.get(0).isCompressed()) {
                        OSSFile.setName(videoResult.get(0).getCompressPath());
                        OSSFile.setPath(videoResult.get(0).getCompressPath());
                    } else {
                        OSSFile.setName(videoResult.get(0).getPath());
                        OSSFile.setPath(videoResult.get(0).getPath());
                    }
                    OSSFile.setObjectKey(new StringBuffer().append("viedeos/").append(Utils.getCurrentTime("yyyyMMdd") + "/").append(RandomNumberUtils.random(16)).append(".mp4").toString());
                    OSSFiles.add(OSSFile);
                    uploadMultiFileToOSS(OSSFiles, 2);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://2
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT://1
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }

    }

    /**
     * 添加订阅者
     *
     * @param subscription
     */
    public void addSubscription(Disposable subscription) {
        if (this.mDisposable == null) {
            this.mDisposable = new CompositeDisposable();
        }
        this.mDisposable.add(subscription);
    }

    /**
     * 解除注册者
     */
    public void removeDisposable() {
        if (this.mDisposable != null && !this.mDisposable.isDisposed()) {
            this.mDisposable.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventNetwork(NetworkType networkType) {
        if (networkType != null) {
            if (networkType == NetworkType.NETWORK_NO) {
                if (dialogNetwork != null) {
                    dialogNetwork.show();
                }
            } else {
                if (dialogNetwork != null) {
                    dialogNetwork.dismiss();
                }
                if (mWebView != null) {
                    mWebView.reload();
                }
            }

        }

    }

    @Override
    public void onNetDisconnected() {
        Log.e("onNetDisconnected", "网络断开");
        if (dialogNetwork != null) {
            dialogNetwork.show();
        }
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        Log.e("onNetConnected", networkType.toString());
        if (dialogNetwork != null) {
            dialogNetwork.dismiss();
        }
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        /**销毁网络监听器**/
        NetStateChangeReceiver.unRegisterReceiver(this);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.mDisposable != null && !this.mDisposable.isDisposed()) {
            this.mDisposable.clear();
        }
        if (mWebView == null) return;
        // goBack runs here too, so a page with history steps back once before the view is torn
        // down.
        goBack();
        // Cancels every request tagged with this activity, so no callback touches mWebView after
        // it is destroyed below.
        OkGo.getInstance().cancelTag(this);
        try {
            File webCacheDirectory = getApplicationContext().getCacheDir().getAbsoluteFile();
            WebStorage.getInstance().deleteAllData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearSslPreferences();
            mWebView.destroy();
            // Nulling the field after destroy lets later callbacks that check mWebView for null
            // skip their work.
            mWebView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initOSS() {
    }

    /**
     * Hook checked first by WebViewClientImpl; returning true makes it treat a URL as handled, and
     * since this always returns false every link falls through to the scheme and host rules.
     */
    protected boolean onShouldOverrideUrlLoading(String url) {
        return false;
    }
}
