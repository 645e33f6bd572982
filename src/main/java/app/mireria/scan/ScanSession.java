/*
 * Holds the state that one scan shares between JunkScanner, its page tasks and the JunkScanTask2
 * group tasks: context, rule database, category array, package sets, grouped results and a cancel
 * flag. startScan fills packageNames and results, scanAll reads results, and group tasks read
 * cancelled through their callback.
 */
package app.mireria.scan;

import android.content.Context;
import android.util.SparseArray;

import app.core.Logger;
import app.mireria.model.CleanSession;
import app.mireria.model.MireRiaSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScanSession implements JunkScanTask2.ScanCallback
{
    public static final Logger    LOG = Logger.getLogger( ScanSession.class );

    public Context context;

    public PdbManager junkDb;
    public SparseArray<CleanSession> categories;
    /**
     * The set given at construction; packageNames is a separate set that startScan fills with
     * installed non-system packages.
     */
    public final Set<String> packageNameSet;

    public ScanResults            results;
    public Set<String>            packageNames;

    public volatile boolean cancelled = false;

    public final JunkScanTask.ScanListener statusListener = new JunkScanner.ScanState( this );


    public ScanSession(Context context, SparseArray<CleanSession> categories, Set<String> packageNameSet)
    {
        this.context = context.getApplicationContext();
        this.categories = categories;
        this.packageNameSet = packageNameSet;

        junkDb = PdbManager.getInstance( context );
    }

    /**
     * Four lists of groups, each group being a list of summaries; scanAll concatenates them as
     * apk, cache, ad, residual before slicing.
     */
    public static class ScanResults
    {
        public List<List<MireRiaSummary>> apkGroups = new ArrayList<>();
        public List<List<MireRiaSummary>> cacheGroups = new ArrayList<>();
        public List<List<MireRiaSummary>> adGroups = new ArrayList<>();
        public List<List<MireRiaSummary>> residualGroups = new ArrayList<>();
    }
}
