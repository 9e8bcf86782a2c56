/*
 * Stand-in for uCrop's UCropActivity (com.yalantis.ucrop, not served here): the crop screen. The
 * crop is already written by UCrop.start, so it hands the output (or the error) back and closes.
 */
package com.yalantis.ucrop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Unlike uCrop, shows no crop view and finishes at once.
 */
public class UCropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtras(getIntent());
        setResult(result.hasExtra(UCrop.EXTRA_ERROR) ? UCrop.RESULT_ERROR : RESULT_OK, result);
        finish();
    }
}
