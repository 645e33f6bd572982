/*
 * Holds a fixed set of package names. TelsaRaRepository.addPackageConfig checks this set to give a
 * new config row priority 0 instead of 1. The set is filled once from PACKAGES in the constructor.
 */
package app.telsara.data;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;

public class PackageWhitelist {

    @SuppressLint({"StaticFieldLeak"})
    public static PackageWhitelist instance;
    public static final String[] PACKAGES = {"com.jalmetix.boost", "com.android.providers.downloads.ui", "com.google.android.talk", "com.android.settings", "com.google.android.deskclock", "com.google.android.calendar", "com.google.android.contacts", "com.whatsapp", "com.google.android.dialer", "com.google.android.apps.mPhotos", "com.google.android.keep", "com.google.android.apps.messaging", "com.android.server.telecom", "com.google.android.gm", "com.android.systemui", "com.android.phone", "com.facebook.orca", "android", "com.android.providers.telephony", "com.android.providers.downloads", "com.snapchat.android", "com.mcdonald.app", "com.flipkart.android", "panda.keyboard.emoji.theme", "jp.naver.line.android", "com.alibaba.android.rimet", "com.jb.gosms", "com.concentriclivers.mms.com.android.mms", "fr.slvn.mms", "com.sonyericsson.conversations", "com.tencent.mobileqq", "com.tencent.mm", "com.immomo.momo", "com.ss.android.lark", "com.alibaba.android.rimet", "com.eg.android.AlipayGphone", "com.android.contacts", "com.android.mms"};
    public HashSet<String> packageSet;


    public PackageWhitelist(Context context) {
        this.packageSet = new HashSet();
        context.getApplicationContext();
        // Copies PACKAGES into a HashSet for constant-time contains checks. A name listed twice in
        // PACKAGES is stored once.
        Collections.addAll(this.packageSet, PACKAGES);
    }
}
