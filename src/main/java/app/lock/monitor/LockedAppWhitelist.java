/*
 * Holds the package and activity sets the lock monitor checks: locked and temporarily unlocked
 * packages, system packages never locked, recents screens, installers and locking activities. The
 * fixed sets are filled once in the constructor, some according to ROM checks, and one lazily
 * created instance is shared. The two user-driven sets are copy-on-write, so iterating them sees a
 * snapshot even while they are being replaced.
 */
package app.lock.monitor;

import com.jalmetix.boost.applock.business.lockingscreen.AppLockingActivity;
import com.jalmetix.boost.applock.business.lockingscreen.FingerprintActivity;
import com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity;
import com.jalmetix.boost.torrenor.ui.activity.SuggestBoostActivity;
import com.jalmetix.boost.lanrilor.ui.activity.LanriLorActivity;
import com.welvelix.common.ad.activity.MixInterstitialActivity;

import app.util.CommonUtils;
import app.info.PackagePair;
import app.util4.DensityUtils;
import device.rom.EmuiRom;
import device.rom.GenericRom;
import device.rom.MeizuRom;
import device.rom.OppoRom;
import device.rom.SmartisanRom;
import device.rom.VivoRom;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LockedAppWhitelist {

    public static volatile LockedAppWhitelist instance;
    /**
     * Copy-on-write sets: reads take no lock, and their iterators never throw
     * ConcurrentModificationException.
     */
    public final Set<String> lockedPackages = new CopyOnWriteArraySet<>();
    public final Set<String> tempUnlockedPackages = new CopyOnWriteArraySet<>();
    /**
     * Packages the monitor always lets through without locking.
     */
    public Set<String> systemPackages;
    public Set<PackagePair> recentsActivities;
    public Set<String> installerPackages;
    public Set<String> lockingActivities;
    public Set<String> allowedInstallerPackages;

    public LockedAppWhitelist() {
        systemPackages = new HashSet<>();
        systemPackages.add("android");
        systemPackages.add("com.android.phone");
        systemPackages.add("com.android.incallui");
        // Only one system UI package is added, and a ROM check chooses which.
        if (SmartisanRom.isSmartisan()) {
            systemPackages.add("com.smartisanos.systemui");
        } else {
            systemPackages.add("com.android.systemui");
        }

        recentsActivities = new HashSet<>();
        // At most one ROM-specific recents activity is added, with the first matching check
        // winning. The generic recents activity below is added in every case.
        if (GenericRom.hasVersion()) {
            recentsActivities.add(new PackagePair("com.android.systemui", "com.android.systemui.recents.RecentsActivity"));
        } else if (EmuiRom.isEmui()) {
            recentsActivities.add(new PackagePair("com.android.systemui", "com.android.systemui.recent.RecentsActivity"));
        } else if (MeizuRom.isMeizu()) {
            recentsActivities.add(new PackagePair("com.android.systemui", "com.flyme.systemui.recents.RecentsEmptyActivity"));
        } else if (OppoRom.isOppo()) {
            recentsActivities.add(new PackagePair("com.coloros.recents", "com.coloros.recents.RecentsActivity"));
        } else if (DensityUtils.hasSeparatedRecents()) {
            recentsActivities.add(new PackagePair("com.android.systemui", "com.android.systemui.recents.SeparatedRecentsActivity"));
        } else if (VivoRom.isVivo()) {
            recentsActivities.add(new PackagePair("com.vivo.upslide", "com.vivo.upslide.recents.RecentsActivity"));
        }
        recentsActivities.add(new PackagePair("com.android.systemui", "com.android.systemui.recents.RecentsActivity"));

        // Includes the recents placeholder, so in the delay path recents always shows the lock,
        // just as the real installers do.
        installerPackages = new HashSet<>();
        installerPackages.add("com.recents.task.fake");
        installerPackages.add("com.android.packageinstaller");
        installerPackages.add("com.google.android.packageinstaller");
        installerPackages.add("com.samsung.android.packageinstaller");

        lockingActivities = new HashSet<>();
        lockingActivities.add(AppLockingActivity.class.getName());
        lockingActivities.add(FingerprintActivity.class.getName());
        lockingActivities.add(SuggestBoostActivity.class.getName());
        lockingActivities.add(TorreNorActivity.class.getName());
        lockingActivities.add(LanriLorActivity.class.getName());
        lockingActivities.add(MixInterstitialActivity.class.getName());

        // The same installers without the placeholder; the monitor uses them for installer
        // locking.
        allowedInstallerPackages = new HashSet<>();
        allowedInstallerPackages.add("com.android.packageinstaller");
        allowedInstallerPackages.add("com.google.android.packageinstaller");
        allowedInstallerPackages.add("com.samsung.android.packageinstaller");
    }

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * every thread.
     */
    public static LockedAppWhitelist getInstance() {
        if (instance == null) {
            synchronized (LockedAppWhitelist.class) {
                if (instance == null) {
                    instance = new LockedAppWhitelist();
                }
            }
        }
        return instance;
    }

    /**
     * False for an empty set or an unknown name; CopyOnWriteArraySet.contains returns false for
     * null instead of throwing.
     */
    public boolean isLocked(String packageName) {
        return !CommonUtils.isEmptyCollection(lockedPackages)
                && lockedPackages.contains(packageName);
    }
}
