package app.runtimepermission.model;

import app.StringResources;

/**
 * The Android runtime permission groups the app asks for, each with its permissions and the text
 * that names it to the user. Android 9 moved the call log permissions out of the phone group.
 */
public enum PermissionGroup {
    Calendar("calendar", StringResources.comment_permission_calendar,
            "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"),
    Camera("camera", StringResources.comment_permission_camera,
            "android.permission.CAMERA"),
    Contacts("contacts", StringResources.comment_permission_contacts,
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS"),
    Location("location", StringResources.comment_permission_location,
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
    Microphone("microphone", StringResources.comment_permission_microphone,
            "android.permission.RECORD_AUDIO"),
    Message("message", StringResources.comment_permission_message,
            "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS"),
    Storage("storage", StringResources.comment_permission_storage,
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
    Phone_V8("phone", StringResources.comment_permission_phone,
            "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
            "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.USE_SIP",
            "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.ANSWER_PHONE_CALLS"),
    Phone_V9("phone", StringResources.comment_permission_phone,
            "android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS",
            "android.permission.CALL_PHONE", "com.android.voicemail.permission.ADD_VOICEMAIL",
            "android.permission.USE_SIP", "android.permission.ANSWER_PHONE_CALLS"),
    CallLog_V9("call_log", StringResources.comment_permission_call_log,
            "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
            "android.permission.PROCESS_OUTGOING_CALLS");

    /** Names the group in stored preferences. */
    public final String key;
    public final int nameResId;
    public final String[] permissions;

    PermissionGroup(String key, int nameResId, String... permissions) {
        this.key = key;
        this.nameResId = nameResId;
        this.permissions = permissions;
    }
}
