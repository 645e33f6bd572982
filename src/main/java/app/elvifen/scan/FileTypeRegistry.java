/*
 * Static lookup tables from MIME type to a drawable resource and a numeric category, filled once
 * in the static initializer, plus label and threshold helpers for filter choices. getCategory and
 * getIcon first look up the exact type. Failing that, they fall back on the part before the slash
 * (audio, image, text or video), with category 16 or the default icon for anything else.
 * Registration rejects duplicates, so a MIME type listed twice in the initializer makes class
 * initialization fail.
 */
package app.elvifen.scan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

import app.DrawableRes;
import app.StringResources;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileTypeRegistry {
    /**
     * Drawable resource ID for each exact MIME type, read by getIcon. The key set matches
     * categoryByMime because every registration below fills both maps.
     */
    public static Map<String, Integer> iconByMime ;
    /**
     * Category 1 to 15 for each exact MIME type. 16 is getCategory's fallback and is not
     * registered here.
     */
    public static Map<String, Integer> categoryByMime;
    static {
        iconByMime=new ArrayMap<>();
        categoryByMime=new ArrayMap<>();

        // One scratch list is reused for every group and cleared before each batch. registerGroup
        // copies its entries into the maps, so a later clear does not undo earlier registrations.
        List<String> mimeTypes=new ArrayList<>();

        int ic_vector_doc_apk = DrawableRes.ic_vector_doc_apk;
        registerIcon("application/vnd.android.package-archive", ic_vector_doc_apk);
        // The APK type is registered alone with its own icon and category 1.
        registerCategory("application/vnd.android.package-archive", 1);
        int ic_vector_doc_audio = DrawableRes.ic_vector_doc_audio;
        mimeTypes.clear();
        mimeTypes.add("application/ogg");
        mimeTypes.add("application/x-flac");
        registerGroup(mimeTypes, ic_vector_doc_audio, 2);

        int ic_vector_doc_certificate = DrawableRes.ic_vector_doc_certificate;
        mimeTypes.clear();
        mimeTypes.add("application/pgp-keys");
        mimeTypes.add("application/pgp-signature");
        mimeTypes.add("application/x-pkcs12");
        mimeTypes.add("application/x-pkcs7-certreqresp");
        mimeTypes.add("application/x-pkcs7-crl");
        mimeTypes.add("application/x-x509-ca-cert");
        mimeTypes.add("application/x-x509-user-cert");
        mimeTypes.add("application/x-pkcs7-certificates");
        mimeTypes.add("application/x-pkcs7-mime");
        mimeTypes.add("application/x-pkcs7-signature");
        // Certificate, key and signature formats share one icon and category 3.
        registerGroup(mimeTypes, ic_vector_doc_certificate, 3);

        int ic_vector_doc_source_code = DrawableRes.ic_vector_doc_source_code;
        mimeTypes.clear();
        mimeTypes.add("application/rdf+xml");
        mimeTypes.add("application/rss+xml");
        mimeTypes.add("application/x-object");
        mimeTypes.add("application/xhtml+xml");
        mimeTypes.add("text/css");
        mimeTypes.add("text/html");
        mimeTypes.add("text/xml");
        mimeTypes.add("text/x-c++hdr");
        mimeTypes.add("text/x-c++src");
        mimeTypes.add("text/x-chdr");
        mimeTypes.add("text/x-csrc");
        mimeTypes.add("text/x-dsrc");
        mimeTypes.add("text/x-csh");
        mimeTypes.add("text/x-haskell");
        mimeTypes.add("text/x-java");
        mimeTypes.add("text/x-literate-haskell");
        mimeTypes.add("text/x-pascal");
        mimeTypes.add("text/x-tcl");
        mimeTypes.add("text/x-tex");
        mimeTypes.add("application/x-latex");
        mimeTypes.add("application/x-texinfo");
        mimeTypes.add("application/atom+xml");
        mimeTypes.add("application/ecmascript");
        mimeTypes.add("application/json");
        mimeTypes.add("application/javascript");
        mimeTypes.add("application/xml");
        mimeTypes.add("text/javascript");
        mimeTypes.add("application/x-javascript");
        registerGroup(mimeTypes, ic_vector_doc_source_code, 4);
        int ic_vector_doc_archieve = DrawableRes.ic_vector_doc_archieve;
        mimeTypes.clear();
        mimeTypes.add("application/mac-binhex40");
        mimeTypes.add("application/rar");
        mimeTypes.add("application/zip");
        mimeTypes.add("application/x-apple-diskimage");
        mimeTypes.add("application/x-debian-package");
        mimeTypes.add("application/x-gtar");
        mimeTypes.add("application/x-iso9660-image");
        mimeTypes.add("application/x-lha");
        mimeTypes.add("application/x-lzh");
        mimeTypes.add("application/x-lzx");
        mimeTypes.add("application/x-stuffit");
        mimeTypes.add("application/x-tar");
        mimeTypes.add("application/x-webarchive");
        mimeTypes.add("application/x-webarchive-xml");
        mimeTypes.add("application/gzip");
        mimeTypes.add("application/x-7z-compressed");
        mimeTypes.add("application/x-deb");
        mimeTypes.add("application/x-rar-compressed");
        // Archive and package formats share the archive icon and category 5.
        registerGroup(mimeTypes, ic_vector_doc_archieve, 5);
        int ic_vector_doc_contact = DrawableRes.ic_vector_doc_contact;
        mimeTypes.clear();
        mimeTypes.add("text/x-vcard");
        mimeTypes.add("text/vcard");
        // Both vCard spellings map to category 6, so either form resolves the same way.
        registerGroup(mimeTypes, ic_vector_doc_contact, 6);
        int ic_vector_doc_event = DrawableRes.ic_vector_doc_event;
        mimeTypes.clear();
        mimeTypes.add("text/calendar");
        mimeTypes.add("text/x-vcalendar");
        // Calendar formats get category 7.
        registerGroup(mimeTypes, ic_vector_doc_event, 7);
        int ic_vector_doc_font = DrawableRes.ic_vector_doc_font;
        mimeTypes.clear();
        mimeTypes.add("application/x-font");
        mimeTypes.add("application/font-woff");
        mimeTypes.add("application/x-font-woff");
        mimeTypes.add("application/x-font-ttf");
        registerGroup(mimeTypes, ic_vector_doc_font, 8);
        int ic_vector_doc_image = DrawableRes.ic_vector_doc_image;
        mimeTypes.clear();
        mimeTypes.add("application/vnd.oasis.opendocument.graphics");
        mimeTypes.add("application/vnd.oasis.opendocument.graphics-template");
        mimeTypes.add("application/vnd.oasis.opendocument.image");
        mimeTypes.add("application/vnd.stardivision.draw");
        mimeTypes.add("application/vnd.sun.xml.draw");
        mimeTypes.add("application/vnd.sun.xml.draw.template");
        registerGroup(mimeTypes, ic_vector_doc_image, 9);
        registerIcon("application/pdf", DrawableRes.ic_vector_doc_pdf);
        // PDF alone gets category 10 and its own icon.
        registerCategory("application/pdf", 10);
        int ic_vector_doc_txt = DrawableRes.ic_vector_doc_txt;
        mimeTypes.clear();
        mimeTypes.add("application/vnd.oasis.opendocument.text");
        mimeTypes.add("application/vnd.oasis.opendocument.text-master");
        mimeTypes.add("application/vnd.oasis.opendocument.text-template");
        mimeTypes.add("application/vnd.oasis.opendocument.text-web");
        mimeTypes.add("application/vnd.stardivision.writer");
        mimeTypes.add("application/vnd.stardivision.writer-global");
        mimeTypes.add("application/vnd.sun.xml.writer");
        mimeTypes.add("application/vnd.sun.xml.writer.global");
        mimeTypes.add("application/vnd.sun.xml.writer.template");
        mimeTypes.add("application/x-abiword");
        mimeTypes.add("application/x-kword");
        registerGroup(mimeTypes, ic_vector_doc_txt, 11);
        int ic_vector_doc_video = DrawableRes.ic_vector_doc_video;
        mimeTypes.clear();
        mimeTypes.add("application/x-quicktimeplayer");
        mimeTypes.add("application/x-shockwave-flash");
        registerGroup(mimeTypes, ic_vector_doc_video, 12);
        int ic_vector_doc_word = DrawableRes.ic_vector_doc_word;
        mimeTypes.clear();
        mimeTypes.add("application/msword");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        // Word formats, legacy and OpenXML, get category 13.
        registerGroup(mimeTypes, ic_vector_doc_word, 13);
        int ic_vector_doc_excel = DrawableRes.ic_vector_doc_excel;
        mimeTypes.clear();
        mimeTypes.add("application/vnd.ms-excel");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        // Spreadsheet formats get category 14.
        registerGroup(mimeTypes, ic_vector_doc_excel, 14);
        int ic_vector_doc_ppt = DrawableRes.ic_vector_doc_ppt;
        mimeTypes.clear();
        mimeTypes.add("application/vnd.ms-powerpoint");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.template");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        // Presentation formats, including the slideshow variant, get category 15.
        registerGroup(mimeTypes, ic_vector_doc_ppt, 15);

    }

    /**
     * put returns the previous value, so a non-null result means the MIME type was already mapped.
     * The new value has already replaced the old one by the time the exception is thrown.
     */
    public static void registerIcon(String mime, int iconRes) {
        if (iconByMime.put(mime, iconRes) != null) {
            throw new RuntimeException(mime + " already registered!");
        }
    }
    /**
     * Same duplicate rule as registerIcon, applied to the category map.
     */
    public static void registerCategory(String mime, int category) {
        if (categoryByMime.put(mime, category) != null) {
            throw new RuntimeException(mime + " already registered!");
        }
    }
    /**
     * Gives every listed MIME type the same icon and category. A duplicate throws partway through,
     * leaving the earlier entries of the list registered.
     */
    public static void registerGroup(List<String> mimeTypes, int iconRes, int category) {
        for (String mime : mimeTypes) {
            registerIcon(mime, iconRes);
            registerCategory(mime, category);
        }
    }
    /**
     * Examples: "application/pdf" is found and gives 10. "audio/mpeg" is not registered, so the
     * prefix "audio" gives 2. "application/foo" gives 16.
     */
    public static int getCategory(String mimeType) {
       if(null==categoryByMime){
           return 16;
       }
       if(null==mimeType){
           return 16;
       }
       Integer category=categoryByMime.get(mimeType);
       if(null==category){
           // Fall back to the top-level media type
           String[] split=mimeType.split("/");
           // A type without a slash is compared whole, so a bare "video" also gives 12.
           String type=split[0];
           if("audio".equals(type)){
               return 2;
           }else if("image".equals(type)){
               return 9;
           }else if("text".equals(type)){
               return 11;
           }else if("video".equals(type)){
               return 12;
           }else {
               return 16;
           }
       }else {
           return category;
       }

    }
    /**
     * Get type label with category
     */
    public static String getTypeName(Context context,int category){
        // Labels for category indexes 0 to 7, where 0 means all types. Any value outside 0 to 7
        // gets the unknown label.
        switch (category){
            case 0:
                return context.getString(StringResources.text_all_types);

            case 1:
                return context.getString(StringResources.image);
            case 2:
                return context.getString(StringResources.video);
            case 3:
                return context.getString(StringResources.audio);
            case 4:
                return context.getString(StringResources.document);
            case 5:
                return context.getString(StringResources.archives);
            case 6:
                return context.getString(StringResources.apk);
            case 7:
                return context.getString(StringResources.text_other_types);
            default:
                return context.getString(StringResources.unknown);

        }
    }
    /**
     * Indexes 0 to 4 line up with getSizeThreshold. For example, index 1 labels the 50 MB choice
     * that getSizeThreshold turns into 52428800 bytes. Other indexes give the unknown label.
     */
    public static String getSizeLabel(Context context,int sizeIndex){
        switch (sizeIndex){
            case 0:
                return context.getString(StringResources.text_larger_than_10MB);
            case 1:
                return context.getString(StringResources.text_larger_than_50MB);
            case 2:
                return context.getString(StringResources.text_larger_than_100MB);
            case 3:
                return context.getString(StringResources.text_larger_than_500MB);
            case 4:
                return context.getString(StringResources.text_larger_than_1GB);

            default:
                return context.getString(StringResources.unknown);

        }
    }
    /**
     * Index 0 labels no age limit, and 1 to 5 label increasing ages. Any other index gives the
     * unknown label.
     */
    public static String getTimeLabel(Context context,int timeIndex){
        switch (timeIndex){
            case 0:
                return context.getString(StringResources.text_all_time);
            case 1:
                return context.getString(StringResources.text_longer_than_1week);
            case 2:
                return context.getString(StringResources.text_longer_than_1month);
            case 3:
                return context.getString(StringResources.text_longer_than_3month);
            case 4:
                return context.getString(StringResources.text_longer_than_6month);
            case 5:
                return context.getString(StringResources.text_longer_than_1year);

            default:
                return context.getString(StringResources.unknown);

        }
    }
    /**
     * A registered type gets its icon. An unregistered one falls back by prefix the same way
     * getCategory does. A null type finds no map entry and gets the default icon.
     */
    public static Drawable getIcon(Context context, String mimeType){
        Integer iconId=iconByMime.get(mimeType);
        if(null!=iconId){
            Drawable drawable;
            try {
               drawable=AppCompatResources.getDrawable(context,iconId);

            }catch (Resources.NotFoundException e){
                // A registered icon whose resource cannot be found is replaced by the default
                // document drawable.
                drawable=AppCompatResources.getDrawable(context,DrawableRes.ic_vector_doc_default);
            }
            return drawable;

        }else if(null==mimeType){
            return AppCompatResources.getDrawable(context,DrawableRes.ic_vector_doc_default);
        }else {

            // The prefix fallback mirrors getCategory: audio, image, text and video get their
            // group icons, and everything else gets the default.
            String[] split=mimeType.split("/");
            String type=split[0];
            if("audio".equals(type)){
                return AppCompatResources.getDrawable(context,DrawableRes.ic_vector_doc_audio);
            }else if("image".equals(type)){
                return AppCompatResources.getDrawable(context,DrawableRes.ic_vector_doc_image);
            }else if("text".equals(type)){
                return AppCompatResources.getDrawable(context,DrawableRes.ic_vector_doc_txt);
            }else if("video".equals(type)){
                return AppCompatResources.getDrawable(context,DrawableRes.ic_vector_doc_video);
            }else {
                return AppCompatResources.getDrawable(context,DrawableRes.ic_vector_doc_default);
            }
        }


    }
    /**
     * Returns bytes, computed in int arithmetic before widening to long. The largest value,
     * 1024*1024*1024 = 1073741824, still fits in an int. Index 2 gives 104857600, and an unknown
     * index gives 0.
     */
    public static long getSizeThreshold(int sizeIndex){
        switch (sizeIndex){
            case 0:
                return 10*1024*1024;
            case 1:
                return 50*1024*1024;
            case 2:
                return 100*1024*1024;
            case 3:
                return 500*1024*1024;
            case 4:
                return 1024*1024*1024;

            default:
                return 0;

        }
    }
   
}
