/*
 * Drives a full junk scan in two calls that must come in order. startScan, allowed once per
 * instance, builds the category array, lists non-system packages, runs page tasks over the rule
 * database, and sorts the matches into grouped ScanResults on a ScanSession. scanAll then resolves
 * those groups into items with JunkScanTask2 on a thread pool and runs one CacheScanExecutor
 * worker per category before returning the filled categories. The session, the executor and every
 * task share the category array and package set, and cancel sets the flag on all three owners.
 */
package app.mireria.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.SparseArray;

import app.core.Logger;
import app.remoteconfig.ConfigManager;
import app.mireria.model.CleanSession;
import app.mireria.model.MireRiaSummary;

import com.jalmetix.boost.common.NativeLibHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class JunkScanner
{
    public final static Logger LOG = Logger.getLogger( JunkScanner.class );

    public Context context;

    /**
     * cancelled stops both phases between steps; scanned guards startScan against a second run.
     */
    public volatile boolean cancelled = false;
    public volatile boolean scanned = false;
    public ScanSession session;
    public CacheScanExecutor cacheExecutor;
    public SparseArray<CleanSession> categories;

    /**
     * This set is handed to both the session and the executor as their package set; startScan
     * fills session.packageNames separately.
     */
    public final Set<String> userPackages = new HashSet<>();

    /**
     * Memory junk is always on below Android O. On O and later, the remote config key
     * SupportMemJunkInO in section app decides, with true passed as the default.
     */
    public static boolean supportsMemJunk()
    {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.O )
            return true;

        ConfigManager config = ConfigManager.getInstance();
        return config.getBoolean( "app", "SupportMemJunkInO", true );
    }


    public JunkScanner(Context context)
    {
        this.context = context.getApplicationContext();
        categories = new SparseArray<>();
    }

    /**
     * Marks this scanner and whichever of the session and executor already exist. Running tasks
     * and workers then see the change through their volatile flags.
     */
    public void cancel()
    {
        this.cancelled = true;
        if( this.session != null )
            this.session.cancelled = true;
        if( this.cacheExecutor != null )
            this.cacheExecutor.cancelled = true;
    }

    /**
     * Runs the second phase on the calling thread and blocks until it ends or times out. With no
     * session, no results, or after a cancel, the matching step is skipped and the categories are
     * returned as they are.
     */
    public SparseArray<CleanSession> scanAll()
    {
        if( cancelled )
            return categories;

        if( session != null )
        {
            ScanSession.ScanResults results = session.results;
            if( results != null )
            {
                int cpuCount = Runtime.getRuntime().availableProcessors();
                // The pool size is twice the core count plus one, but at least 5: 2 cores give 5
                // threads and 4 cores give 9.
                int threadNum = Math.max( cpuCount * 2 + 1, 5 ); // At least 5 threads
                ExecutorService executorService = Executors.newFixedThreadPool( threadNum );

                int groupsPerThread = 10;
                List<List<MireRiaSummary>> junkGroups = new ArrayList<List<MireRiaSummary>>();
                // Groups are queued in the order apk, cache, ad, residual, so the slices follow
                // that order.
                junkGroups.addAll( results.apkGroups );
                junkGroups.addAll( results.cacheGroups );
                junkGroups.addAll( results.adGroups );
                junkGroups.addAll( results.residualGroups );

                // One task per ten groups
                long scanTaskCount = junkGroups.size() / groupsPerThread;
                // This rounds up: 25 groups give 3 tasks covering [0,10), [10,20) and [20,25).
                if( junkGroups.size() % groupsPerThread != 0 )
                    scanTaskCount++;
                for( int i = 0; i < scanTaskCount; i++ )
                {
                    int start = i * groupsPerThread;
                    int end = Math.min( start + groupsPerThread, junkGroups.size() );

                    // Each task gets a view into the same list; the list is not changed after this
                    // point, so the views stay valid.
                    JunkScanTask2 task = new JunkScanTask2( session.context, junkGroups.subList( start, end ), session.categories, session );
                    executorService.execute( task );
                }

                // shutdown lets queued tasks finish. awaitTermination then blocks for up to 30
                // minutes, and its result is not checked, so a timeout simply lets the scan
                // continue.
                executorService.shutdown();
                try
                {
                    executorService.awaitTermination( 30, TimeUnit.MINUTES );
                }
                catch( InterruptedException e )
                {
                    ScanSession.LOG.logException( e );
                }
            }
        }

        // Checked again so that a cancel during the group tasks skips the per-category workers.
        if( cancelled )
            return categories;

        // Start one scan thread per category and wait for all of them
        if( cacheExecutor != null )
        {
            // There is one count per category, matching the one thread started for each below; the
            // latch must exist before any worker can count down.
            cacheExecutor.doneLatch = new CountDownLatch( cacheExecutor.categories.size() );

            for( int i = 0, size = cacheExecutor.categories.size(); i < size; i++ )
            {
                CleanSession category = cacheExecutor.categories.valueAt( i );
                CacheScanExecutor.CacheScanWorker worker = cacheExecutor.new CacheScanWorker( category );
                Thread t = new Thread( worker );
                t.start();
            }

            try
            {
                // Waits at most 30 minutes. On timeout or interrupt, the categories are returned
                // with whatever the workers have added so far.
                cacheExecutor.doneLatch.await( 30, TimeUnit.MINUTES );
            }
            catch( InterruptedException e )
            {
                CacheScanExecutor.LOG.logException( e );
            }
        }

        return categories;
    }

    /**
     * First phase; it throws if called twice on one instance. When waitMinFinal is set and the
     * work took less than 4 seconds, it sleeps for the remainder. session.results stays null when
     * no summaries are found or the session is cancelled, which makes scanAll skip the group
     * tasks.
     */
    public void startScan(boolean waitMinFinal)
    {
        if( scanned )
            throw new IllegalStateException( "Should not start scan more than once for per instance!" );
        scanned = true;

        long startTS = SystemClock.elapsedRealtime();

        // Create category list
        int[] categoryIds = new int[] { 0, 1, 2, 3, 4, 5 };
        boolean supportMemJunk = supportsMemJunk();

        for( int categoryId : categoryIds )
        {
            // Category 3 is left out when memory junk is unsupported, so later loops over the
            // array never see it.
            if( categoryId == 3 && !supportMemJunk )
                continue;

            // Build data structures
            CleanSession category = new CleanSession( categoryId );
            // 1 marks a category that has not been scanned yet; CacheScanWorker sets 2 when it
            // finishes.
            category.selectedCount = 1;
            // Keys are appended in ascending order, which SparseArray handles by adding each at
            // the end.
            categories.append( categoryId, category );
        }

        // Both objects share this categories array and userPackages. They are created before the
        // cancel check, so a later cancel reaches their flags.
        session = new ScanSession( context, categories, userPackages );
        cacheExecutor = new CacheScanExecutor( context, categories, userPackages );
        if( cancelled )
            return;

        // Get all installed non-system packages
        HashSet<String> installedPackages = new HashSet<>();
        try
        {
            List<PackageInfo> packages = session.context.getPackageManager().getInstalledPackages( 0 );
            for( PackageInfo packageInfo : packages )
            {
                // Packages with FLAG_SYSTEM set are left out. On any exception, the set keeps
                // whatever was added before the failure.
                if( (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 )
                    continue;

                installedPackages.add( packageInfo.packageName );
            }
        }
        catch( Exception e )
        {
            ScanSession.LOG.logException( e );
        }
        // Later grouping treats a summary's detail as installed only if it appears in this set.
        session.packageNames = installedPackages;

        // Get total count of JunkPdb data
        PdbManager junkDb = session.junkDb;
        SQLiteDatabase database = junkDb.getDatabase();
        long count;
        // A missing database gives count -1, which skips the page tasks and leaves results null.
        if( database == null )
        {
            PdbManager.log.logError( "Fail to get jpdb!" );
            count = -1;
        }
        else
        {
            DatabaseUtils.queryNumEntries( database, "jp" );
            int itemCount = 0;
            try( Cursor cursor = database.query( "jp", new String[] { "COUNT(*) AS item_count" }, null, null, null, null, null ) )
            {
                // A null or empty cursor leaves the count at 0, which also skips the page tasks.
                if( cursor != null && cursor.moveToFirst() )
                    itemCount = cursor.getInt( cursor.getColumnIndex( "item_count" ) );
            }
            count = itemCount;
        }

        List<MireRiaSummary> mireRiaSummaries = null;
        if( count > 0 )
        {
            NativeLibHelper.decodeBase64Text( session.context, "init" );

            // Start tasks only when the sdcard root can be listed
            File sdcardRootDir = Environment.getExternalStorageDirectory();
            File[] files = sdcardRootDir.listFiles();
            // listFiles returns null when the root cannot be listed. In that case no task runs,
            // mireRiaSummaries stays null and no results are built.
            if( files != null )
            {
                // Lower-case names of the sdcard root entries
                Set<String> folderSet = new HashSet<>( files.length );
                // This set is built once and passed to every page task.
                for( File file : files )
                {
                    folderSet.add( file.getName().toLowerCase() );
                }

                // All page tasks receive this one list for their output.
                mireRiaSummaries = new ArrayList<>();

                int cpuCount = Runtime.getRuntime().availableProcessors();
                int threadNum = Math.max( cpuCount * 2 + 1, 5 ); // At least 5 threads
                ExecutorService executorService = Executors.newFixedThreadPool( threadNum );

                int pageSize = 100;

                // One task per page of database entries
                long scanTaskCount = count / pageSize;
                // This rounds up: 250 rows give 3 tasks starting at 0, 100 and 200, each asking
                // for 100 rows.
                if( count % pageSize != 0 )
                    scanTaskCount++;
                for( int i = 0; i < scanTaskCount; i++ )
                {
                    int startPosition = i * pageSize;
                    JunkScanTask task = new JunkScanTask( session.context, startPosition, pageSize, folderSet, mireRiaSummaries, session.statusListener );
                    executorService.execute( task );
                }

                executorService.shutdown();
                try
                {
                    executorService.awaitTermination( 30, TimeUnit.MINUTES );
                }
                catch( InterruptedException e )
                {
                    ScanSession.LOG.logException( e );
                }
            }
            else
            {
                ScanSession.LOG.logError( "Environment.getExternalStorageDirectory().listFiles() is null, externalStorageState: " + Environment.getExternalStorageState() );
            }
        }

        if( mireRiaSummaries != null && !mireRiaSummaries.isEmpty() && !session.cancelled )
        {
            // Split summaries by type
            ScanSession.ScanResults results = new ScanSession.ScanResults();
            Map<String, List<MireRiaSummary>> tempApkMap = new HashMap<String, List<MireRiaSummary>>();
            Map<String, List<MireRiaSummary>> tempCacheMap = new HashMap<String, List<MireRiaSummary>>();

            // groupId 2 and 1 summaries are gathered by title for the package checks below.
            // groupId 3 and 4 summaries each become a group of one with priority 3 or 4, and any
            // other groupId is only logged.
            for( MireRiaSummary mireRiaSummary : mireRiaSummaries )
            {
                int type = mireRiaSummary.groupId;
                if( type == 2 )
                {
                    if( !tempApkMap.containsKey( mireRiaSummary.title ) )
                        tempApkMap.put( mireRiaSummary.title, new ArrayList<MireRiaSummary>( 1 ) );

                    tempApkMap.get( mireRiaSummary.title ).add( mireRiaSummary );
                }
                else if( type == 1 )
                {
                    if( !tempCacheMap.containsKey( mireRiaSummary.title ) )
                        tempCacheMap.put( mireRiaSummary.title, new ArrayList<MireRiaSummary>( 1 ) );

                    tempCacheMap.get( mireRiaSummary.title ).add( mireRiaSummary );
                }
                else if( type == 3 )
                {
                    mireRiaSummary.priority = 3;
                    results.adGroups.add( Collections.singletonList( mireRiaSummary ) );
                }
                else if( type == 4 )
                {
                    mireRiaSummary.priority = 4;
                    results.residualGroups.add( Collections.singletonList( mireRiaSummary ) );
                }
                else
                {
                    ScanSession.LOG.logError( "Unexpected type: " + mireRiaSummary.groupId );
                }
            }

            Map<String, List<MireRiaSummary>> apkMap = new HashMap<String, List<MireRiaSummary>>();
            Map<String, List<MireRiaSummary>> cacheMap = new HashMap<String, List<MireRiaSummary>>();
            // Do apk grouping
            for( Map.Entry<String, List<MireRiaSummary>> entry : tempApkMap.entrySet() )
            {
                List<MireRiaSummary> junks = entry.getValue();

                // A title is dropped if any of its summaries names an installed package. Otherwise
                // only its first summary is kept, given priority 2 and grouped with others of the
                // same detail, so two titles for one uninstalled package form one group.
                boolean installed = false;
                for( MireRiaSummary junk : junks )
                {
                    if( session.packageNames.contains( junk.detail ) )
                    {
                        installed = true;
                        break;
                    }
                }

                if( !installed )
                {
                    String pkgName = junks.get( 0 ).detail;
                    if( !apkMap.containsKey( pkgName ) )
                        apkMap.put( pkgName, new ArrayList<MireRiaSummary>( 1 ) );

                    junks.get( 0 ).priority = 2;
                    apkMap.get( pkgName ).add( junks.get( 0 ) );
                }
            }
            tempApkMap.clear();

            // Do cache grouping
            for( Map.Entry<String, List<MireRiaSummary>> entry : tempCacheMap.entrySet() )
            {
                List<MireRiaSummary> junks = entry.getValue();

                boolean installed = false;
                for( MireRiaSummary junk : junks )
                {
                    // The first summary whose package is installed goes to cacheMap with priority
                    // 1, and the title's other summaries are dropped; several titles for one
                    // package share a group.
                    if( session.packageNames.contains( junk.detail ) )
                    {
                        installed = true;

                        String pkgName = junk.detail;
                        if( !cacheMap.containsKey( pkgName ) )
                            cacheMap.put( pkgName, new ArrayList<MireRiaSummary>( 1 ) );

                        junk.priority = 1;
                        cacheMap.get( pkgName ).add( junk );
                        break;
                    }
                }

                if( !installed )
                {
                    // For an uninstalled package, the title is dropped if it equals, or lies
                    // under, a title already in apkMap. a/b/c lies under a/b, but a/bc does not,
                    // because the prefix test adds a slash.
                    String path = junks.get( 0 ).title;
                    boolean exist = false;
                    for( Map.Entry<String, List<MireRiaSummary>> entryx : apkMap.entrySet() )
                    {
                        for( MireRiaSummary junkx : entryx.getValue() )
                        {
                            if( path.length() > junkx.title.length() )
                            {
                                if( path.startsWith( junkx.title + "/" ) )
                                {
                                    exist = true;
                                    break;
                                }
                            }
                            else if( path.length() == junkx.title.length() )
                            {
                                if( path.equals( junkx.title ) )
                                {
                                    exist = true;
                                    break;
                                }
                            }
                        }

                        if( exist )
                            break;
                    }

                    // A title not covered joins apkMap with priority 2. Because apkMap grows
                    // inside this loop, later cache titles are also checked against cache titles
                    // added here.
                    if( !exist )
                    {
                        String pkgName = junks.get( 0 ).detail;
                        if( !apkMap.containsKey( pkgName ) )
                            apkMap.put( pkgName, new ArrayList<MireRiaSummary>( 1 ) );

                        junks.get( 0 ).priority = 2;
                        apkMap.get( pkgName ).add( junks.get( 0 ) );
                    }
                }
            }
            tempCacheMap.clear();

            results.apkGroups.addAll( apkMap.values() );
            results.cacheGroups.addAll( cacheMap.values() );
            // results is assigned only here, so it stays null unless summaries were found and the
            // session was not cancelled.
            session.results = results;
        }

        if( cancelled )
            return;

        long currTS = SystemClock.elapsedRealtime();
        long elapsedTime = currTS - startTS;
        // With waitMinFinal, the phase lasts at least 4 s: 1500 ms of work leads to a 2500 ms
        // sleep. An interrupt ends the sleep early and is only logged.
        if( waitMinFinal && elapsedTime < 4000L )
        {
            long delay = 4000L - elapsedTime;
            try
            {
                Thread.sleep( delay );
            }
            catch( InterruptedException e )
            {
                LOG.logException( e );
            }
        }
    }

    /**
     * The status a page task of the rule scan reports to: the session it runs for. The tasks stop
     * when the session is cancelled and record the installed packages that have cache rules.
     */
    public static class ScanState implements JunkScanTask.ScanListener
    {
        /**
         * Holds the session given at construction. ScanSession builds its own ScanState in a field
         * initializer, which runs before its constructor body has set context, categories or
         * junkDb.
         */
        public final ScanSession owner;

        public ScanState(ScanSession owner)
        {
            this.owner = owner;
        }
    }
}
