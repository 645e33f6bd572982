/*
 * Prepares each app process before any component runs. During attachBaseContext it enables
 * MultiDex and then fills Logger.classTags with a fixed tag string for each of many classes.
 * During onCreate it installs the default EventBus, points Logger's file output at the app log
 * directory, picks a log level from a debug preference and installs a process-wide
 * uncaught-exception handler. Android calls attachBaseContext before onCreate, so the tag table is
 * complete before any onCreate step runs. Monitor startup runs only in the process named after the
 * package, while the remaining initialization runs in any process once the agreement flag is set.
 */
package com.welvelix.wifimaster.application;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.jalmetix.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;
import com.jalmetix.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter;
import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.jalmetix.boost.appdiary.ui.activity.AppDiaryReportActivity;
import com.jalmetix.boost.applock.business.lockingscreen.AppLockingActivity;
import com.jalmetix.boost.applock.business.lockingscreen.FingerprintActivity;
import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.jalmetix.boost.applock.service.AppLockMonitorService;
import com.jalmetix.boost.applock.service.CleanLockedAppDBJobIntentService;
import com.jalmetix.boost.applock.ui.activity.AddAppLockActivity;
import com.jalmetix.boost.applock.ui.activity.AppLockMainActivity;
import com.jalmetix.boost.applock.ui.activity.AppLockSettingsActivity;
import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;
import com.jalmetix.boost.applock.ui.activity.ChooseLockPatternActivity;
import com.jalmetix.boost.applock.ui.activity.ChooseLockPinActivity;
import com.jalmetix.boost.applock.ui.activity.InitAppLockActivity;
import com.jalmetix.boost.applock.ui.presenter.DisguiseLockPresenter;
import com.jalmetix.boost.applock.ui.view.PatternLockViewFixed;
import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;
import com.jalmetix.boost.appmanager.ui.presenter.AppManagerPresenter;
import com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity;
import com.jalmetix.boost.torrenor.ui.activity.SuggestBoostActivity;
import com.jalmetix.boost.torrenor.ui.activity.SuggestInternalBoostActivity;
import com.jalmetix.boost.torrenor.ui.presenter.TorreNorPresenter;
import com.jalmetix.boost.batterysaver.ui.activity.BatterySaverMainActivity;
import com.jalmetix.boost.batterysaver.ui.activity.HibernateAppActivity;
import com.jalmetix.boost.batterysaver.ui.presenter.HibernateAppPresenter;
import com.jalmetix.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.jalmetix.boost.elvifen.ui.presenter.ScanElviFenPresenter;
import com.jalmetix.boost.belronia.service.BelroNiaService;
import com.jalmetix.boost.belronia.ui.activity.AddContactNumberActivity;
import com.jalmetix.boost.belronia.ui.activity.CallBlockHistoryActivity;
import com.jalmetix.boost.belronia.ui.activity.CallIdleAlertActivity;
import com.jalmetix.boost.lanrilor.ui.activity.LanriLorActivity;
import com.jalmetix.boost.lanrilor.ui.presenter.ChargeBoostPresenter;
import com.jalmetix.boost.lanrilor.ui.presenter.ChooseRingtonePresenter;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.jalmetix.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;
import com.jalmetix.boost.common.FragmentAdHelper;
import com.jalmetix.boost.common.NativeLibHelper;
import com.jalmetix.boost.tallarix.ui.presenter.TallaRixPresenter;
import com.jalmetix.boost.devicestatus.ui.activity.DeviceStatusActivity;
import com.jalmetix.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter;
import com.jalmetix.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity;
import com.jalmetix.boost.emptyfolder.ui.presenter.EmptyFolderMainPresenter;
import com.jalmetix.boost.frame.CU;
import com.jalmetix.boost.zalmenia.ui.activity.AddGameActivity;
import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaAnimActivity;
import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaMainActivity;
import com.jalmetix.boost.zalmenia.ui.activity.RemoveGameActivity;
import com.jalmetix.boost.zalmenia.ui.presenter.AddGamePresenter;
import com.jalmetix.boost.zalmenia.ui.presenter.ZalmeNiaMainPresenter;
import com.jalmetix.boost.zalmenia.ui.presenter.RemoveGamePresenter;
import com.jalmetix.boost.mireria.service.CleanPackageToNameDBJobIntentService;
import com.jalmetix.boost.mireria.ui.activity.CleanCommonDialogActivity;
import com.jalmetix.boost.mireria.ui.activity.CleanJunkActivity;
import com.jalmetix.boost.mireria.ui.activity.DeleteApkDialogActivity;
import com.jalmetix.boost.mireria.ui.activity.DeleteResidualFilesDialogActivity;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.mireria.ui.presenter.MireRiaDeveloperPresenter;
import com.jalmetix.boost.mireria.ui.presenter.ScanJunkPresenter;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenSplashActivity;
import com.jalmetix.boost.main.service.AppNotificationListenerService;
import com.jalmetix.boost.main.service.FCAccessibilityService;
import com.jalmetix.boost.main.ui.activity.ChooseLanguageActivity;
import com.jalmetix.boost.main.ui.activity.ExitingActivity;
import com.jalmetix.boost.main.ui.activity.MainActivity;
import com.jalmetix.boost.main.ui.activity.NotificationSettingActivity;
import com.jalmetix.boost.main.ui.activity.OptimizeReminderActivity;
import com.jalmetix.boost.main.ui.activity.PrivacyPolicyActivity;
import com.jalmetix.boost.main.ui.activity.SettingsActivity;
import com.jalmetix.boost.main.ui.activity.UserProtocolActivity;
import com.jalmetix.boost.main.ui.presenter.AdvancedPresenter;
import com.jalmetix.boost.main.ui.presenter.EntryPresenter;
import com.jalmetix.boost.main.ui.presenter.MainPresenter;
import com.jalmetix.boost.main.ui.presenter.MorePresenter;
import com.jalmetix.boost.main.ui.presenter.SettingsPresenter;
import com.jalmetix.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.jalmetix.boost.networkanalysis.ui.presenter.NetworkAnalysisMainPresenter;
import com.jalmetix.boost.telsara.service.SyncNCConfigJobIntentService;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaGuideActivity;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.jalmetix.boost.telsara.ui.presenter.TelsaRaMainPresenter;
import com.jalmetix.boost.telsara.ui.presenter.TelsaRaSettingPresenter;
import com.jalmetix.boost.optimizereminder.ui.activity.OptimizeReminderPopActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.AutoPermissionAuthorizeConfirmActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.EnableAccessibilityFullScreenVideoPlayActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.EnableAccessibilityGuideDialogActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.PermissionGrantActivity;
import com.jalmetix.boost.braviro.ui.activity.BraviRoAddWhiteListActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import com.jalmetix.boost.braviro.ui.presenter.CleanMemoryPresenter;
import com.jalmetix.boost.braviro.ui.presenter.BraviRoAddWhiteListPresenter;
import com.jalmetix.boost.braviro.ui.presenter.BraviRoWhiteListMainPresenter;
import com.jalmetix.boost.braviro.ui.presenter.ScanMemoryPresenter;
import com.jalmetix.boost.oblebex.service.ClearWebBrowserHistoriesService;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserBookmarkActivity;
import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserBookmarkPresenter;
import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserPresenter;
import com.jalmetix.boost.oblebex.ui.view.BrowserBottomBar;
import com.jalmetix.boost.dortero.ui.activity.DorteRoActivity;
import com.jalmetix.boost.dortero.ui.presenter.DorteRoPresenter;
import com.jalmetix.boost.alvavel.service.CleanPhotoRecycleBinJobIntentService;
import com.jalmetix.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;
import com.jalmetix.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;
import com.jalmetix.boost.alvavel.ui.presenter.AlvaVelMainPresenter;
import com.jalmetix.boost.toolbar.service.ToolbarService;
import com.jalmetix.boost.toolbar.ui.activity.FlashlightActivity;
import com.jalmetix.boost.wechat.ui.activity.WeChatCleanerMainActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerDeveloperActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerJunkMessageActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerMainActivity;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerJunkMessagePresenter;
import com.jalmetix.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerMainPresenter;
import com.jalmetix.boost.whatsappcleaner.ui.service.CleanFileRecycleBinJobIntentService;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;
import com.welvelix.wifimaster.wifi.ui.activity.NetworkSpeedTestActivity;
import com.welvelix.wifimaster.wifi.ui.activity.WifiDetailActivity;

