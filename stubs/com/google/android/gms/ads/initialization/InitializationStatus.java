// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads.initialization;

/**
 * A class with no members here; in the library it is an interface reporting each adapter's status.
 */
public class InitializationStatus {
}
