package app.batterysaver;

/**
 * Class names and button texts used to find the system force-stop control.
 */
public class ForceStopConfig {

    /**
     * App-detail screens from stock settings and one vendor variant.
     */
    public static final String[] settingsActivities = new String[]{
            "com.android.settings.applications.InstalledAppDetailsTop",
            "com.android.settings.applications.InstalledAppDetailsActivity",
            "com.miui.appmanager.ApplicationsDetailsActivity"
    };
    /**
     * Dialog classes for the stock dialog and one vendor variant.
     */
    public static final String[] dialogClasses = new String[]{
            "android.app.AlertDialog",
            "miui.app.AlertDialog"
    };
    /**
     * Force-stop button texts across locales and vendor builds. Entries repeat, and some carry
     * escaped invisible characters, so each string must be kept exactly as written.
     */
    public static final String[] forceStopLabels = new String[]{
            "FORCE STOP", "Force stop", "Force Stop", //en
            "Forzar detención", //es
            "强行停止", "强制停止", "強制停止", "结束运行", "結束執行", // zh
            "PRISILNO ZAUSTAVI",
            "Buộc dừng", //vi
            "บังคับให้หยุด", //th
            "FORCER L'ARRÊT", //fr
            "فرض الإيقاف", //ar
            "Paksa berhenti", //in
            "強制停止", //ja
            "Forçar parada", //pt
            "Forzar detención", //gl, es
            "Остановить", //ru
            "Termina", //it
            "强行停止", //zh
            "강제 중지", //ko
            "إيقاف إجباري", //ar
            "Durmaya zorla", //tr
            "فرض الإيقاف", //ar
            "إيقاف قسري", //ar
            "إيقاف إجباري", //ar
            "\u200f\u0627\u064a\u0642\u0627\u0641 \u0627\u062c\u0628\u0627\u0631\u064a", //ar
            "Beenden erzwingen", "Stopp erzwingen", "Stoppen erzwingen", "STOPP ERZWINGEN", //de
            "Forzar detención", //gl, es
            "Termina", //it
            "Forzar cierre", "Forzar la detención", //es
            "Almacenamiento", //es
            "Provocar la detención", //es
            "Forcer l'arrêt", //fr
            "बलपूर्वक रोकें", //hi
            "Paksa berhenti", //in
            "Arresto forzato", //it
            "強制停止", //ja
            "강제 중지", //ko
            "강제 중단", //ko
            "Forçar interrupção", //pt
            "Forçar parada", //pt, br
            "Forçar paragem", //pt
            "Остановить", //ru
            "Закрыть", //ru
            "Остановить принудительно", //ru
            "\u0e1a\u0e31\u0e07\u0e04\u0e31\u0e1a\u200b\u0e2b\u0e22\u0e38\u0e14\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19", //th
            "บังคับให้หยุด", //th
            "บังคับหยุดการใช้งาน", //th
            "Durmaya zorla", //tr
            "Buộc dừng", //vi
            "结束运行", //zh
            "强行停止", //zh
            "强制停止", //zh
            "強制停止", //zh-TW, zh-HK
            "強制終了", //ja
            "結束操作", //zh-HK
            "結束執行"  //zh-HK
    };

}
