// Stand-in for the Google Play Billing library (com.android.billingclient), which is not served here.
package com.android.billingclient.api;

/**
 * Empty here; the real class carries the product's id, title and prices.
 */
public class ProductDetails {
}
