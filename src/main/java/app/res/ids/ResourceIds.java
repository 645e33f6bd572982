/*
 * Declares two fixed four-element int arrays, primaryIds and secondaryIds, whose last two entries
 * are the same.
 */
package app.res.ids;

public final class ResourceIds {

    public static final int[] secondaryIds =
            {2131821783,
                    2131821784,
                    2131821785,
                    2131821786
            };

    public static final int[] primaryIds =
        {2131821832,
                2131821833,
                2131821785,
                2131821786
        };
}
