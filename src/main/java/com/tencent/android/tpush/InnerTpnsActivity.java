package com.tencent.android.tpush;

/** The click activity used inside the app's own task. */
public class InnerTpnsActivity extends TpnsActivity {
}
