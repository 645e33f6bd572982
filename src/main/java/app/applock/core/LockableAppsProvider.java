/*
 * Supplies a fixed list of package identifiers offered for app locking, built on the first request
 * and cached in a lazily created singleton. The list is returned by reference, so callers share it
 * and can change it, and it is rebuilt only when found empty.
 */
package app.applock.core;

import android.annotation.SuppressLint;
import android.content.Context;

import app.info.PackageKey;
import app.core.Logger;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LockableAppsProvider {

    @SuppressLint("StaticFieldLeak")
    public static LockableAppsProvider instance;

    /**
     * Starts empty; getLockableApps fills it on first use and returns this same list afterwards.
     */
    public List<PackageKey> lockedApps;

    static {
        Logger.create(LockableAppsProvider.class);
    }

    public LockableAppsProvider(Context context) {
        context.getApplicationContext();
        this.lockedApps = new ArrayList<>();
    }

    public static LockableAppsProvider getInstance(Context context) {
        // Double-checked locking creates a single instance for the process.
        if (instance == null) {
            synchronized (LockableAppsProvider.class) {
                if (instance == null) {
                    instance = new LockableAppsProvider(context);
                }
            }
        }
        return instance;
    }

    public List<PackageKey> getLockableApps() {
        // A non-empty cached list is returned as is, including any changes callers made to it.
        if (!CommonUtils.isEmptyCollection(lockedApps)) {
            return lockedApps;
        }

        // The field gets a fresh list while entries are collected in a local list of the same
        // name; the local name hides the field until the this. references at the end.
        lockedApps = new ArrayList<>();

        List<PackageKey> lockedApps = new ArrayList<>();
        // WeChat
        lockedApps.add(new PackageKey("com.tencent.mm"));

        // QQ
        lockedApps.add(new PackageKey("com.tencent.mobileqq"));

        // Momo
        lockedApps.add(new PackageKey("com.immomo.momo"));

        // DingDing
        lockedApps.add(new PackageKey("com.alibaba.android.rimet"));

        // Taobao
        lockedApps.add(new PackageKey("com.taobao.taobao"));

        // Jingdong
        lockedApps.add(new PackageKey("com.jingdong.app.mall"));

        // QQ Mail
        lockedApps.add(new PackageKey("com.tencent.androidqqmail"));

        // Gmail
        lockedApps.add(new PackageKey("com.google.android.gm"));

        lockedApps.add(new PackageKey("cn.wps.moffice_eng"));

        // Local Email
        lockedApps.add(new PackageKey("com.android.email"));

        // Alipay
        lockedApps.add(new PackageKey("com.eg.android.AlipayGphone"));

        //华为
        lockedApps.add(new PackageKey("com.huawei.wallet"));
        // 中国招商银行
        lockedApps.add(new PackageKey("cmb.pb"));
        // 中国建设银行
        lockedApps.add(new PackageKey("com.chinamworld.main"));
        lockedApps.add(new PackageKey("com.cmbchina.ccd.pluto.cmbActivityn"));
        lockedApps.add(new PackageKey("com.cs_credit_bank"));
        // 汇丰银行（中国）
        lockedApps.add(new PackageKey("cn.com.hsbc.hsbcchina"));
        // 汇丰银行（香港）
        lockedApps.add(new PackageKey("hk.com.hsbc.hsbchkmobilebanking"));
        // 交通银行
        lockedApps.add(new PackageKey("com.bankcomm.Bankcomm"));
        // 农业银行
        lockedApps.add(new PackageKey("com.android.bankabc"));
        // 兴业银行
        lockedApps.add(new PackageKey("com.cib.xyk"));

        // Gallery
        lockedApps.add(new PackageKey("com.miui.gallery"));

        // Baidu
        lockedApps.add(new PackageKey("com.baidu.netdisk"));

        // default gallery
        lockedApps.add(new PackageKey("com.android.gallery3d"));

        // setting
        lockedApps.add(new PackageKey("com.android.settings"));

        // Copies the entries into the field list and returns it, so the next call takes the cached
        // branch; the order of the additions above is the order callers see.
        this.lockedApps.addAll(lockedApps);
        return this.lockedApps;
    }

}