import app.core.BaseApplication;
import lib.base.common.CrashHandler;
import app.core.Logger;
import app.core.SharedInstance;
import app.core.TaskRunner;
import guide.PermissionGuideHelper;
import app.runtimepermission.RuntimePermissionManager;
import app.util4.AppUtils;
import app.util4.ResidentServiceStarter;
import app.util4.TextFormats;
import app.startup.main.EventBusIndex;
import app.startup.helper.AppInitializationHelper;
import app.startup.helper.LocalDebugPrefs;
import app.startup.helper.LogFileHelper;
import app.version.AppConfig;
import app.ads.AdLoggerInit;
import app.ads.AdPresenterBase;
import app.ads.AppStartSplashManager;
import app.antivirus.realtime.AntivirusScanner;
import app.applock.core.LockCodeUtils;
import app.applock.core.LockableAppsProvider;
import app.applock.listener.LockScreenActivity2;
import app.applock.listener.LockTimingActivity;
import app.util.AppPrefs;
import app.entry.ui.ExitingFragment;
import app.accessibility.JsBridge;
import app.accessibility.PermissionGuideManager;
import app.accessibility.PermissionItemFactory;
import app.accessibility.Selector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;

import java.io.File;

/**
 * Android creates one instance of this class per app process and calls attachBaseContext and then
 * onCreate on it, so both methods run once per process, on the main thread.
 */
public class MainApplication extends BaseApplication {

