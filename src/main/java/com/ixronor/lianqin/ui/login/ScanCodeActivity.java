package com.ixronor.lianqin.ui.login;

/**
 * The scanner opened after a login whose account has no watch yet; the scan and the binding
 * steps after it are BaseScanCodeActivity's.
 */
public class ScanCodeActivity extends BaseScanCodeActivity {
}
