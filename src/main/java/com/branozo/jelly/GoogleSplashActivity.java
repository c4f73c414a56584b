/*
 * Splash screen that makes sure the main expansion file for the current version code is on the
 * device and readable, then shows a short splash and opens the game activity named in manifest
 * meta-data. onCreate sets up the window, fires a one-off init request, reads the version code,
 * builds the views and calls checkExpansionAndPermissions. That method runs again after read and
 * phone-state grants, after a return from system settings and after a completed download. A
 * missing file starts the downloader service, whose state and progress callbacks drive the
 * dashboard through the client stub connected between onStart and onStop. While downloading,
 * character images slide in and out in an endless random chain of animator sets, and denied
 * permissions lead to a rationale dialog or a settings dialog, one dialog at a time.
 */
package com.branozo.jelly;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.mfp.jelly.release.R;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.AndroidUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GoogleSplashActivity extends Activity implements IDownloaderClient, Animation.AnimationListener, ActivityCompat.OnRequestPermissionsResultCallback {
    static final String LOG_TAG = "GoogleSplashActivity";

    /**
     * Base init URL; sendInitRequest appends device ID, package, version name, model, API level,
     * release, build user and locale parameters to it.
     */
    private final String INIT_URL = "http://init.example/init?ukey=YOUR_INIT_KEY";

    /**
     * Request codes that onRequestPermissionsResult uses to tell which of the three permission
     * prompts answered.
     */
    private static final int PERMISSION_STORAGE_READ_REQUEST_CODE = 1001;
    private static final int PERMISSION_STORAGE_WRITE_REQUEST_CODE = 1002;
    private static final int PERMISSION_READ_PHONE_REQUEST_CODE = 1003;

    /**
     * Request code for the app-details settings screen; onActivityResult re-runs
     * checkExpansionAndPermissions when it returns, whatever the result code.
     */
    private static final int SYSTEM_SETTING_CODE = 50000;

    private TextView _statusText;
    private TextView _progressPercent;
    private ProgressBar _progressBar;
    private View _downloaderDashboard;
    private LinearLayout _container;

    // Animation
    private static final int TIME_DURATION = 2000;
    /**
     * Created in onCreate; runs the delayed game launch and the delayed exit after the user
     * refuses to open settings.
     */
    private Handler _handler;

    /**
     * Last state passed to onDownloadStateChanged, so a repeated state is ignored; -1 before the
     * first callback.
     */
    private int _status = -1;
    /**
     * Client stub that receives downloader callbacks; created in initializeDownloadUI, so it is
     * replaced whenever that method runs again.
     */
    private IStub _downloaderClientStub;
    /**
     * Proxy for the download service, set once the stub connects.
     */
    private IDownloaderService _remoteService;
    /** True between onStart and onStop, while the stub is connected. */
    private boolean _isStarted = false;

    /**
     * Version code used to build the expansion file name; stays 1 if the package lookup fails.
     */
    private int _versionCode = 1;

    /**
     * Set while a dialog from showAlertDialog is showing so no second one opens; the dialogs are
     * not cancelable, so only a button click ends them, and the positive listeners reset this
     * flag.
     */
    private boolean _isAlertDialogOn = false;

    /**
     * 进入动画
     */
    private ObjectAnimator leftInAnimation,rightInAnimation,topInAnimation;
    /**
     * 等待动画
     */
    private ValueAnimator leftWaitAnimation,rightWaitAnimation,topWaitAnimation;
    /**
     * 退出动画
     */
    private ObjectAnimator leftOutAnimation,rightOutAnimation,topOutAnimation;
    /**
     * Three-step list for the current character animation, rebuilt by each left, right or top
     * method.
     */
    private List<Animator> animatorList;
    /**
     * Current character animator set; each new round overwrites it, and onDestroy cancels
     * whichever one is current.
     */
    private AnimatorSet animatorSet;

    /**
     * Character images moved by the random animations; bound in initializeDownloadUI.
     */
    private ImageView ivBingo,ivDragon,ivMonster,ivWitch;

    /**********************  Download  *******************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky full screen is available from KitKat on; older versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }

        // Keeps the display awake while this activity is in front, so it won't sleep during the
        // download or splash.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // animation
        _handler = new Handler();


        // Send Init Request
        try{
            // Any exception from the init request is swallowed so startup continues without it.
            sendInitRequest();
        }
        catch (Exception e) {}

        // get package version code
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Read before the expansion check because the expected file name is built from this
            // version code, and the views must exist before the check touches them.
            _versionCode = info.versionCode;
        }
        catch (Exception e) {
            // do nothing.
        }

        // Initialize layout about downloader UI
        initializeDownloadUI();

        // check permission and expansion
        checkExpansionAndPermissions();
    }

    /**
     * Decides the next step from the file state: missing means download (needs write access),
     * present but unreadable means ask for read access, readable means ask for phone-state access
     * and then show the splash. Each grant, return from settings or completed download brings the
     * flow back here, so each pass moves one step forward.
     */
    private void checkExpansionAndPermissions() {
        // check xAPK files
        if (!xAPKFilesDelivered()) {
            // check write permission
            if (Helpers.canWriteOBBFile(this)) {
                // do download
                launchDownloader();
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Without write access on Android M and up, the download waits for
                // onRequestPermissionsResult; below M no prompt is made here.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSION_STORAGE_WRITE_REQUEST_CODE);
            }


            // show download UI
            _downloaderDashboard.setVisibility(View.VISIBLE);
            // This background is set only on the download path.
            _container.setBackgroundResource(R.drawable.activity_bg);

            // Starts a chain: each character animation picks the next one when it ends, until the
            // activity is destroyed.
            randomShowAnimation();
        }
        else
        {
            // The file exists but Helpers reports it unreadable, so read access is requested; a
            // grant re-enters this method.
            if (!xAPKFilesReadable())
            {
                // The download dashboard is hidden on both file-present paths.
                _downloaderDashboard.setVisibility(View.GONE);
                // check read permission
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            PERMISSION_STORAGE_READ_REQUEST_CODE);

                }
            }
            else
            {
                // The file is usable; only phone-state access stands between here and the splash.
                _downloaderDashboard.setVisibility(View.GONE);
                // check read phone permission
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.READ_PHONE_STATE
                            },
                            PERMISSION_READ_PHONE_REQUEST_CODE);

                }
                else {
                    // show splash view
                    doSplashAnimation();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        // Connects the stub so the service's callbacks reach this activity while it is visible.
        if (null != _downloaderClientStub) {
            _downloaderClientStub.connect(this);
        }
        _isStarted = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (null != _downloaderClientStub) {
            // Disconnects so no callbacks arrive while the activity is not visible.
            _downloaderClientStub.disconnect(this);
        }
        _isStarted = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Ends the characters' animation chain: without its listener the cancel starts no next one.
        if (null != animatorSet) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each grant re-enters the flow at the step that needed it; a denial goes to the matching
        // request method, which shows a rationale dialog or sends the user to settings.
        switch (requestCode) {
            case PERMISSION_STORAGE_READ_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    checkExpansionAndPermissions();
                } else {
                    // permission denied, ask again
                    requestStorageReadPermission();
                }
                return;
            }
            // A write grant goes straight to launchDownloader instead of re-checking, since this
            // code is only requested when the file was missing.
            case PERMISSION_STORAGE_WRITE_REQUEST_CODE:
            {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, start download
                    launchDownloader();
                } else {
                    // permission denied, ask again
                    requestStorageWritePermission();
                }
                return;
            }
            case PERMISSION_READ_PHONE_REQUEST_CODE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    checkExpansionAndPermissions();
                } else {
                    // permission denied, ask again
                    requestReadPhonePermission();
                }
                return;
            }
            // Unknown request codes are ignored.
            default:

            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from settings re-checks everything, since the user may or may not have granted
        // the permission there.
        if (requestCode == SYSTEM_SETTING_CODE) {
            checkExpansionAndPermissions();
        }
    }


    /**
     * When the system says a rationale is due, shows a dialog whose button asks for read access
     * again; otherwise, as after the user chose not to be asked again, it offers the settings
     * dialog instead.
     */
    private void requestStorageReadPermission()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showAlertDialog(getString(com.branozo.onesdk.R.string.permission_alert_title), getString(com.branozo.onesdk.R.string.permission_alert_msg_title_storage) + "\n" + getString(com.branozo.onesdk.R.string.permission_alert_msg_content_storage) + "\n\n", getString(com.branozo.onesdk.R.string.permission_alert_yes_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    _isAlertDialogOn = false;
                                    ActivityCompat.requestPermissions(GoogleSplashActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE_READ_REQUEST_CODE);
                                }
                            }
            );
        }
        else
        {
            showAlertDialogToSetting();
        }
    }

    /**
     * Same pattern as requestStorageReadPermission for write access, with the storage message and
     * the write request code.
     */
    private void requestStorageWritePermission()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showAlertDialog(getString(com.branozo.onesdk.R.string.permission_alert_title), getString(com.branozo.onesdk.R.string.permission_alert_msg_title_storage) + "\n" + getString(com.branozo.onesdk.R.string.permission_alert_msg_content_storage) + "\n\n", getString(com.branozo.onesdk.R.string.permission_alert_yes_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    _isAlertDialogOn = false;
                                    ActivityCompat.requestPermissions(GoogleSplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_WRITE_REQUEST_CODE);
                                }
                            }
            );
        }
        else
        {
            showAlertDialogToSetting();
        }
    }

    /**
     * Same pattern for phone-state access, using the phone message texts.
     */
    private void requestReadPhonePermission()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            showAlertDialog(getString(com.branozo.onesdk.R.string.permission_alert_title), getString(com.branozo.onesdk.R.string.permission_alert_msg_title_phone) + "\n" + getString(com.branozo.onesdk.R.string.permission_alert_msg_content_phone) + "\n\n", getString(com.branozo.onesdk.R.string.permission_alert_yes_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    _isAlertDialogOn = false;
                                    ActivityCompat.requestPermissions(GoogleSplashActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_READ_PHONE_REQUEST_CODE);
                                }
                            }
            );
        }
        else
        {
            showAlertDialogToSetting();
        }
    }

    /**
     * Creates a new downloader stub, inflates the layout and rebinds every view field;
     * launchDownloader calls it again, so the stub and views are swapped for new ones at that
     * point.
     */
    private void initializeDownloadUI() {
        // The stub only connects in onStart or launchDownloader, not here.
        _downloaderClientStub = DownloaderClientMarshaller.CreateStub(GoogleSplashActivity.this, ExpansionDownloaderService.class);
        setContentView(R.layout.jellyblast_splash_activity);
        _container = (LinearLayout)(findViewById(R.id.id_splash_layout));
        _downloaderDashboard = findViewById(R.id.llyt_downloader_dashboard);
        _progressBar = (ProgressBar) findViewById(R.id.progressbar);
        _statusText = (TextView) findViewById(R.id.tv_status);
        _progressPercent = (TextView) findViewById(R.id.tv_progress);

        ivBingo = (ImageView)findViewById(R.id.iv_bingo);
        ivDragon = (ImageView)findViewById(R.id.iv_dragon);
        ivMonster = (ImageView)findViewById(R.id.iv_monster);
        ivWitch = (ImageView)findViewById(R.id.iv_witch);
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Wraps the service's messenger in a proxy and sends back this client's messenger, so
        // state and progress callbacks are routed here.
        _remoteService = DownloaderServiceMarshaller.CreateProxy(m);
        _remoteService.onClientUpdated(_downloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Only a state change updates the UI; duplicates are skipped.
        if (_status != newState) {
            _status = newState;

            // The status text comes from the library's string table for the state.
            _statusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));

            // The dashboard stays visible unless a case below hides it; indeterminate decides
            // whether the bar spins or shows progress.
            boolean showDashboard = true;
            boolean indeterminate;
            switch (newState) {
                case IDownloaderClient.STATE_IDLE:
                    // STATE_IDLE means the service is listening, so it's
                    // safe to start making calls via _remoteService.
                    indeterminate = true;
                    break;
                case IDownloaderClient.STATE_CONNECTING:
                case IDownloaderClient.STATE_FETCHING_URL:
                    showDashboard = true;
                    indeterminate = true;
                    break;
                case IDownloaderClient.STATE_DOWNLOADING:
                    showDashboard = true;
                    indeterminate = false;
                    break;
                case IDownloaderClient.STATE_FAILED_UNLICENSED:
                    showDashboard = false;
                    indeterminate = false;
                    break;
                case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                    // No break: these two cellular cases fall through and also set indeterminate
                    // to false.
                    showDashboard = false;
                case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                    indeterminate = false;
                    break;
                case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
                case IDownloaderClient.STATE_PAUSED_NEED_WIFI:
                    showDashboard = false;
                    indeterminate = false;
                    break;
                // Roaming and missing storage keep the dashboard visible with a determinate bar.
                case IDownloaderClient.STATE_PAUSED_ROAMING:
                case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                    indeterminate = false;
                    break;
                case IDownloaderClient.STATE_COMPLETED:
                    // Completion re-runs the check, which now finds the file and moves on to the
                    // read and phone-state steps; the return skips the dashboard update below.
                    checkExpansionAndPermissions();
                    return;
                // Unknown states show the dashboard with a spinning bar.
                default:
                    indeterminate = true;
                    showDashboard = true;
            }
            int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
            // Visibility is only set when it differs.
            if (_downloaderDashboard.getVisibility() != newDashboardVisibility) {
                _downloaderDashboard.setVisibility(newDashboardVisibility);
            }

            _progressBar.setIndeterminate(indeterminate);
        }
    }

    /**
     * Asks Helpers whether the main expansion file named from _versionCode exists, with an
     * expected size of 0 and no delete on mismatch.
     */
    boolean xAPKFilesDelivered() {
            String fileName = Helpers.getExpansionAPKFileName(this, true, _versionCode);
            if (!Helpers.doesFileExist(this, fileName, 0, false))
                return false;
        return true;
    }

    /**
     * Uses the same main-file name as xAPKFilesDelivered and returns false only for the one status
     * value marked below; any other status counts as readable.
     */
    boolean xAPKFilesReadable() {
            String fileName = Helpers.getExpansionAPKFileName(this, true, _versionCode);
            // status 2 marks a file that cannot be read
            if (Helpers.getFileStatus(this, fileName) == 2)
                return false;
        return true;
    }

    /**
     * Starts the expansion download service if a download is required and
     * shows the download UI.
     */
    private void launchDownloader() {
        // Builds a notification PendingIntent that reopens this activity with the launch intent's
        // action and categories, then asks the library to start the service if the file still
        // needs downloading.
        try {
            Intent launchIntent = GoogleSplashActivity.this.getIntent();
            Intent intentToLaunchThisActivityFromNotification = new Intent(GoogleSplashActivity.this, GoogleSplashActivity.this.getClass());
            // NEW_TASK with CLEAR_TOP so tapping the notification brings back this activity
            // instead of stacking another copy.
            intentToLaunchThisActivityFromNotification.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            // Categories can be null when the launch intent has none.
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }

            // Build PendingIntent used to open this activity from
            // Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(GoogleSplashActivity.this,
                    0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            // Request to start the download
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                    pendingIntent, ExpansionDownloaderService.class);

            // When no download is required nothing changes here, and the current stub and views
            // stay in place.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // The DownloaderService has started downloading the files,
                // show progress. Once onStart has run, the stub being replaced lets go of the
                // service and the new one connects here; before that, onStart connects it.
                if (_isStarted) {
                    _downloaderClientStub.disconnect(this);
                }
                initializeDownloadUI();
                if (_isStarted) {
                    _downloaderClientStub.connect(this);
                }
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the library's own package lookup can throw here; the error is logged and the
            // activity stays as it is.
            Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Byte counts are shifted right by 8 (divided by 256) so long totals fit ProgressBar's int
        // range; a 1,048,576-byte total gives a max of 4096.
        _progressBar.setMax((int) (progress.mOverallTotal >> 8));
        _progressBar.setProgress((int) (progress.mOverallProgress >> 8));
        // The percentage uses the unshifted values with integer division: 786,432 of 1,048,576
        // bytes shows 75%.
        _progressPercent.setText(Long.toString(progress.mOverallProgress
                * 100 /
                progress.mOverallTotal) + "%");
    }

    /**
     * Reads a class name from the main_game_activity meta-data, loads it by reflection and starts
     * it with fade transitions looked up by resource name, then finishes this activity; a missing
     * name or class only logs an error and leaves the splash open.
     */
    private void startGameActivity(){
        String strMainGameActivity = AndroidUtil.getMetaValue(this, "main_game_activity");

        if (TextUtils.isEmpty(strMainGameActivity)) {
            Log.e(getLocalClassName(), "It does not find main game activity! You should write main_game_activity meta in AndroidManifest!");
        }
        else {
            Class<?> mainGameActivityClass = null;
            try {
                mainGameActivityClass = Class.forName(strMainGameActivity);
            } catch (ClassNotFoundException e) {
                Log.e(getLocalClassName(), "no proxy class found for:" + strMainGameActivity);
            }

            if (mainGameActivityClass == null) {
                Log.e(getLocalClassName(), "It does not find main game activity! Your project should have the class " + strMainGameActivity + "which match meta-data main_game_activity in AndroidManifest!");
            }
            else {
                startActivity(new Intent(this, mainGameActivityClass));
                Resources res = getResources();
                // getIdentifier returns 0 for a missing animation resource, and 0 means no
                // animation for that side of the transition.
                overridePendingTransition(res.getIdentifier("alphain", "anim", getPackageName()),res.getIdentifier("alphaout", "anim", getPackageName()));
                finish();
            }
        }
    }

    /**
     * The alpha animation runs from 1.0 to 1.0, so the layout stays fully opaque for
     * TIME_DURATION; the listener methods are empty, and the game starts from the handler after
     * the same 2000 ms.
     */
    private void doSplashAnimation(){
        AlphaAnimation alphaAnimation=new AlphaAnimation(1.0F, 1.0F);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setDuration(TIME_DURATION);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(this);
        findViewById(R.id.id_splash_layout).setAnimation(alphaAnimation);

        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameActivity();
            }
        }, TIME_DURATION);
    }
    /**
     * Listener callbacks required by the interface; nothing here reacts to the splash animation.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Offers the app-details settings screen: Yes opens it for a result handled in
     * onActivityResult, No shows a toast, waits TIME_DURATION (2000 ms) and then finishes and
     * kills the process.
     */
    private void showAlertDialogToSetting()
    {
        showAlertDialog(getString(com.branozo.onesdk.R.string.setting_alert_title), getString(com.branozo.onesdk.R.string.setting_alert_msg), getString(com.branozo.onesdk.R.string.setting_alert_yes_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                _isAlertDialogOn = false;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, SYSTEM_SETTING_CODE);
                            }
                        },
                getString(com.branozo.onesdk.R.string.setting_alert_no_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Toast.makeText(GoogleSplashActivity.this, "Jelly Blast must need this permission!", Toast.LENGTH_SHORT).show();
                                // The No listener never resets _isAlertDialogOn, so no other
                                // dialog can open during the 2000 ms before the process ends.
                                _handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }, TIME_DURATION);
                            }
                        });
    }

    /**
     * Single-button form: the empty noText and null listener make the full version skip the
     * negative button.
     */
    private void showAlertDialog(String title, String message, String yesText, DialogInterface.OnClickListener yesListener)
    {
        showAlertDialog(title, message, yesText, yesListener, "", null);
    }

    private void showAlertDialog(String title, String message, String yesText, DialogInterface.OnClickListener yesListener, String noText, DialogInterface.OnClickListener noListener)
    {
        // A request while another dialog is up is dropped, not queued.
        if (!_isAlertDialogOn) {
            _isAlertDialogOn = true;
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            if (!TextUtils.isEmpty(noText) && noListener != null) {
                build.setNegativeButton(noText,noListener);
            }
            build.setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(yesText, yesListener)
                    .show();

        }
    }

    /**
     * Only for one specific package name, builds a GET URL from device and build details and
     * queues it with Volley; both response listeners ignore the outcome.
     */
    private void sendInitRequest()
    {
        String packageName = getPackageName();

        if ("com.jellyblast.cmcm".equals(getPackageName())) {
            String url = INIT_URL;
            try {
                // A failure reading the device ID just leaves that parameter out.
                url = url + "&deviceID=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                // do nothing
            }
            url = url + "&package=" + packageName;

            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
                // If the package is not found, the ver parameter is omitted.
                url = url + "&ver=" + packageInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
            }

            try {
                // Model and build user are URL-encoded, the other values are appended as they are;
                // one failure skips the rest of this block.
                url = url + "&model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
                url = url + "&api=" + android.os.Build.VERSION.SDK_INT;
                url = url + "&android=" + android.os.Build.VERSION.RELEASE;
                url = url + "&name=" + URLEncoder.encode(android.os.Build.USER, "UTF-8");
                url = url + "&locale=" + Locale.getDefault().toString();
            }
            catch (Exception e) { }

            // The retry policy set below starts at a 2500 ms timeout, retries up to 10 times and,
            // with a multiplier of 1.0, doubles the timeout on each retry (2500, 5000, 10000 ms
            // and so on).
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // add nothing to do.
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // add nothing to do.
                }
            });
            //设置请求超时2.5秒
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,10,1.0f));

            NetworkVolleyManager.getInstance(this).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Picks one of four character animations at random and starts it; each animator set's end
     * listener calls back here, so the chain runs until onDestroy strips the listener or the
     * activity is destroyed.
     */
    private void randomShowAnimation(){
        if (isDestroyed()) {
            return;
        }
        Random random = new Random();
        // nextInt(4) gives 0 to 3, so the % 4 leaves it unchanged and + 1 maps it to cases 1 to 4;
        // default is not reached.
        int animationType = random.nextInt(4) % 4 + 1;
        switch (animationType) {
            case 1:
                topAnimation(ivDragon);
                break;
            case 2:
                rightAnimation(ivBingo);
                break;
            case 3:
                // Monster and witch both use the left slide.
                leftAnimation(ivMonster);
                break;
            case 4:
                leftAnimation(ivWitch);
                break;
            default:
                break;
        }

    }

    /**
     * Slides the view in from the right: it measures its natural width, moves from a full-width
     * offset to a third of it over 1500 ms, holds 1500 ms, then slides back out over 2000 ms,
     * about 5 seconds per round.
     */
    private void rightAnimation(View aimView)
    {
        aimView.setVisibility(View.VISIBLE);
        // Measures with no width limit (and a height spec of 0) so the width is known before
        // layout.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        aimView.measure(w, 0);
        int width = aimView.getMeasuredWidth();

        // Integer division: a 300 px wide view goes 300 to 100 px, reaching 100 halfway through
        // the 1500 ms, and the repeated last keyframe holds it there.
        rightInAnimation = ObjectAnimator.ofFloat(aimView, "translationX", new float[]{width, width / 3, width / 3});
        rightInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rightInAnimation.setDuration(1500);

        rightOutAnimation = ObjectAnimator.ofFloat(aimView, "translationX", new float[]{width / 3,width, width});
        rightOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rightOutAnimation.setDuration(2000);

        // A target-less animator that only spends 1500 ms, acting as the pause between in and out.
        rightWaitAnimation= ValueAnimator.ofFloat(0,1);
        rightWaitAnimation.setDuration(1500);

        animatorList = new ArrayList<Animator>();
        animatorList.add(rightInAnimation);
        animatorList.add(rightWaitAnimation);
        animatorList.add(rightOutAnimation);

        animatorSet = new AnimatorSet();
        // When the set ends, the next random animation starts.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                randomShowAnimation();

            }
        });
        // In, wait and out run one after another.
        animatorSet.playSequentially(animatorList);
        animatorSet.start();

    }

    /**
     * Mirror of rightAnimation with negative offsets, so the view enters from the left edge.
     */
    private void leftAnimation(View aimView){
        aimView.setVisibility(View.VISIBLE);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        aimView.measure(w, 0);
        int width = aimView.getMeasuredWidth();

        // A 300 px wide view goes -300 to -100 px, reaching it halfway through the 1500 ms.
        leftInAnimation = ObjectAnimator.ofFloat(aimView, "translationX", new float[]{-width, -width / 3, -width / 3});
        leftInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        leftInAnimation.setDuration(1500);

        leftOutAnimation = ObjectAnimator.ofFloat(aimView, "translationX", new float[]{-width / 3, -width, -width});
        leftOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        leftOutAnimation.setDuration(2000);

        leftWaitAnimation= ValueAnimator.ofFloat(0,1);
        leftWaitAnimation.setDuration(1500);

        animatorList=new ArrayList<Animator>();
        animatorList.add(leftInAnimation);
        animatorList.add(leftWaitAnimation);
        animatorList.add(leftOutAnimation);
        animatorSet=new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                randomShowAnimation();

            }
        });
        animatorSet.playSequentially(animatorList);
        animatorSet.start();

    }

    /**
     * Same three-step pattern on translationY, driven by the measured height, so the view drops in
     * from above.
     */
    private void topAnimation(View aimView){
        aimView.setVisibility(View.VISIBLE);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        aimView.measure(w, 0);
        int height = aimView.getMeasuredHeight();

        // A 240 px tall view goes -240 to -80 px.
        topInAnimation = ObjectAnimator.ofFloat(aimView, "translationY", new float[]{-height, -height / 3, -height / 3});
        topInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        topInAnimation.setDuration(1500);

        topOutAnimation = ObjectAnimator.ofFloat(aimView, "translationY", new float[]{-height / 3, -height, -height});
        topOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        topOutAnimation.setDuration(2000);

        topWaitAnimation= ValueAnimator.ofFloat(0,1);
        topWaitAnimation.setDuration(1500);

        animatorList=new ArrayList<Animator>();
        animatorList.add(topInAnimation);
        animatorList.add(topWaitAnimation);
        animatorList.add(topOutAnimation);
        animatorSet=new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                randomShowAnimation();

            }
        });
        animatorSet.playSequentially(animatorList);
        animatorSet.start();
    }

}