    static {
        // The static initializer runs when the class is initialized, before either lifecycle
        // method. This gives any logging done while the tag table is being filled a tag to use.
        Logger.setTag("MainApplication");
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context has to be attached first, because MultiDex.install(this) reads the
        // application's info through this object as a Context and would fail on an unattached
        // wrapper.
        super.attachBaseContext(base);
        // This must come before the classTags entries below. Each X.class literal makes the VM
        // load that class, and on devices without native multidex support, classes in secondary
        // dex files can only be found after install has run.
        MultiDex.install(this);

        // Logger names for classes
        Logger.classTags.put(app.permission.guide.MiuiPermissionUtil.class, "2A061A0D0F02040A061C17360818321B0608");
        // Imported classes are keyed by their simple name, and others by their full package path;
        // both forms yield the same kind of Class key, so the choice has no effect on lookup.
        Logger.classTags.put(PermissionGuideHelper.class, "3106190B0F02040A061C17360818321B0608");
        Logger.classTags.put(RuntimePermissionManager.class, "351A0110360A13370A1D093614050E00012C3A0B06021D");
        Logger.classTags.put(RuntimePermissionGuideActivity.class, "351A0110360A13370A1D093614050E0001232A0E12022E0C1036111F1316");
        Logger.classTags.put(RuntimePermissionRequestActivity.class,
                "351A0110360A13370A1D093614050E0001363A1603021C1B253C131F11061B1D");

        // The comment headings in this method only group lines for readers. The map itself holds
        // no grouping, and the order of the put calls matters only if a key is repeated, in which
        // case the later value would replace the earlier one.
        Logger.classTags.put(SharedInstance.class, "3307060A342404061C070826131F041C");
        Logger.classTags.put(TaskRunner.class, "33071D013E0326080003303E141D142A17013C1202081D");

        Logger.classTags.put(app.util4.FileUtils.class, "210603010A131F0B1C");
        Logger.classTags.put(lib.base.common.util.ProcessHelper.class, "37060103");
        Logger.classTags.put(ResidentServiceStarter.class, "340A1D12360413341B0E162B0204");
        Logger.classTags.put(TextFormats.class, "341B1D0D31002313060317");

        // Classes referred to by full name, such as AdLoggerHolder and AdPresenter here, need no
        // import. They still have to be on the classpath, or this method will not compile.
        Logger.classTags.put(app.ads.AdLoggerHolder.class, "26202E002C2419091B1D0B330B1315");
        Logger.classTags.put(app.ads.AdPresenter.class, "290E1B0D290237090B2D0531091315270A082F0204");
        Logger.classTags.put(AdPresenterBase.class, "282C2E000F1513140A01103A1530060C1B0B2D1E");
        Logger.classTags.put(AdLoggerInit.class, "350E0100300A3C12021F253B143508011B16300B1A021D");
        Logger.classTags.put(app.ads.RewardedAdController.class, "350A18052D0313033906003A083E02031F012D");
        Logger.classTags.put(AppStartSplashManager.class, "341F03052C0F37033D0A102A1518261F1F27300902150003083A15");

        // Antivirus
        Logger.classTags.put(app.antivirus.realtime.UpgradedAppChecker.class, "26011B0D290E04121C3F053C0C17000A2A123A09022B061C103A091315");
        // As with every line here, changing a tag string affects only this one class's entry; no
        // other code in this method reads the values back.
        Logger.classTags.put(AntivirusScanner.class, "33071D013E1325040E010A3A15");
        Logger.classTags.put(AntivirusMainActivity.class, "26011B0D290E04121C2205360937041B061236130F");
        Logger.classTags.put(RealtimeVirusDetectedActivity.class, "350A0E082B0E1B023906162A1432021B0A072B0212260C1B0D290E021E");
        Logger.classTags.put(app.antivirus.scan.adapter.ScanResultAdapter.class, "33071D013E1305350A1C1133133F130A02253B0606130A1D");
        Logger.classTags.put(AntivirusIgnoreListMainPresenter.class,
                "26011B0D290E04121C2603310804022306172B2A170E013F163A1413091B0A16");
        Logger.classTags.put(AntivirusMainPresenter.class, "26011B0D290E04121C2205360926150A1C0131131315");

        // AppDiary
        Logger.classTags.put(app.diary.stats.AppUsageReporter.class, "261F1F203606041E2C000A2B15190B030A16");
        Logger.classTags.put(AppDiaryReportActivity.class, "261F1F203606041E3D0A14301502260C1B0D290E021E");

        // AppLock
        Logger.classTags.put(app.applock.core.AppLockManager.class, "261F1F2830041D2A0E0105380204");
        // Adding a tag for a new class means adding one put call anywhere in this method, after
        // MultiDex.install.
        Logger.classTags.put(app.applock.core.NewAppLockHintListener.class, "261F1F2830041D240001102D081A0B0A1D");
        Logger.classTags.put(app.applock.core.BreakInManager.class, "261F1F2830041D370E0C0F3E001322190A0A2B2B1F141B0A0A3A15");
        Logger.classTags.put(app.camera.BitmapDecoder.class, "251D0A05342E1826030A162B143508011B16300B1A021D");
        Logger.classTags.put(app.camera.DefaultCameraController.class, "37070010302F130B1F");
        // These two camera controller tags differ only in their final two characters, so they are
        // still distinct values and each class keeps its own tag.
        Logger.classTags.put(app.camera.CameraController2.class, "370700103033170C0A1D273E0A13150E5E");
        Logger.classTags.put(lib.optimize.boost.applock.business.camera.SecondaryCameraController.class, "370700103033170C0A1D273E0A13150E5D");
        Logger.classTags.put(app.lock.screen.LockingScreenManager.class, "260C1B0D290E021E2E1F141308150C0601030F061102");
        Logger.classTags.put(AppLockingActivity.class, "261F1F2830041D0E0108253C131F11061B1D");
        Logger.classTags.put(FingerprintActivity.class, "210601033A1506150601101E04020E19061026");
        Logger.classTags.put(app.lock.screen.LockingScreenController.class, "210300052B301F090B00131E17062B000C0F360911370E0801");
        Logger.classTags.put(app.lock.screen.FloatWindowLockingScreen.class, "2B0E1A0A3C0F3A080C040D31003508011B16300B1A021D");
        Logger.classTags.put(LockCodeUtils.class, "370E1C17280804033A1B0D3314");
        Logger.classTags.put(LockableAppsProvider.class, "341A08033A14023300230B3C0C3508011B16300B1A021D");
        Logger.classTags.put(ConfigChangeController.class, "240001023600350F0E01033A2419091B1D0B330B1315");
        Logger.classTags.put(app.lock.data.LockedAppDao.class, "2B000C0F3A0337171F1C203E08");
        Logger.classTags.put(app.lock.monitor.AppLockMonitor.class, "261F1F2830041D2201080D3102");
        Logger.classTags.put(app.lock.monitor.CallStateReceiver.class, "261F1F2830041D3707000A3A24170B033D013C021F110A1D");
        Logger.classTags.put(app.lock.foreground.AppMonitor.class, "261F1F2930091F13001D2F3A15180203");
        // Tag strings vary widely in length; this one is only six characters, while others run
        // past sixty. Nothing in this method enforces a length.
        Logger.classTags.put(app.info.PackageKey.class, "261F1F");
        Logger.classTags.put(app.info.AppEntry.class, "2B000C0F3A0337171F");
        Logger.classTags.put(AppLockMonitorService.class, "261F1F2830041D2A00010D2B0804340A1D12360413");
        Logger.classTags.put(CleanLockedAppDBJobIntentService.class,
                "24030A05312B1904040A001E1706232D250B3D2E18130A01100C020411060C01");
        Logger.classTags.put(AddAppLockActivity.class, "260B0B252F173A080C04253C131F11061B1D");
        Logger.classTags.put(AppLockMainActivity.class, "261F1F2830041D2A0E060A1E04020E19061026");
        Logger.classTags.put(LockTimingActivity.class, "261F1F2830041D340A0C112D0234061C0A253C131F11061B1D");
        Logger.classTags.put(AppLockSettingsActivity.class, "261F1F2830041D340A1B10360911142E0C1036111F1316");
        Logger.classTags.put(BreakInAlertListActivity.class, "251D0A05342E1826030A162B2B1F141B2E072B0E000E1B16");
        Logger.classTags.put(ChooseLockPatternActivity.class, "2407000B2C023A080C04343E1302021D01253C131F11061B1D");
        Logger.classTags.put(ChooseLockPinActivity.class, "2407000B2C023A080C0434360937041B061236130F");
        Logger.classTags.put(LockScreenActivity2.class, "2400010236151B2B000C0F1E04020E19061026");
        Logger.classTags.put(InitAppLockActivity.class, "2E0106101E17062B000C0F1E04020E19061026");
        Logger.classTags.put(app.applock.list.LockedAppsAdapter.class, "261F1F2830041D261F1F2D2B021B142E0B052F131315");
        Logger.classTags.put(app.applock.list.AppLockListAdapter.class, "261F1F2830041D2E1B0A092C2612061F1B012D");
        Logger.classTags.put(app.applock.list.BreakInAlertCursorAdapter.class, "251D0A05342E1826030A162B22120E1B230D2C1337030E1F103A15");
        Logger.classTags.put(app.applock.ui.fragment.AppLockAppListFragment.class, "261F1F2830041D261F1F28361402211D0E0332021813");
        Logger.classTags.put(DisguiseLockPresenter.class, "23061C032A0E0502230007343704021C0A0A2B0204");
        Logger.classTags.put(app.applock.ui.listener.LockingView.class, "2B000C0F36091131060A13");
        Logger.classTags.put(PatternLockViewFixed.class, "370E1B103A15182B000C0F090E131029061C3A03");

        // AppManager
        Logger.classTags.put(lib.optimize.boost.appmanager.business.AppManagerViewHolder2.class, "261F04263E041D121F2C0B311304080303012D");
        Logger.classTags.put(lib.optimize.boost.appmanager.business.AppManagerStore.class, "261F1F17160910082C000A2B15190B030A16");
        Logger.classTags.put(lib.optimize.boost.appmanager.business.AppManagerCache.class, "261F1F372B080406080A37361D13240E0C0C3A");
        Logger.classTags.put(lib.optimize.boost.appmanager.business.sort.AppManagerSorter.class, "250E0C0F2A1737171F2E143426051E010C303E141D");
        Logger.classTags.put(AppManagerActivity.class, "261F1F293E0917000A1D253C131F11061B1D");
        Logger.classTags.put(app.appmanager.ui.listener.AppManagerListFragment.class, "261F1F293E0917000A1D252F173A0E1C1B222D06110A0A0110");
        Logger.classTags.put(AppManagerPresenter.class, "261F1F293E0917000A1D342D020502011B012D");

        // TorreNor
        Logger.classTags.put(app.torrenor.TorreNorManager.class, "261A1B0B1D0819141B2C0B311304080303012D");
        Logger.classTags.put(TorreNorActivity.class, "261A1B0B1D0819141B2E072B0E000E1B16");
        Logger.classTags.put(SuggestBoostActivity.class, "341A08033A1402250000172B26151306190D2B1E");
        Logger.classTags.put(SuggestInternalBoostActivity.class, "341A08033A14022E011B012D09170B2D000B2C1337041B061236130F");
        Logger.classTags.put(TorreNorPresenter.class, "261A1B0B1D0819141B3F163A1413091B0A16");

        // BatterySaver
        Logger.classTags.put(app.batterysaver.AppStateTracker.class, "250E1B103A150F340E19012D2419091B1D0B330B1315");
        Logger.classTags.put(app.batterysaver.FloatingWindowManager.class, "2F060D012D0917130A29083006023006010030103B06010E033A15");
        Logger.classTags.put(app.batterysaver.RecommendedAppsSource.class, "341A08033A140229001B2C36051315010E103A2419091B1D0B330B1315");
        Logger.classTags.put(app.model.PackageItem.class, "250E1B103A150F231D0E0D31260617");
        Logger.classTags.put(app.accessibility2.ForceStopAccessibilityService.class, "2F060D012D0917130A2E073C020514060D0D330E021E3C0A16290E1502");
        Logger.classTags.put(BatterySaverMainActivity.class, "250E1B103A150F340E19012D2A170E012E072B0E000E1B16");
        Logger.classTags.put(HibernateAppActivity.class, "2F060D012D0917130A2E142F26151306190D2B1E");
        Logger.classTags.put(HibernateAppPresenter.class, "2F060D012D0917130A2E142F3704021C0A0A2B0204");

        // ElviFen
        Logger.classTags.put(app.elvifen.task2.ScanElviFenTask.class, "210601001D0E11210603012C26051E010C303E141D");
        Logger.classTags.put(app.elvifen.task2.DeleteElviFenTask.class, "350A020B2902340E08290D330205261C160A3C33171404");
        Logger.classTags.put(app.elvifen.scan.BigFileScanner.class, "25060822360B13142C000A2B15190B030A16");
        Logger.classTags.put(ScanElviFenActivity.class, "340C0E0A1D0E11210603012C26151306190D2B1E");
        Logger.classTags.put(ScanElviFenPresenter.class, "340C0E0A1D0E11210603012C3704021C0A0A2B0204");

        // BelroNia
        Logger.classTags.put(app.belronia.data.update.LoadContactsTask.class, "2B000E001C0818130E0C1011121B050A1D252C1E18043B0E1734");
        // BelroNiaService is an imported service class; its entry is added here, before onCreate,
        // whether or not the service ever starts in this process.
        Logger.classTags.put(BelroNiaService.class, "240E03081E14050E1C1B05311325021D190D3C02");
        Logger.classTags.put(AddContactNumberActivity.class, "260B0B27300902060C1B2A2A0A14021D2E072B0E000E1B16");
        Logger.classTags.put(call.assistant.click.BlackOrWhiteListActivity.class, "240E03081E14050E1C1B053113340B0E0C0F1015210F061B01330E05132E0C1036111F1316");
        Logger.classTags.put(CallBlockHistoryActivity.class, "240E03081D0B190404270D2C131915162E072B0E000E1B16");
        Logger.classTags.put(CallIdleAlertActivity.class, "240E030816031A022E03012D1337041B061236130F");

        // LanriLor
        Logger.classTags.put(app.charge.monitor.BatteryStatusReader.class, "250E1B103A150F321B06082C");
        Logger.classTags.put(app.charge.monitor.BatteryLog.class, "24070E163802300E030A28300011021D");
        Logger.classTags.put(app.charge.monitor.LanriLor.class, "24070E1638023B0801061030153508011B16300B1A021D");
        Logger.classTags.put(app.charge.receiver.PowerConnectionReceiver.class, "370018012D241909010A072B0E19093D0A073A0E00021D");
        Logger.classTags.put(LanriLorActivity.class, "24070E1638023B08010610301537041B061236130F");
        Logger.classTags.put(ChargeBoostPresenter.class, "24070E1638023408001C100F1513140A01103A15");
        Logger.classTags.put(ChooseRingtonePresenter.class, "2407000B2C02240E010810300913371D0A173A0902021D");

        // ClipboardManager
        Logger.classTags.put(app.clipboard.manager.ClipboardMonitor.class, "240306143D0817150B2205310611021D2C0B311304080303012D");
        Logger.classTags.put(ClipboardManagerActivity.class, "240306143D0817150B2205310611021D2E072B0E000E1B16");
        Logger.classTags.put(ClipboardManagerPresenter.class, "240306143D0817150B2205310611021D3F163A1413091B0A16");

        // Common
        Logger.classTags.put(app.scan.cloud.RalvoRioClient.class, "31061D112C341506012C0B311304080303012D");
        Logger.classTags.put(app.scan.cloud.RalvoRioClientProvider.class, "3323390D2D1205340C0E0A310204");
        Logger.classTags.put(lib.optimize.boost.common.ralvorio.client.task.RalvoRioTask.class, "3307060A342620261F06");
        Logger.classTags.put(lib.optimize.boost.common.ralvorio.client.task.RalvoRioController.class, "3307060A342620240001102D081A0B0A1D");
        Logger.classTags.put(app.common.db.PackageNameDao.class, "370E0C0F3E001333002105320222060D03011B0619");
        Logger.classTags.put(FragmentAdHelper.class, "211D0E03320218132E0B2C3A0B06021D");
        Logger.classTags.put(app.util.MediaFileUtils.class, "2A0A0B0D3E3402081D0A2C3A0B06021D");
        Logger.classTags.put(NativeLibHelper.class, "290E1B0D29023A0E0D270133171315");
        Logger.classTags.put(app.util.RecycleBinDirs.class, "370E1B0C17021A170A1D");
        Logger.classTags.put(lib.optimize.boost.common.feature.FeatureListManager.class, "330E1C0F0D020512031B273E15122A0A1C173E0013230E1B051C0818131D0008330204");
        Logger.classTags.put(lib.optimize.boost.common.feature.FeatureRegistry.class, "330E1C0F0D020512031B222D06110A0A0110");
        Logger.classTags.put(lib.optimize.boost.common.feature.ui.FeatureItemView.class, "260B1C273E15122A0A1C173E001331060A13");
        Logger.classTags.put(lib.optimize.boost.common.feature.ui.FeatureGridView.class, "290A18171C06040339060128");
        Logger.classTags.put(lib.optimize.boost.common.feature.ui.FeatureCardView.class, "340A03020F1519031A0C102C2417150B390D3A10");
        Logger.classTags.put(lib.optimize.boost.common.ui.activity.CommonBaseActivity.class, "350A18052D0313033906003A0837041B061236130F");
        Logger.classTags.put(lib.optimize.boost.common.ui.activity.CommonDialogActivity.class, "370A1D0230151B24030A053126151306190D2B1E");
        Logger.classTags.put(lib.optimize.boost.common.ui.fragment.CommonBaseFragment.class, "250E1C010D0201061D0B013B231F0603000319151700020A0A2B");
        Logger.classTags.put(lib.optimize.boost.common.ui.dialog.CommonDialogFragment.class, "250E1C010D0201061D0B013B311F030A00222D06110A0A0110");
        Logger.classTags.put(lib.optimize.boost.common.ui.dialog.CommonConfirmDialog.class, "212C3B053D2104060802013113");
        Logger.classTags.put(lib.optimize.boost.common.ui.CommonUiUtils.class, "32263A10360B05");
        Logger.classTags.put(app.util.CommonUtils.class, "25061B093E17220800030F3613");
        // This tag string is character for character the same as the one given to AppConfig near
        // the end of the method, so those two classes share a tag value.
        Logger.classTags.put(lib.optimize.boost.common.util.CommonStringUtils.class, "212C3A10360B05");

        // TallaRix
        Logger.classTags.put(app.tallarix.monitor.TemperatureConverter.class, "241F1A2730081A021D2C0B311304080303012D");
        Logger.classTags.put(TallaRixPresenter.class, "241F1A2730081A021D3F163A1413091B0A16");

        // DeviceStatus
        Logger.classTags.put(DeviceStatusActivity.class, "230A190D3C023F090900253C131F11061B1D");

        // DuplicateFiles
        Logger.classTags.put(app.duplicatefiles.task.DeleteFilesTask.class, "24030A05312303170306073E1313210603012C26051E010C303E141D");
        // This entry sits under the DuplicateFiles heading but is keyed by a class from the
        // app.elvifen.task package; only the class key matters to the map.
        Logger.classTags.put(app.elvifen.task.ElviFenScanner.class, "231A1F08360417130A290D330205340C0E0A310204");
        Logger.classTags.put(DuplicateFilesMainPresenter.class, "231A1F08360417130A290D3302052A0E060A0F1513140A01103A15");

        // EmptyFolder
        Logger.classTags.put(app.emptyfolder.task.EmptyFolderScanTask.class, "210601001A0A061316290B330313152E1C1D310422061C04");
        Logger.classTags.put(app.emptyfolder.scan.EmptyFolderScanner.class, "22021F102621190B0B0A160C041709010A16");
        Logger.classTags.put(CleanEmptyFolderActivity.class, "24030A0531221B171B1622300B12021D2E072B0E000E1B16");
        Logger.classTags.put(app.emptyfolder.ui.base.ProfileBaseActivity.class, "22292C263E141330061B0C0F151901060301160337041B061236130F");
        Logger.classTags.put(EmptyFolderMainPresenter.class, "22021F102621190B0B0A1612061F093F1D012C0218130A1D");

        // Frame
        Logger.classTags.put(CU.class, "243A");

        Logger.classTags.put(app.config.JalmeTixConstants.class, "2D1A021417061803030A16");
        Logger.classTags.put(app.config.JalmeTixManager.class, "281F1B0D320E0C022C00163A2A17090E08012D");

        // ZalmeNia
        Logger.classTags.put(app.zalmenia.manager.ZalmeNiaManager.class, "200E02011D0819141B2C0B311304080303012D");
        Logger.classTags.put(app.zalmenia.manager.GameAppChangeListener.class, "200E02011D0819141B3F053C0C17000A2A123A09022B061C103A091315");
        Logger.classTags.put(AddGameActivity.class, "260B0B233E0A13260C1B0D290E021E");
        Logger.classTags.put(ZalmeNiaAnimActivity.class, "200E02011D0819141B2E0A360A37041B061236130F");
        Logger.classTags.put(ZalmeNiaMainActivity.class, "200E02011D0819141B2205360937041B061236130F");
        Logger.classTags.put(RemoveGameActivity.class, "350A020B29023106020A253C131F11061B1D");
        Logger.classTags.put(app.zalmenia.list.ItemDragCallback.class, "350A020B29023106020A363A040F04030A16090E1310261B01323319120C072C3A0B06021D");
        Logger.classTags.put(AddGamePresenter.class, "260B0B233E0A13371D0A173A0902021D");
        Logger.classTags.put(ZalmeNiaMainPresenter.class, "200E02011D0819141B2205360926150A1C0131131315");
        Logger.classTags.put(RemoveGamePresenter.class, "350A020B29023106020A342D020502011B012D");

        // MireRia
        Logger.classTags.put(app.mireria.appname.EmptyFolderScanTask.class, "24030A0531221B171B1622300B12021D1C252C1E18043B0E1734");
        // This EmptyFolderScanTask is the app.mireria.appname one, a different key from the
        // app.emptyfolder.task class of the same simple name registered under EmptyFolder.
        Logger.classTags.put(app.mireria.appname.MireRiaTask.class, "24030A0531331714042E17260915330E1C0F");
        Logger.classTags.put(app.mireria.appname.AppNameUpdateTask.class, "340C0E0A1E1706290E02010B06050C");

        Logger.classTags.put(app.mireria.scan.JunkScanTask.class, "210603103A15331F061C103A0326061B1B012D0922061C04");
        Logger.classTags.put(app.mireria.scan.CacheCleaner.class, "2D1A010F1C0B1306010A16");
        Logger.classTags.put(app.mireria.scan.AppPackageReceiver.class, "2D1A010F1C0B1306013F053C0C17000A2A123A09022B061C103A091315");
        Logger.classTags.put(app.mireria.scan.JunkScanLogInit.class, "2D1A010F1C0B1306013D01320E18030A1D27300902150003083A15");
        Logger.classTags.put(app.mireria.scan.JunkScanTask2.class, "2D1A010F190E18032D16343E1302021D01303E141D");
        // This JunkScanner is the mireria one. A same-named class from the whatsappcleaner
        // package is registered further down under its own tag.
        Logger.classTags.put(app.mireria.scan.JunkScanner.class, "2D1A010F190E18030A1D");
        Logger.classTags.put(app.mireria.scan.CacheScanExecutor.class, "2D1A010F190E18030A1D3336131E081A1B343E1302021D01");
        Logger.classTags.put(app.mireria.scan.ScanSession.class, "2D1A010F190E18030A1D3336131E370E1B103A1518");
        Logger.classTags.put(app.mireria.scan.PdbManager.class, "2D1A010F0F0602130A1D0A1C0818131D0008330204");
        Logger.classTags.put(app.mireria.scan.AppNameResolver.class, "370E0C0F3E00133300210532023508011B16300B1A021D");

        Logger.classTags.put(app.mireria.residual.AdJunkScanner.class, "260B2511310C25040E010A3A15");
        Logger.classTags.put(app.mireria.residual.ApkJunkScanner.class, "261F042E2A091D340C0E0A310204");
        Logger.classTags.put(lib.optimize.boost.mireria.business.residual.ResidualScanner.class, "240E0C0C3A2D0309043C073E0918021D");
        Logger.classTags.put(app.mireria.residual.GalleryJunkScanner.class, "200E03083A150F33071A093D09170E032511310C25040E010A3A15");

        Logger.classTags.put(CleanPackageToNameDBJobIntentService.class,
                "24030A0531371704040E033A3319290E02011B253C080D260A2B0218133C0A16290E1502");
        Logger.classTags.put(CleanCommonDialogActivity.class, "24030A053124190A02000A1B0E170B0008253C131F11061B1D");
        Logger.classTags.put(CleanJunkActivity.class, "24030A05312D0309042E072B0E000E1B16");
        Logger.classTags.put(DeleteApkDialogActivity.class, "230A03012B023717042B0D3E0B19002E0C1036111F1316");
        Logger.classTags.put(DeleteResidualFilesDialogActivity.class,
                "230A03012B0224021C06002A061A210603012C231F060300031E04020E19061026");
        Logger.classTags.put(ScanJunkActivity.class, "340C0E0A1512180C2E0C1036111F1316");
        Logger.classTags.put(app.mireria.ui.adapter.JunkExpandableAdapter.class, "2D1A010F2C2612061F1B012D");
        Logger.classTags.put(MireRiaDeveloperPresenter.class, "2D1A010F1C0B1306012B0129021A081F0A160F1513140A01103A15");
        Logger.classTags.put(ScanJunkPresenter.class, "340C0E0A1512180C3F1D012C0218130A1D");
        Logger.classTags.put(app.mireria.util.MireRiaUtil.class, "2D1A010F1C0B1306013A10360B");

        // LockScreen
        Logger.classTags.put(app.lockscreen.LockScreenController.class, "2B000C0F0C0404020A0127300902150003083A15");
        Logger.classTags.put(app.lockscreen.WeatherService.class, "300A0E10370204340A1D123A153508011B16300B1A021D");
        Logger.classTags.put(app.lockscreen.receiver.HomeKeyReceiver.class, "2F0002011D1519060B0C052C1324020C0A0D290204");
        Logger.classTags.put(LockScreenActivity.class, "2B000C0F0C0404020A01253C131F11061B1D");
        Logger.classTags.put(LockScreenSplashActivity.class, "2B000C0F0C0404020A01372F0B1714072E072B0E000E1B16");

        // Main
        Logger.classTags.put(app.reminder.AdLoader.class, "221706101E0305230A030138060202");
        Logger.classTags.put(app.reminder.ReminderNotifier.class, "29001B0D390E15061B060B3135130A0601003A153508011B16300B1A021D");

        Logger.classTags.put(app.reminder.type.AppLockReminder.class, "261F1F2830041D29001B0D390E15061B060B3135130A0601001613130A");
        Logger.classTags.put(app.reminder.type.BatterySaverReminder.class, "250E1B103A150F231D0E0D3129191306090D3C06020E0001363A0A1F090B26103A0A");
        Logger.classTags.put(app.reminder.type.TallaRixReminder.class, "241F1A2730081A021D210B2B0E100E0C0E10360818350A020D31033F130A02");
        Logger.classTags.put(app.reminder.type.MireRiaReminder.class, "2D1A010F1C0B130601210B2B0E100E0C0E10360818350A020D31033F130A02");
        Logger.classTags.put(app.reminder.type.BraviRoReminder.class, "3707000A3A2519081C1B2A30131F01060C052B0E19093D0A093609122E1B0A09");

        // Service
        Logger.classTags.put(AppNotificationListenerService.class, "261F1F2A30131F01060C052B0E19092306172B0218021D3C012D111F040A");
        Logger.classTags.put(FCAccessibilityService.class, "212C2E073C020514060D0D330E021E3C0A16290E1502");

        // Activity
        Logger.classTags.put(ChooseLanguageActivity.class, "2407000B2C023A060108113E0013260C1B0D290E021E");
        Logger.classTags.put(ExitingActivity.class, "22170610360911260C1B0D290E021E");
        // This MainActivity is the one from com.jalmetix.boost.main.ui.activity. The
        // wifimaster MainActivity is registered separately near the end with the same string.
        Logger.classTags.put(MainActivity.class, "2A0E060A1E04020E19061026");
        Logger.classTags.put(NotificationSettingActivity.class, "29001B0D390E15061B060B313413131B060A3826151306190D2B1E");
        Logger.classTags.put(OptimizeReminderActivity.class, "281F1B0D320E0C023D0A09360912021D2E072B0E000E1B16");
        Logger.classTags.put(PrivacyPolicyActivity.class, "371D06123E040F3700030D3C1E37041B061236130F");
        Logger.classTags.put(SettingsActivity.class, "340A1B10360911142E0C1036111F1316");
        Logger.classTags.put(UserProtocolActivity.class, "321C0A160F151913000C0B3326151306190D2B1E");

        // AdvancedFragment and FeedsTabFragment from app.entry.ui are written with full names.
        // Another FeedsTabFragment, in wifi.connect.view, is registered near the end of the
        // method.
        Logger.classTags.put(app.entry.ui.AdvancedFragment.class, "260B190531041303291D05380A13091B");
        Logger.classTags.put(ExitingFragment.class, "22170610360911211D0E0332021813");
        Logger.classTags.put(app.entry.ui.FeedsTabFragment.class, "210A0A002C2104060802013113");

        // Presenter
        Logger.classTags.put(AdvancedPresenter.class, "260B1905310413033F1D012C0218130A1D");
        Logger.classTags.put(EntryPresenter.class, "22011B16263704021C0A0A2B0204");
        Logger.classTags.put(MainPresenter.class, "2A0E060A0F1513140A01103A15");
        Logger.classTags.put(MorePresenter.class, "2A001D010F1513140A01103A15");
        Logger.classTags.put(SettingsPresenter.class, "340A1B10360911143F1D012C0218130A1D");

        // The reward-related classes below come from several packages (coin, debuglog, trace,
        // metrics, user, json) and each gets its own entry.
        Logger.classTags.put(app.reward.coin.GoldCoinStore.class, "200003001C081F09270A082F0204");
        Logger.classTags.put(app.reward.debuglog.DebugLogHolder.class, "2E0B060B322F130B1F0A16");
        Logger.classTags.put(app.reward.trace.TraceLogHolder.class, "2B001B103A150F2F0A03143A15");
        Logger.classTags.put(app.reward.metrics.MetricsLogHolder.class, "340C1D052B041E33060C0F3A133E02031F012D");
        Logger.classTags.put(app.reward.user.UserInfoStore.class, "321C0A1617021A170A1D");
        Logger.classTags.put(reward.json.RewardInfoJsonParser.class, "30061B0C3B151710270A082F0204");
        Logger.classTags.put(app.welrivik.RewardClient.class, "290A1B213E1518280427102B173508011B16300B1A021D");

        // NetworkAnalysis
        Logger.classTags.put(app.network.monitor.TrafficMonitor.class, "290A1B1330151D26010E0826141F142C000A2B15190B030A16");
        Logger.classTags.put(lib.optimize.boost.networkanalysis.business.NetworkSpeedMonitor.class, "290A1B1330151D26010E0826141F14270A082F0204");
        Logger.classTags.put(lib.optimize.boost.networkanalysis.business.NetworkStatsReader.class, "341A08033A140229001B372B0806240001102D081A0B0A1D");
        Logger.classTags.put(NetworkAnalysisMainActivity.class, "290A1B1330151D26010E0826141F14220E0D3126151306190D2B1E");
        Logger.classTags.put(NetworkAnalysisMainPresenter.class, "290A1B1330151D26010E0826141F14220E0D313704021C0A0A2B0204");

        // TelsaRa
        Logger.classTags.put(app.telsara.data.TelsaRaUtils.class, "2B000E0012061806080A16");
        Logger.classTags.put(app.telsara.data.TelsaRaRepository.class, "29001B0D390E15061B060B31241A020E0127300902150003083A15");

        Logger.classTags.put(app.notification.intercept.InterceptLogBootstrap.class, "201A06003A211A080E1B3336091208182205310611021D");
        Logger.classTags.put(lib.optimize.boost.telsara.business.intercept.NotificationInterceptHelper.class, "29001B0D390E15061B060B312615040A1C1717021A170A1D");
        Logger.classTags.put(app.notification.intercept.NotificationInterceptor.class, "29001B0D390E15061B060B312F130B1F0A16");
        Logger.classTags.put(app.notification.db.JunkNotificationDao.class, "2D1A010F1108020E0906073E131F0801260A3908320600");
        Logger.classTags.put(d.h.a.notification.clean.TelsaRaListener.class, "29001B0D390E15061B060B31241A020E012836140202010A16");

        // SyncNCConfigJobIntentService is imported, so it appears by simple name among classes
        // that are otherwise written with full package paths.
        Logger.classTags.put(SyncNCConfigJobIntentService.class, "341601071124350801090D382D19052601103A0902340A1D12360413");

        Logger.classTags.put(TelsaRaGuideActivity.class, "29001B0D390E15061B060B31241A020E01232A0E12022E0C1036111F1316");
        Logger.classTags.put(TelsaRaMainActivity.class, "29001B0D390E15061B060B31241A020E01293E0E18260C1B0D290E021E");
        Logger.classTags.put(TelsaRaSettingActivity.class,
                "29001B0D390E15061B060B31241A020E01373A13020E0108253C131F11061B1D");
        Logger.classTags.put(notification.clean.adapter.SwipeCallback.class, "350A0C1D3C0B1315390601282E0202023B0B2A041E2F0A03143A15");
        Logger.classTags.put(TelsaRaMainPresenter.class, "29001B0D390E15061B060B31241A020E01293E0E18371D0A173A0902021D");
        Logger.classTags.put(TelsaRaSettingPresenter.class,
                "29001B0D390E15061B060B31241A020E01373A13020E0108342D020502011B012D");

        // OptimizeReminder
        Logger.classTags.put(app.dranero.button.DraneRoButtonAnimator.class, "281F1B0D320E0C023D0A09360912021D2C0B311304080303012D");
        Logger.classTags.put(app.network.receiver.NetworkChangeReceiver.class, "290A1B1330151D341B0E103A3513040A06123A15");
        Logger.classTags.put(OptimizeReminderPopActivity.class, "281F1B0D320E0C023D0A09360912021D3F0B2F26151306190D2B1E");

        // PermissionGranter
        Logger.classTags.put(app.accessibility.AccessibilityGestureClicker.class, "260C0C012C141F0506030D2B1E232E");
        Logger.classTags.put(app.accessibility.AccessibilityGuideVideoManager.class, "201A06003A311F030A0027300902150003083A15");

        Logger.classTags.put(PermissionGuideManager.class, "370A1D093614050E0001232D0618130A1D27300902150003083A15");
        Logger.classTags.put(PermissionItemFactory.class, "370A1D093614050E000131362F130B1F0A16");
        Logger.classTags.put(app.accessibility.ScriptLoader.class, "340C1D0D2F133508011B16300B1A021D");
        Logger.classTags.put(JsBridge.class, "340C1D0D2F1324120101012D");
        Logger.classTags.put(Selector.class, "340A03013C131915");

        Logger.classTags.put(app.permission.model.PermissionRegistry.class, "330E1C0F12061806080A16");

        Logger.classTags.put(app.permission.service.PermissionAccessibilityListener.class, "370A1D093614050E0001253C0413141C0606360B1F13163C012D111F040A");

        Logger.classTags.put(AutoPermissionAuthorizeConfirmActivity.class,
                "261A1B0B0F02040A061C17360818261A1B0C30151F1D0A2C0B31011F15022E072B0E000E1B16");
        Logger.classTags.put(EnableAccessibilityFullScreenVideoPlayActivity.class,
                "22010E06330237040C0A172C0E140E0306102621030B033C072D0213093906003A08260B0E16253C131F11061B1D");
        Logger.classTags.put(EnableAccessibilityGuideDialogActivity.class,
                "22010E06330237040C0A172C0E140E0306102620030E0B0A2036061A08082E072B0E000E1B16");
        Logger.classTags.put(PermissionGrantActivity.class, "370A1D093614050E0001232D0618132E0C1036111F1316");

        // BraviRo
        Logger.classTags.put(app.boost.braviro.monitor.AppManager.class, "3707000A3A2519081C1B27300902150003083A15");

        Logger.classTags.put(BraviRoAddWhiteListActivity.class, "3707000A3A2519081C1B253B03210F061B01130E05132E0C1036111F1316");
        Logger.classTags.put(ScanMemoryActivity.class, "340C0E0A12021B081D16253C131F11061B1D");
        Logger.classTags.put(CleanMemoryPresenter.class, "24030A05312A130A001D1D0F1513140A01103A15");
        Logger.classTags.put(BraviRoAddWhiteListPresenter.class,
                "3707000A3A2519081C1B253B03210F061B01130E05133F1D012C0218130A1D");
        Logger.classTags.put(BraviRoWhiteListMainPresenter.class,
                "3707000A3A2519081C1B33370E02022306172B2A170E013F163A1413091B0A16");
        Logger.classTags.put(ScanMemoryPresenter.class, "340C0E0A12021B081D16342D020502011B012D");

        // ObleBex
        Logger.classTags.put(ClearWebBrowserHistoriesService.class,
                "24030A052D3013052D1D0B281413152706172B08040E0A1C373A15000E0C0A");
        Logger.classTags.put(WebBrowserActivity.class, "300A0D262D0801140A1D253C131F11061B1D");
        Logger.classTags.put(WebBrowserBookmarkActivity.class, "300A0D262D0801140A1D2630081D0A0E1D0F1E04020E19061026");
        Logger.classTags.put(WebBrowserBookmarkPresenter.class, "300A0D262D0801140A1D2630081D0A0E1D0F0F1513140A01103A15");
        Logger.classTags.put(WebBrowserPresenter.class, "300A0D262D0801140A1D342D020502011B012D");
        Logger.classTags.put(BrowserBottomBar.class, "251D00132C020425001B10300A34061D");

        // DorteRo
        Logger.classTags.put(lib.optimize.boost.dortero.business.ShortcutScanTask.class, "340700162B0403132D000B2C133508011B16300B1A021D");
        Logger.classTags.put(DorteRoActivity.class, "340700162B0403132D000B2C1337041B061236130F");
        Logger.classTags.put(DorteRoPresenter.class, "340700162B0403132D000B2C1326150A1C0131131315");

        // AlvaVel
        Logger.classTags.put(app.alvavel.engine.RecycledPhotoRemover.class, "3707001030351304160C083A251F092C000A2B15190B030A16");
        Logger.classTags.put(app.alvavel.engine.AlvaVelScanner.class, "3406020D330604370700103014300E010B012D");
        Logger.classTags.put(app.alvavel.db.AlvaVelDao.class, "3707001030351304160C083A251F092B0E0B");

        Logger.classTags.put(CleanPhotoRecycleBinJobIntentService.class,
                "24030A0531371E081B00363A040F04030A2636093C080D260A2B0218133C0A16290E1502");
        Logger.classTags.put(PhotoRecycleBinActivity.class, "3707001030351304160C083A251F092E0C1036111F1316");
        Logger.classTags.put(AlvaVelImageViewActivity.class, "3406020D33060437070010302E1B06080A32360201260C1B0D290E021E");
        Logger.classTags.put(PhotoRecycleBinPresenter.class, "3707001030351304160C083A251F093F1D012C0218130A1D");
        Logger.classTags.put(AlvaVelMainPresenter.class, "3406020D33060437070010302A170E013F163A1413091B0A16");

        // Toolbar
        Logger.classTags.put(app.flashlight.TorchController.class, "21030E17370B1F00071B");
        Logger.classTags.put(app.flashlight.CameraFlashlight.class, "21030E17370B1F00071B2D321726150A22");
        Logger.classTags.put(app.flashlight.Camera2Flashlight.class, "21030E17370B1F00071B2D321722061D08012B2A");

        Logger.classTags.put(app.toolbar.notification.ToolbarManager.class, "330000083D0604240001102D081A0B0A1D");
        Logger.classTags.put(ToolbarService.class, "330000083D0604340A1D12360413");
        Logger.classTags.put(FlashlightActivity.class, "21030E17370B1F00071B253C131F11061B1D");

        // WeChatCleaner
        Logger.classTags.put(app.share.files.MediaFileScanner.class, "300A2C0C3E13350B0A0E0A3A153508011B16300B1A021D");
        Logger.classTags.put(WeChatCleanerMainActivity.class, "300A2C0C3E13350B0A0E0A3A153B060601253C131F11061B1D");

        // WhatsAppCleaner
        Logger.classTags.put(app.cleaner.task.CleanJunkTask.class, "24030A0531211F0B0A2E17260915330E1C0F");
        Logger.classTags.put(app.cleaner.data.RecycleBinDeleter.class, "210603010D02151E0C03011D0E18240001102D081A0B0A1D");
        // Registered under its full name app.cleaner.data.JunkScanner, this class is a separate
        // key from app.mireria.scan.JunkScanner.
        Logger.classTags.put(app.cleaner.data.JunkScanner.class, "30070E102C2606172C03013E0913152C000A2B15190B030A16");
        Logger.classTags.put(app.whatsapp.db.FileDatabaseManager.class, "210603010D02151E0C03011D0E18230E00");

        Logger.classTags.put(FileRecycleBinActivity.class, "210603010D02151E0C03011D0E18260C1B0D290E021E");
        Logger.classTags.put(WhatsAppCleanerDeveloperActivity.class,
                "30070E102C2606172C03013E0913152B0A123A0B19170A1D253C131F11061B1D");
        Logger.classTags.put(WhatsAppCleanerJunkMessageActivity.class,
                "30070E102C2606172C03013E091315251A0A342A13141C0E033A26151306190D2B1E");
        Logger.classTags.put(WhatsAppCleanerMainActivity.class, "30070E102C2606172C03013E091315220E0D3126151306190D2B1E");

        Logger.classTags.put(app.cleaner.ui.adapter.JunkAdapter.class, "30070E102C2606172602053802200E0B0A0B1E0317171B0A16");
        Logger.classTags.put(app.cleaner.ui.adapter.WhatsAppJunkAdapter.class, "30070E102C260617220A172C0611022E0B052F131315");

        Logger.classTags.put(FileRecycleBinPresenter.class, "210603010D02151E0C03011D0E18371D0A173A0902021D");
        Logger.classTags.put(WhatsAppCleanerJunkMessagePresenter.class,
                "30070E102C2606172C03013E091315251A0A342A13141C0E033A3704021C0A0A2B0204");
        Logger.classTags.put(WhatsAppCleanerMainPresenter.class, "30070E102C2606172C03013E091315220E0D313704021C0A0A2B0204");

        Logger.classTags.put(CleanFileRecycleBinJobIntentService.class,
                "24030A0531351304160C083A251F092906083A2D19052601103A0902340A1D12360413");

        // Diagnostics, ConfigLifecycleLogger and LogFileHelper are startup-side classes;
        // LogFileHelper is also called in onCreate to locate the log directory.
        Logger.classTags.put(app.common.Diagnostics.class, "371A1C0C17021A170A1D");

        Logger.classTags.put(app.startup.lifecycle.ConfigLifecycleLogger.class, "260B1C252F173202030A033E1313");
        Logger.classTags.put(LogFileHelper.class, "370E1B0C17021A170A1D");
        // Shares its tag string with CommonStringUtils in the Common group.
        Logger.classTags.put(AppConfig.class, "212C3A10360B05");

        // This tag string is identical to the one for the MainActivity in
        // com.jalmetix.boost.main.ui.activity. The two activities share a tag even though they
        // are different classes.
        Logger.classTags.put(com.welvelix.wifimaster.main.ui.activity.MainActivity.class, "2A0E060A1E04020E19061026");
        // The entries from here to the end of the method cover the wifi-specific classes,
        // including the wifi-side MainActivity registered just above.
        Logger.classTags.put(app.ui.notification.WifiHelper.class, "3006090D160910082C000A2B15190B030A16");
        Logger.classTags.put(app.database.MacDatabaseHelper.class, "232D270133171315");

        Logger.classTags.put(NetworkSpeedTestActivity.class, "290A1B1330151D341F0A013B3313141B2E072B0E000E1B16");
        Logger.classTags.put(WifiDetailActivity.class, "3006090D1B0202060603253C131F11061B1D");
        Logger.classTags.put(wifi.list.adapter.SsidListAdapter.class, "260D00112B2103090C1B0D300937030E1F103A15");
        Logger.classTags.put(wifi.list.adapter.SingleTextAdapter.class, "261D1F273702150C2B0A12360413260B0E142B0204");
        // Written with its full package because FeedsTabFragment from app.entry.ui is also
        // registered; the two Class objects are distinct keys with different tags.
        Logger.classTags.put(wifi.connect.view.FeedsTabFragment.class, "290A181719151700020A0A2B");
        Logger.classTags.put(wifi.connect.view.WifiScanFragment.class, "3006090D17081B02291D05380A13091B");
    }

