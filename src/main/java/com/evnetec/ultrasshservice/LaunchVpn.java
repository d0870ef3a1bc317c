/*
 * Gets the user's VPN consent, then starts the tunnel service. VpnService.prepare returns an
 * intent only while consent is missing. Otherwise onActivityResult is called directly with
 * RESULT_OK, so both paths meet there. It starts SocksHttpService only on RESULT_OK and finishes
 * the activity either way.
 */
package com.evnetec.ultrasshservice;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

/**
 * Asks for Android's VPN consent when it is not yet given, then starts SocksHttpService and ends.
 */
public class LaunchVpn extends Activity {
    /**
     * Ties the consent result back to onActivityResult, which ignores any other request code.
     */
    private static final int VPN_CONSENT_REQUEST = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, VPN_CONSENT_REQUEST);
        } else {
            onActivityResult(VPN_CONSENT_REQUEST, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VPN_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                startService(new Intent(this, SocksHttpService.class));
            }
            finish();
        }
    }
}
