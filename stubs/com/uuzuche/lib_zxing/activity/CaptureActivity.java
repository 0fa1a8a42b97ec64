// Stand-in for the zxing QR scanner (a camera device): a plain stand-in, no camera is here.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels at once; scans nothing.
        setResult(RESULT_CANCELED);
        finish();
    }
}