    /**
     * Steps run in a fixed order: EventBus first, then AppConfig and the file logger, then the log
     * level, then the crash handler, and last the process-dependent initialization. This way the
     * later steps can post events and log to file.
     */
    @Override
    public void onCreate() {
        // BaseApplication's own onCreate runs before any of this class's setup.
        super.onCreate();

        try {
            // A builder is used instead of EventBus.getDefault() so that options and the index can
            // be set before the default instance exists.
            EventBusBuilder builder = EventBus.builder();
            // With this off, exceptions thrown by subscriber methods are not logged by EventBus
            // itself.
            builder.logSubscriberExceptions(false);
            EventBusIndex index = new EventBusIndex();
            // The generated EventBusIndex gives EventBus the subscriber methods ahead of time, so
            // it can skip scanning subscriber classes by reflection when they register.
            builder.addIndex(index);
            // installDefaultEventBus makes this bus the one EventBus.getDefault() returns. It
            // throws EventBusException if a default instance was already created earlier in the
            // process, for example by a getDefault() call during super.onCreate().
            EventBus installed = builder.installDefaultEventBus();
        } catch (EventBusException e) {
            // On that exception, startup goes on with whatever default bus already exists; the
            // builder's options and index are then not applied to it.
            Log.e("MainApplication", "Fail to initWhiteList EventBus", e);
        }

        AppConfig.init();
        // The same absolute path is used below for both the main and the backup log directory.
        String logDirPath = LogFileHelper.getLogFile(this).getAbsolutePath();
        // The Logger fields are set while holding the Logger.class monitor. Any code that also
        // locks Logger.class therefore sees either none of these values or all of them.
        synchronized (Logger.class) {
            Logger.logDirPath = logDirPath;
            Logger.backupLogDirPath = logDirPath;
            Logger.fileLogEnabled = true;
            Logger.extraLogEnabled = false;
            // fileLogEnabled is set to true two lines above, so this condition is true every time
            // it is reached.
            if (Logger.fileLogEnabled || Logger.extraLogEnabled) {
                // This locks the same monitor already held by the outer block. Java monitors are
                // re-entrant, so the thread does not block on itself.
                synchronized (Logger.class) {
                    // The flag keeps initFileLogger from running a second time in the same process
                    // if this path is reached again.
                    if (!Logger.fileLoggerInitialized) {
                        Logger.initFileLogger(Logger.logDirPath, Logger.backupLogDirPath);
                        Logger.fileLoggerInitialized = true;
                    }
                }
            }
        }

        // 初始化日志系统
        Logger.configs.put("Common", new Logger.Config(true));
        // The preference defaults to false, so a device that never set debug_enabled gets level 4,
        // and setting it to true gives level 1.
        if (LocalDebugPrefs.PREFS.getBoolean(this, "debug_enabled", false)) {
            Logger.logLevel = 1;
        } else {
            Logger.logLevel = 4;
        }

        // 初始化崩溃系统
        if (CrashHandler.instance == null) {
            synchronized (CrashHandler.class) {
                if (CrashHandler.instance == null) {
                    CrashHandler.instance = new CrashHandler();
                }
            }
        }
        CrashHandler crashHandler = CrashHandler.instance;
        // The crash file is .log/crash.log inside the app's external files directory.
        // getExternalFilesDir(null) can return null when shared storage is unavailable. In that
        // case File(null, ".log") acts as a plain relative path, giving .log/crash.log resolved
        // against the process working directory.
        crashHandler.crashLogPath = new File(new File(getExternalFilesDir(null), ".log"), "crash.log").getAbsolutePath();
        // The previous default handler has to be read before the next line replaces it. Read
        // afterwards, it would return crashHandler itself and the earlier handler would be lost.
        CrashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // From here on, an uncaught exception on any thread in this process goes to crashHandler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        // Re-applies the same tag as the static initializer, after the EventBus, file logger and
        // crash handler steps that ran in between.
        Logger.setTag("MainApplication");
        // An app can run in several processes; each one runs this onCreate, and the main process
        // by default has the package name as its process name.
        String processName = AppUtils.getProcessName(this);
        // Comparing from getPackageName() means a null processName simply fails the check. A
        // process named like the package plus ":remote" also fails it, so monitors start only in
        // the main process.
        if (getPackageName().equals(processName)) {
            AppInitializationHelper.getInstance(this).initMonitors();
        }

        // This check sits outside the process test, so init() runs in every process of the app,
        // main or not, once the agreement flag is set. In the main process it runs after
        // initMonitors. If the flag is not yet set, onCreate does not call init() in this process.
        if (AppPrefs.isAgreementAgreed(this)) {
            AppInitializationHelper.getInstance(this).init();
        }
    }
}
