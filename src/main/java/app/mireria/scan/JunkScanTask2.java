/*
 * Turns one slice of grouped rule matches into junk items found on disk. JunkScanner.scanAll gives
 * each task up to ten groups. For each group, run reads the priority of its first summary. It then
 * either measures the group's paths through collectJunkPaths and builds a residual, cache or ad
 * item titled with an app name, or, for priority 4, lists APK files through scanApkDir. Sizes go
 * into the item and into the category's total and selected counters as paths are measured. Several
 * tasks run at once over the same categories, so every list append happens under that list's lock.
 */
package app.mireria.scan;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import app.StringResources;
import app.core.Logger;
import app.util4.AppUtils;
import app.util4.FileUtils;
import app.mireria.model.CleanSession;
import app.mireria.model.MireRiaSummary;
import app.mireria.util.MireRiaUtil;
import app.util.CommonUtils;

import com.jalmetix.boost.mireria.model.junkItem.AdJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ApkJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.CacheJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ResidualFilesJunkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JunkScanTask2 implements Runnable
{
    public static final Logger LOG = Logger.getLogger( JunkScanTask2.class );

    public Context                context;
    public SparseArray<CleanSession>     categories;
    public List<List<MireRiaSummary>>   junkGroups;
    public ScanCallback           callback;

    /**
     * Looks up display names from the package stored in each summary's detail; it is built once
     * per task from the application context.
     */
    public AppNameResolver    labelResolver;


    /**
     * This interface has no methods. run casts the callback to ScanSession to read its cancelled
     * flag, so the callback passed in must be a ScanSession.
     */
    public interface ScanCallback
    {

    }


    public JunkScanTask2(Context context, List<List<MireRiaSummary>> junkGroups, SparseArray<CleanSession> categories, ScanCallback callback)
    {
        // The application context is kept rather than whatever context was passed in, since the
        // task outlives the call on a pool thread.
        this.context = context.getApplicationContext();

        this.junkGroups = junkGroups;
        this.categories = categories;
        this.callback = callback;

        labelResolver = new AppNameResolver( this.context );
    }

    @Override
    public void run()
    {
        // A null or empty slice produces nothing.
        if( junkGroups == null || junkGroups.isEmpty() )
            return;

        for( List<MireRiaSummary> junkGroup : junkGroups )
        {
            // Cancellation is checked once per group, so a group already in progress runs to its
            // end.
            if( ((ScanSession) callback).cancelled )
                return;

            // The first summary's priority stands for the whole group. JunkScanner assigns 1 to
            // installed-app cache groups, 2 to groups whose package is not installed, 3 to ad
            // summaries and 4 to residual summaries.
            int groupId = junkGroup.get( 0 ).priority;
            if( groupId == 2 )
            {
                if( !CommonUtils.isEmptyCollection( junkGroup ) )
                {
                    // Priority 2 groups become one ResidualFilesJunkItem in category 4, keyed by
                    // the first summary's detail.
                    CleanSession category = categories.get( 4 );

                    MireRiaSummary junk = junkGroup.get( 0 );
                    ResidualFilesJunkItem residualFilesJunkItem = new ResidualFilesJunkItem( 4, junk.detail );

                    List<String> paths = collectJunkPaths( junkGroup, residualFilesJunkItem, category );
                    // If no path has a size above zero, no item is made. collectJunkPaths added
                    // sizes only for kept paths, so skipping here leaves the counters matching the
                    // items.
                    if( CommonUtils.isEmptyCollection( paths ) )
                        continue;

                    // Resolve APP name
                    String appName = labelResolver.getAppName( junk.detail );
                    // An empty name falls back to the summary's path field.
                    if( !TextUtils.isEmpty( appName ) )
                        residualFilesJunkItem.title = appName;
                    else
                        residualFilesJunkItem.title = junk.path;
                    residualFilesJunkItem.paths = paths;
                    residualFilesJunkItem.description = this.context.getString( StringResources.comment_suggest_to_clean );
                    // The item is selected by default, which matches collectJunkPaths having
                    // already added its sizes to selectedSize.
                    residualFilesJunkItem.selected = true;

                    // Add into category
                    synchronized( category.junkItems )
                    {
                        category.junkItems.add( residualFilesJunkItem );
                    }
                }
            }
            else if( groupId == 1 )
            {
                if( !CommonUtils.isEmptyCollection( junkGroup ) )
                {
                    // Priority 1 groups become a CacheJunkItem in category 0; for this item type
                    // collectJunkPaths drops the package's own Android/data cache directory.
                    CleanSession category = categories.get( 0 );

                    MireRiaSummary junk = junkGroup.get( 0 );
                    CacheJunkItem cacheJunkItem = new CacheJunkItem( 0, junk.detail );

                    List<String> paths = collectJunkPaths( junkGroup, cacheJunkItem, category );
                    if( CommonUtils.isEmptyCollection( paths ) )
                        continue;

                    // Resolve APP name
                    String appName = labelResolver.getAppName( junk.detail );
                    if( !TextUtils.isEmpty( appName ) )
                        cacheJunkItem.title = appName;
                    else
                        cacheJunkItem.title = junk.path;
                    cacheJunkItem.paths = paths;
                    cacheJunkItem.description = this.context.getString( StringResources.comment_suggest_to_clean );
                    cacheJunkItem.selected = true;

                    // Add into category
                    synchronized( category.junkItems )
                    {
                        category.junkItems.add( cacheJunkItem );
                    }
                }
            }
            else if( groupId == 3 )
            {
                if( !CommonUtils.isEmptyCollection( junkGroup ) )
                {
                    // Priority 3 groups become an AdJunkItem in category 1. Its constructor takes
                    // no package, but the title still resolves from detail.
                    CleanSession category = categories.get( 1 );

                    MireRiaSummary junk = junkGroup.get( 0 );
                    AdJunkItem adJunkItem = new AdJunkItem( 1 );

                    List<String> paths = collectJunkPaths( junkGroup, adJunkItem, category );
                    if( CommonUtils.isEmptyCollection( paths ) )
                        continue;

                    // Resolve APP name
                    String appName = labelResolver.getAppName( junk.detail );
                    if( !TextUtils.isEmpty( appName ) )
                        adJunkItem.title = appName;
                    else
                        adJunkItem.title = junk.path;
                    adJunkItem.paths = paths;
                    adJunkItem.description = this.context.getString( StringResources.comment_suggest_to_clean );
                    adJunkItem.selected = true;

                    // Add into category
                    synchronized( category.junkItems )
                    {
                        category.junkItems.add( adJunkItem );
                    }
                }
            }
            else if( groupId == 4 )
            {
                if( !CommonUtils.isEmptyCollection( junkGroup ) )
                {
                    // Priority 4 summaries are not merged into one item. Each title names a
                    // directory, or a pattern of directories, whose APK files become separate
                    // items in category 2.
                    for( MireRiaSummary fileJunk : junkGroup )
                    {
                        if( MireRiaUtil.isPartDirFormat( fileJunk.title ) )
                        {
                            String sPattern = fileJunk.title;
                            ArrayList<String> outMatchedPaths = new ArrayList<String>();
                            MireRiaUtil.findPathsByPathFormat( Environment.getExternalStorageDirectory(), MireRiaUtil.getPartsFromPathFormat( sPattern ), -1, outMatchedPaths );
                            // A pattern with no match is skipped. A plain title is passed on even
                            // when the directory is absent, because scanApkDir returns on a
                            // missing dir.
                            if( CommonUtils.isEmptyCollection( outMatchedPaths ) )
                                continue;

                            for( String sPath : outMatchedPaths )
                            {
                                File file = new File( sPath );
                                scanApkDir( file );
                            }
                        }
                        else
                        {
                            File file = new File( Environment.getExternalStorageDirectory(), fileJunk.title );
                            scanApkDir( file );
                        }
                    }
                }
            }
        }
    }

    /**
     * Expands every summary title into absolute paths under the external storage root and keeps
     * those with a size above zero. Each kept size is added to the item and to the category's
     * selected and total sizes. Returns an empty list when nothing qualifies, and the caller then
     * drops the item.
     */
    public final List<String> collectJunkPaths(List<MireRiaSummary> junkGroup, JunkItem junkItem, CleanSession category)
    {
        ArrayList<String> matchedPaths = new ArrayList<String>();
        for( MireRiaSummary junk : junkGroup )
        {
            if( MireRiaUtil.isPartDirFormat( junk.title ) )
            {
                String sPattern = junk.title;
                ArrayList<String> outMatchedPaths = new ArrayList<String>();
                // Pattern titles are split into parts and matched against the tree below the
                // external storage root; every match is collected.
                MireRiaUtil.findPathsByPathFormat( Environment.getExternalStorageDirectory(), MireRiaUtil.getPartsFromPathFormat( sPattern ), -1, outMatchedPaths );
                matchedPaths.addAll( outMatchedPaths );
            }
            else
            {
                // A plain title is taken as a path relative to the external storage root, so title
                // foo/logs becomes <root>/foo/logs whether or not it exists.
                matchedPaths.add( (new File( Environment.getExternalStorageDirectory(), junk.title )).getAbsolutePath() );
            }
        }

        List<String> validPaths = new ArrayList<>();
        for( String path : matchedPaths )
        {
            // Skip the app's cache dir in pattern paths
            if( junkItem instanceof CacheJunkItem )
            {
                // contains is a substring test: for package com.example.app, the path
                // <root>/Android/data/com.example.app/cache/img is skipped, as is any path in
                // which that text appears.
                if( path.contains( "/Android/data/" + ((CacheJunkItem) junkItem).packageName + "/cache" ) )
                {
                    LOG.logDebug( "ignore cache in pattern from " + ((CacheJunkItem) junkItem).packageName );
                    continue;
                }
            }

            File f = new File( path );
            long size = FileUtils.getSize( f );
            // Only paths measuring above zero are kept and counted.
            if( size > 0 )
            {
                validPaths.add( f.getAbsolutePath() );
                // The counters grow here, before the caller decides on the item; the caller keeps
                // the item whenever the returned list is non-empty.
                junkItem.size.addAndGet( size );
                category.selectedSize.addAndGet( size );
                category.totalSize.addAndGet( size );
            }
        }

        return validPaths;
    }

    /**
     * Lists only the direct children of dir, not subfolders. Each non-empty file whose name ends
     * in .apk, in any letter case, becomes an ApkJunkItem in category 2. A missing dir, a plain
     * file or an empty dir adds nothing, because listFiles returns null or an empty array.
     */
    public final void scanApkDir( File dir )
    {
        if( !dir.exists() )
            return;

        File[] children = dir.listFiles();
        if( children == null || children.length <= 0 )
            return;

        for( File file : children )
        {
            String name = file.getName().toLowerCase();
            if( !name.endsWith( ".apk" ) )
                continue;

            // Check apk file size
            CleanSession category = categories.get( 2 );

            // Zero-length APK files are skipped.
            if( file.length() > 0 )
            {
                // Add apk junk
                AppUtils.ApkInfo apkInfo = AppUtils.readApkInfo( context.getPackageManager(), file );
                ApkJunkItem apkJunk = new ApkJunkItem( 2 );
                if( apkInfo != null )
                {
                    apkJunk.versionName = apkInfo.versionName;
                    apkJunk.size.set( file.length() );

                    int state = MireRiaUtil.checkInstallState( context, apkInfo );
                    apkJunk.installState = state;
                    // Only state 0 from checkInstallState is selected by default; APKs in other
                    // states are listed but left unselected.
                    apkJunk.selected = (apkJunk.installState == 0);
                    apkJunk.path = file.getAbsolutePath();
                    apkJunk.title = apkInfo.label;

                    String stateText = MireRiaUtil.getApkStateText( context, apkJunk );
                    apkJunk.description = context.getString( StringResources.comment_junk_apk, stateText, apkJunk.versionName );
                }
                else // may broken
                {
                    LOG.logWarning( "Fail to get app data from apk, apk is broken, path: " + file.getAbsolutePath() );

                    apkJunk.versionName = context.getString( StringResources.unknown );
                    apkJunk.size.set( file.length() );
                    // An APK that readApkInfo cannot read gets state -1 and is selected, titled by
                    // its file name with the unknown version text.
                    apkJunk.installState = -1;
                    apkJunk.selected = true;
                    apkJunk.path = file.getAbsolutePath();
                    apkJunk.title = file.getName();
                    String stateText = MireRiaUtil.getApkStateText( context, apkJunk );
                    apkJunk.description = context.getString( StringResources.comment_junk_apk, stateText, apkJunk.versionName );
                }

                // selectedSize grows only for selected items, while totalSize grows for every APK.
                // A selected 3 MB file and an unselected 2 MB file add 3 MB selected and 5 MB
                // total.
                if( apkJunk.selected )
                    category.selectedSize.addAndGet( apkJunk.size.get() );
                category.totalSize.addAndGet( apkJunk.size.get() );
                synchronized( category.junkItems )
                {
                    category.junkItems.add( apkJunk );
                }
            }
        }
    }
}
