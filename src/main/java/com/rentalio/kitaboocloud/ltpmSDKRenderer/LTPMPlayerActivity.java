package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;

/**
 * The reader started for an LTPM client (bool is_ltpm_client): the SDK reader, with the same
 * launch extras.
 */
public class LTPMPlayerActivity extends PlayerActivity {
}
