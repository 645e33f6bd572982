/*
 * Runs the per-category scan phase. JunkScanner.scanAll creates one CacheScanWorker for each
 * CleanSession, starts each on its own thread, and waits on doneLatch. A worker picks a
 * CategoryJunkScanner from the category's totalCount. It hands that scanner a callback that reads
 * the shared cancelled flag and adds items and sizes into the same category, then marks the
 * category and counts the latch down. All workers share the context, the category array and the
 * package set.
 */
package app.mireria.scan;

import android.content.Context;
import android.util.SparseArray;

import app.core.Logger;
import app.mireria.model.CleanSession;
import app.mireria.residual.AdJunkScanner;
import app.mireria.residual.ApkJunkScanner;
import app.mireria.scan.scanners.CacheJunkScanner;
import app.mireria.scan.scanners.CategoryJunkScanner;
import app.mireria.residual.GalleryJunkScanner;
import app.mireria.residual.MemoryJunkScanner;
import app.mireria.residual.ResidualJunkScanner;

import com.jalmetix.boost.mireria.model.junkItem.CacheJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class CacheScanExecutor
{
    public final static Logger LOG = Logger.getLogger( CacheScanExecutor.class );

    public Context context;
    public SparseArray<CleanSession> categories;
    public Set<String> packageNames;

    /**
     * JunkScanner.cancel sets this from another thread; it is volatile so each worker's
     * isCancelled callback sees the change without locking.
     */
    public volatile boolean cancelled = false;

    /**
     * This must be assigned before any worker starts. scanAll sizes it to the number of
     * categories, so its wait ends once every worker has counted down once.
     */
    public CountDownLatch doneLatch;

    public CacheScanExecutor(Context context, SparseArray<CleanSession> categories, Set<String> packageNames)
    {
        this.context = context;
        this.categories = categories;
        this.packageNames = packageNames;
    }

    // region Workers
    public class CacheScanWorker implements Runnable
    {
        public CleanSession category;

        public CacheScanWorker(CleanSession category)
        {
            this.category = category;
        }

        @Override
        public void run()
        {
            CategoryJunkScanner scanner;
            // totalCount picks the scanner: 0 cache, 1 ad, 2 apk, 3 memory, 4 residual, 5 gallery;
            // any other value throws IllegalArgumentException out of run.
            switch( category.totalCount )
            {
                case 0:
                    scanner = new CacheJunkScanner( context, category, packageNames );
                    break;
                case 1:
                    scanner = new AdJunkScanner( context, category, packageNames );
                    break;
                case 4:
                    scanner = new ResidualJunkScanner( context, category, packageNames );
                    break;
                case 3:
                    scanner = new MemoryJunkScanner( context, category, packageNames );
                    break;
                case 2:
                    scanner = new ApkJunkScanner( context, category, packageNames );
                    break;
                case 5:
                    scanner = new GalleryJunkScanner( context, category, packageNames );
                    break;
                default:
                    throw new IllegalArgumentException( "Cannot recognize " + category.totalCount );
            }

            scanner.scan( new CategoryJunkScanner.ScanCallback()
            {
                @Override
                public boolean isCancelled()
                {
                    return cancelled;
                }

                @Override
                public void addItem( JunkItem junkItem )
                {
                    // Merge a cache item into an equal one already in the category
                    if( junkItem instanceof CacheJunkItem )
                    {
                        // indexOf relies on JunkItem equality. A match keeps one entry per equal
                        // item, appending the new paths to it and adding its size, so reports of
                        // 100 and 50 bytes leave one item of 150 bytes.
                        int i = category.junkItems.indexOf( junkItem );
                        if( i != -1 )
                        {
                            CacheJunkItem existedCacheJunk = (CacheJunkItem) category.junkItems.get( i );
                            CacheJunkItem newJunk = (CacheJunkItem) junkItem;
                            existedCacheJunk.paths.addAll( newJunk.paths );
                            existedCacheJunk.size.addAndGet( junkItem.size.get() );
                        }
                        else
                        {
                            synchronized( category.junkItems )
                            {
                                category.junkItems.add( junkItem );
                            }
                        }
                    }
                    else
                    {
                        synchronized( category.junkItems )
                        {
                            category.junkItems.add( junkItem );
                        }
                    }
                    // This is counted for every reported item, whether merged or added, so
                    // totalSize stays the sum of all reported item sizes in the category.
                    category.totalSize.addAndGet( junkItem.size.get() );
                }

                @Override
                public void addSize( long selectedSize )
                {
                    // The scanner reports selected size separately from the items, so an item can
                    // count towards totalSize without counting here.
                    category.selectedSize.addAndGet( selectedSize );
                }
            } );

            // startScan sets selectedCount to 1 when it builds the category; 2 here marks that
            // this category's scan call has returned.
            category.selectedCount = 2;

            // The latch is counted down only after scan returns, so scanAll's await does not pass
            // before this category's items have been added.
            doneLatch.countDown();
        }
    }
    // endregion
}
