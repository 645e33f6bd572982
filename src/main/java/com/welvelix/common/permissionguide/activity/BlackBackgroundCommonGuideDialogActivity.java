package com.welvelix.common.permissionguide.activity;

/**
 * The common guide dialog over a black background instead of the settings screen behind it. The
 * permission utils start it by class name with a "SayWhat" index, like CommonGuideDialogActivity;
 * the black background comes from its theme.
 */
public class BlackBackgroundCommonGuideDialogActivity extends CommonGuideDialogActivity {
}
