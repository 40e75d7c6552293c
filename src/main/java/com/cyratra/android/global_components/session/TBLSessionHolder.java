package com.cyratra.android.global_components.session;

/**
 * The user's session, shared by the pages.
 */
public class TBLSessionHolder {
}
