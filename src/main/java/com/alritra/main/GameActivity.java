/*
 * Hosts a Cocos2d-x game. Before the engine starts, it removes and re-extracts compressed native
 * library and resource archives from the assets, then loads the native library from the extracted
 * file or from the packaged library. Lifecycle events go to the SDK singleton, and foreground
 * state goes to FrameworkHelper. Launch intent data, push messages, orientation changes and image
 * results are relayed to the game, with those game callbacks posted onto the GL thread. The image
 * flows store their purpose and target directory in fields before starting an activity, and
 * onActivityResult reads those fields when the result arrives.
 */
package com.alritra.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.hu.andun7z.AndUn7z;
import com.alritra.fish.liebao.R;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.PicUriUtil;
import com.alritra.framework.util.ScreenLock;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.libs.sdk.SNSDelegate;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity implements TYPushManager.TYPushObserver {
    private static String TAG = GameActivity.class.getSimpleName();
    //Photo
    private static final int IMAGE_REQUEST_CODE = 10010;
    private static final int CUTIMAGE_REQUEST_CODE=10011;
    private static final int USER_POST_LIFE_PIC=10012;
    /**
     * Values for pickImagePurpose_. When a crop result arrives, they decide whether the image
     * becomes the SDK avatar or is resaved under pickSavePath_.
     */
    private final int PICK_IMG_SDK_CUSTOM_AVATAR = 0;
    private final int PICK_IMG_RESAVE = 1;
    /**
     * Set by pickAndResavePhoto and setUserCustomAvatar. Its default of 0 equals
     * PICK_IMG_SDK_CUSTOM_AVATAR, so a crop result with no prior call is treated as an avatar.
     */
    private int pickImagePurpose_;

    private final int OPEN_CAMERA_CODE = 1001;
    ScreenLock screenLock_ = null;

    /**
     * Starts as landscape. changeViewMode keeps this flag and viewModeID_ together: 0 means
     * landscape and 1 means portrait.
     */
    private boolean isLandscape_=true;
    private int viewModeID_=0;
    /**
     * Set by every changeViewMode call and cleared on the GL thread by onFinishViewChanged. The
     * game is told about the new mode only while it is set.
     */
    boolean gameChangeViewModeFlag_=false;
    /**
     * Directory given to openCamera, read back when the camera result arrives.
     */
    private String imgFilePath_ = null;
    /**
     * Directory given to pickAndResavePhoto, where the cropped image is saved as a PNG.
     */
    private String pickSavePath_=null;
    boolean isPause_ = false;
    private ImageView splashView_ = null;

    /**
     * Fixed for this activity instance, so startPhotoZoom and the later crop result both build the
     * same file path through getCropFilePath.
     */
    private String cropPicPath_ = (UUID.randomUUID().toString()) + ".jpg";

    /**
     * Archive cleanup and extraction run before super.onCreate, so the extracted files are in
     * place before onLoadNativeLibraries loads from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If either archive is missing from the assets, both extracted folders are removed.
        // un7zGameRes then extracts only the archives that are still shipped.
        do7zClean();
        un7zGameRes();
        super.onCreate(savedInstanceState);
        hideNavigationBar();

        // The splash image is laid over the base class frame layout at full size and stays until
        // hideSplashView is called.
        splashView_ = new ImageView(this);
        ViewGroup.LayoutParams splashLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView_.setLayoutParams(splashLayoutParams);
        splashView_.setImageResource(R.drawable.splash_alritra);
        splashView_.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(splashView_);

        // The lock is acquired in onResume and released in onPause.
        screenLock_ = new ScreenLock(this);
        FrameworkHelper.init();
        FrameworkHelper.setIsForeGround(true);
        FrameworkHelper.setIsGameForeGround(true);
        // onNewIntent repeats these two calls for intents delivered later.
        ParseSchemeUrl(getIntent());
        ParseBootParams(getIntent());
        // Registers this activity so push messages arrive in onReceivePushMsg.
        TYPushManager.getInstance().setObserver(this);
    }

    protected void do7zClean(){
        // The helper context is set first, because this runs ahead of super.onCreate and
        // FrameworkHelper.init.
        FrameworkHelper.setContext(this);
        // Example: resources.7z is shipped but the library archive is not, so both the lib and
        // resources folders are deleted, and only resources are extracted again.
        if(!FileManager.getInstance().isAssetsFileExist(this, "libtuyoogame.so.7z") || !FileManager.getInstance().isAssetsFileExist(this, "resources.7z")) {
            File libFile = new File(FileManager.getInstance().getGameLibPath(this));
            if(libFile.exists()){
                FileManager.getInstance().deleteAllFile(libFile);
            }
            File resourcesFile = new File(FileManager.getInstance().getGameResourcesPath(this));
            if(resourcesFile.exists()){
                FileManager.getInstance().deleteAllFile(resourcesFile);
            }
        }
    }
    /*
     * if the asset archives libtuyoogame.so.7z / resources.7z exist
     * and are not extracted yet, extract them to the game files dir
     */
    protected void un7zGameRes(){
        String cacheResPath = FileManager.getInstance().getGameFilesPath(this);
        File libFile = new File(FileManager.getInstance().getGameLibPath(this));
        // An existing extracted file is kept as it is; only do7zClean removes it. Both archives
        // extract into the same game files directory.
        if(!libFile.exists() && FileManager.getInstance().isAssetsFileExist(this,"libtuyoogame.so.7z")) {
            Log.d(TAG, "unzip libtuyoogame.so.7z");
            AndUn7z.extractAssets(this,"libtuyoogame.so.7z",cacheResPath);
        }
        File resourcesFile = new File(FileManager.getInstance().getGameResourcesPath(this));
        if(!resourcesFile.exists() && FileManager.getInstance().isAssetsFileExist(this,"resources.7z")) {
            Log.d(TAG, "unzip resources.7z");
            AndUn7z.extractAssets(this,"resources.7z",cacheResPath);
        }
    }
    /*
     * load the extracted libtuyoogame.so when the asset archive is shipped
     */
    @Override
    protected void onLoadNativeLibraries() {
        // System.load needs the absolute path of the extracted file and throws
        // UnsatisfiedLinkError if that file is absent.
        if(FileManager.getInstance().isAssetsFileExist(this, "libtuyoogame.so.7z")){
            Log.d(TAG, "load "+FileManager.getInstance().getGameLibPath(this));
            System.load(FileManager.getInstance().getGameLibPath(this));
        }else{
            //default load libtuyoogame.so
            Log.d(TAG, "load tuyoogame");
            System.loadLibrary("tuyoogame");
        }
    }

    /**
     * From KitKat on, immersive sticky mode hides both the status and navigation bars. From Ice
     * Cream Sandwich up to KitKat, only the navigation bar is hidden. Below that, nothing changes.
     * onResume calls this again, so the flags are reapplied each time the activity returns.
     */
    private void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            winParams.systemUiVisibility = bits;
            window.setAttributes(winParams);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            winParams.systemUiVisibility = bits;
            window.setAttributes(winParams);
        }
    }

    private void ParseSchemeUrl(Intent intent) {
        // The Uri is null when the intent carries no data, and it is passed on as it is.
        Uri uri = intent.getData();
        FrameworkHelper.setSchemeData(uri);
    }

    private void ParseBootParams(Intent intent) {
        // Null when the extra is absent, and passed on as it is.
        String info = intent.getStringExtra("tuyoofishcmd");
        FrameworkHelper.setBootParams(info);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that the getIntent calls below read the new intent, not the
        // launch intent.
        setIntent(intent);
        SDKAPI.getIns().onNewIntent(intent);
        ParseSchemeUrl(getIntent());
        ParseBootParams(getIntent());
    }

    @Override
    protected void onPause() {
        Log.d(TAG, ">>onPause");
        super.onPause();
        MobclickAgent.onPause(this);
        screenLock_.releaseLock();

        // Unlike onPause, onResume sets only the general foreground flag back to true;
        // setIsGameForeGround(true) is called only in onCreate.
        isPause_ = true;
        FrameworkHelper.setIsForeGround(false);
        FrameworkHelper.setIsGameForeGround(false);
        SDKAPI.getIns().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, ">>>onResume");
        super.onResume();
        MobclickAgent.onResume(this);
        screenLock_.acquireLock();
        hideNavigationBar();

        isPause_ = false;
        FrameworkHelper.setIsForeGround(true);
        SDKAPI.getIns().onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, ">>>onDestroy");
        super.onDestroy();
        SDKAPI.getIns().onActivityDestroy(this);
    }

    @Override
    public void onStart() {
        Log.d(TAG, ">>>onStart");
        super.onStart();

        // Each lifecycle callback here reaches the SDK singleton after the super call.
        SDKAPI.getIns().onActivityStart(this);
    }

    @Override
    public void onStop() {
        Log.d(TAG, ">>>onStop");
        super.onStop();

        SDKAPI.getIns().onActivityStop(this);
    }

    @Override
    public void onRestart() {
        Log.d(TAG, ">>>onRestart");
        super.onRestart();

        SDKAPI.getIns().onActivityRestart(this);
        // Set again after the restart persisted the launch intent's push, which it hands over.
        TYPushManager.getInstance().setObserver(this);
    }


    @Override
    public void onReceivePushMsg(String msg, String key, String payLoad, int state) {
        //如果群推的msg,key为空，给个默认值，避免在jni 回调中转换为字符出错（捕捉不到的异常，全局crash）
        final String fstrMsg = Validator.isValidString(msg) ? msg : "";
        final String fPayLoad = Validator.isValidString(payLoad) ? payLoad : "";
        // Example: key "abc" becomes "abc|TYPUSH", and a null or invalid key becomes "|TYPUSH".
        final String fstrKey = (Validator.isValidString(key) ? key : "") + "|TYPUSH";
        final int fState = state;
        // The values are copied into finals for the Runnable, and the notification is handed to
        // the game on the GL thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onHandleRemoteNotification(fstrMsg, fstrKey, fPayLoad, fState);
            }
        });
    }

    public int getViewModeID() {
        return viewModeID_;
    }

    public void setViewModeID(int viewModeID) {
        viewModeID_ = viewModeID;
    }

    /**
     * 2 toggles between the orientations, 0 forces landscape, and 1 forces portrait. Any other
     * value changes nothing. The flag is set in every case. Example: landscape with 2 requests
     * portrait and sets viewModeID_ to 1.
     */
    public void changeViewMode(int orientation) {
        gameChangeViewModeFlag_ = true;
        if (orientation == 2) {
            if (!isLandscape_) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isLandscape_ = true;
                setViewModeID(0);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape_ = false;
                setViewModeID(1);
            }
        } else {
            if (orientation == 0) {
                if(!isLandscape_) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    isLandscape_ = true;
                    setViewModeID(0);
                }
            }

            if(orientation == 1) {
                if(isLandscape_) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isLandscape_ = false;
                    setViewModeID(1);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged====================");
        // notify the game after a short delay
        // The runnable runs on the main looper 100 ms after the change, then moves to the GL
        // thread.
        new android.os.Handler().postDelayed(
            new Runnable() {
                public void run() {
                    onFinishViewChanged();
                }
            },
            100);
    }

    public void onFinishViewChanged() {
        Log.d(TAG, "onFinishViewChanged====================");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // This mode is the inverse of viewModeID_: landscape sends 1 and portrait sends 0.
                // Example: after changeViewMode(1), viewModeID_ is 1 and the game gets 0.
                int mode = isLandscape_?1:0;
                if(gameChangeViewModeFlag_) {
                    FrameworkHelper.onChangeViewMode(mode);
                }
                // The flag is cleared after the check, so one changeViewMode call yields at most
                // one notification.
                gameChangeViewModeFlag_ = false;
            }
        });
    }

    public void pickAndResavePhoto(String path) {
        // The path and purpose must be stored before starting, because the IMAGE_REQUEST_CODE
        // result leads to a crop, and the crop result reads both. If no picker resolves, nothing
        // starts and the game gets no callback.
        pickSavePath_ = path;
        pickImagePurpose_ = PICK_IMG_RESAVE;
        Intent intent = new Intent();
        intent.setType("image/*");//选择图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode = " + requestCode);
        if (requestCode == OPEN_CAMERA_CODE) {
            if (resultCode != RESULT_OK) {
                // A cancelled or failed capture still reports back to the game, with success false
                // and the requested directory.
                finishOpenCamera(false, imgFilePath_);
                return;
            }
            Bundle extras = data.getExtras();
            // With no EXTRA_OUTPUT set, the camera returns only a thumbnail bitmap in the "data"
            // extra. That bitmap is saved as a PNG, and success means a non-empty path.
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            String fp = resaveBitmap(imgFilePath_, imageBitmap);
            finishOpenCamera(fp.length() > 0, fp);
        } else if(requestCode == USER_POST_LIFE_PIC && resultCode == RESULT_OK){
            if (null != data) {
                Uri selectedImage = data.getData();
                // The MediaStore DATA column gives the file path of the picked image. The cursor
                // is closed in finally even if reading fails.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,  filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            String picturePath = cursor.getString(columnIndex);
                            SNSDelegate.getInstance().postLifePicByPath(picturePath);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            // A null Uri, as returned by getSelectedPicUri, skips the crop step.
            Uri uri = getSelectedPicUri(data);
            if (uri != null) {
                startPhotoZoom(uri);
            } else {
                Log.e(TAG, "the uri is null!!!");
            }
        } else if (requestCode == CUTIMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if(null!=data){

                // On M+ the crop app writes to the EXTRA_OUTPUT file set in startPhotoZoom.
                // getCropFilePath rebuilds that same path from cropPicPath_. Older versions read the
                // inline bitmap supplied by "return-data".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String path = getCropFilePath();
                    File file = new File(path);
                    if (file.exists()) {
                        // When the crop file is absent, neither the avatar call nor the resave
                        // callback runs.
                        if (pickImagePurpose_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
                            SNSDelegate.getInstance().setUserAvatarByDir(path);
                        } else {
                            // decodeFile returns null for an unreadable file; resaveBitmap then
                            // returns "" and the game is told the save failed.
                            String fp = resaveBitmap(pickSavePath_, BitmapFactory.decodeFile(path));
                            finishPickSave(fp.length() > 0, fp);
                        }
                    }
                }else {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = bundle.getParcelable("data");
                        if (bitmap == null) {
                            Log.e(TAG, "获取自定义图片数据有误");
                            Toast.makeText(GameActivity.this, R.string.cut_image_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (pickImagePurpose_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
                                SNSDelegate.getInstance().setUserAvatarByFile(bitmap);
                            } else {
                                String fp = resaveBitmap(pickSavePath_, bitmap);
                                finishPickSave(fp.length() > 0, fp);
                            }
                        }
                    }
                }
            }else{
                Log.e(TAG, "剪裁图片有误");
                Toast.makeText(GameActivity.this, R.string.cut_image_cancel, Toast.LENGTH_SHORT).show();
            }

        }
        else {
            // 其它分享
            SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
        }
    }
    public void openCamera(String path) {
        Log.d(TAG, "open camera in game activity");
        imgFilePath_ = path;
        // The path is a directory; resaveBitmap appends the file name when the result comes back.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, OPEN_CAMERA_CODE);
        }
    }

    private void finishPickSaveInternal(final boolean success, final String savePath) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onFinishPickResave(success, savePath);
            }
        });
    }

    private void finishPickSave(final boolean success, final String savePath) {
        // The Handler uses the calling thread's looper, here the main thread. The callback moves
        // to the GL thread 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishPickSaveInternal(success, savePath);
            }
        }, 100);
    }

    private void finishOpenCameraInternal(final boolean success, final String savePath) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onFinishOpenCamera(success, savePath);
            }
        });
    }

    private void finishOpenCamera(final boolean success, final String savePath) {
        // Same 100 ms delay and GL thread handoff as finishPickSave.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishOpenCameraInternal(success, savePath);
            }
        }, 100);
    }

    private String resaveBitmap(String path, Bitmap bitmap) {
        // Builds path + separator + "IMG_<timestamp>.png"; for example, "/d" gives
        // "/d/IMG_<timestamp>.png". The timestamp is per second, so two saves in the same second
        // into one directory get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".png";
        String file = path + File.separator + imageFileName;
        FileManager fileOperator = FileManager.getInstance();
        fileOperator.setContext(this);
        boolean success = fileOperator.createFile(file);
        if (!success) {
            // An empty string means failure, and callers check its length.
            return "";
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // A null bitmap throws here, and the catch below turns that into "". PNG is lossless,
            // so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                // A flush failure is only printed, and the path is still returned.
                e.printStackTrace();
            }
        } catch (Exception e) {
            file = "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public void postLifePic(){


        // The result is handled in the USER_POST_LIFE_PIC branch, which passes the file path to
        // SNSDelegate.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intent,USER_POST_LIFE_PIC);
    }

    public void setUserCustomAvatar() {
        pickImagePurpose_ = PICK_IMG_SDK_CUSTOM_AVATAR;

        Intent intent=new Intent();
        intent.setType("image/*");//选择图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result goes through getSelectedPicUri and startPhotoZoom. The crop result then hands
        // the image to SNSDelegate as the avatar.
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    public void hideSplashView() {
        // INVISIBLE hides the splash but keeps it in the layout.
        splashView_.setVisibility(View.INVISIBLE);
    }


    private Uri getSelectedPicUri(final Intent data){
        Uri selectImgUri=data.getData();
        // From KitKat on, the content Uri is resolved to a file path. An empty path returns null.
        // A path whose file is missing keeps the original Uri; an existing file becomes a file
        // Uri.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            String strZoomPath = PicUriUtil.getPath(this, selectImgUri);
            if (!Validator.isValidString(strZoomPath)) {
                Log.e(TAG, "In Android 4.4, photo(upload)'s real path is null");
                return null;
            }else {
                Log.d(TAG, "In Android 4.4, photo(upload) real path is " + strZoomPath);
                File picFile = new File(strZoomPath);
                if (!picFile.exists()) {
                    Log.e(TAG, "In Android 4.4, photo(upload)'s real path is not right!!!!!");
                } else {
                    selectImgUri = Uri.fromFile(picFile);
                }
            }
        }

        return selectImgUri;
    }

    /**
     * 裁剪图片
     *
     * @param uri 图片uri
     */
    public void startPhotoZoom(Uri uri) {


        Log.d(TAG, "startPhotoZoom: pic uri is " + uri.toString());
        // Asks the crop app for a 1:1 square scaled to 128x128. The inline "return-data" bitmap is
        // what the pre-M result branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);

        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        }

        startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);
    }

    /**
     * Builds writable path + "//" + product + "//" + separator + cropPicPath_. For example, "/w"
     * and "p" give "/w//p///<uuid>.jpg". If "product" is missing from the config, the bare
     * writable path is returned.
     */
    private String getCropFilePath() {
        JSONObject jsonObject = SystemInfo.getInstance().getGameConfigJson();
        String path = FileManager.getInstance().getWritablePath(true);
        try {
            String productName = jsonObject.getString("product");
            path += "//" + productName + "//";
            // The directory is created before the file name is appended, so the parent folder
            // exists when the crop app writes the file.
            FileManager.getInstance().createDir(path);
            path += File.separator + cropPicPath_;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return path;
    }

    private Uri getTempUri() {
        String path = getCropFilePath();
        // Builds a file Uri from the same path that the M+ crop result branch checks.
        return Uri.fromFile(new File(path));
    }


}
