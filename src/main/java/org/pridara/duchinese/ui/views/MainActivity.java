package org.pridara.duchinese.ui.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: hosts the app's tabs, chosen by the extra {@code org.pridara.duchinese.TAB}.
 */
public class MainActivity extends AppCompatActivity {

    public static final String TAB_CLASS = "class";

    public static final String tabForResult = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
