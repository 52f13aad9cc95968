/*
 * Keeps the current subscription's SKU, order id, token and an expired flag in the private
 * "Subscription" preferences file, and mirrors changes into UserManager's subscribed state.
 * saveSubscription() writes all four values and clears the flag, while markExpired() sets only the
 * flag and leaves the other values stored.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import app.study.UserManager;

public class SubscriptionStorage {
    public static String getToken(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getString("subscriptionToken", null);
    }

    public static boolean isExpired(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("subscriptionExpired", false);
    }

    public static String getOrderId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getString("subscriptionOrderId", null);
    }

    private static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("Subscription", 0);
    }

    public static String getSku(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getString("subscriptionSku", null);
    }

    public static String getValidToken(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String token = prefs.getString("subscriptionToken", null);
        if (token == null) {
            return null;
        }
        // An expired subscription yields null even though its token is still stored.
        return !isExpired(context) ? token : null;
    }

    public static boolean saveSubscription(Context context, String sku, String orderId, String token) {
        SharedPreferences prefs = getPreferences(context);
        boolean success = prefs.edit()
                .putString("subscriptionSku", sku)
                .putString("subscriptionOrderId", orderId)
                .putString("subscriptionToken", token)
                .putBoolean("subscriptionExpired", false)
                .commit();
        if (success) {
            UserManager.setSubscribed(context, true);
        }
        return success;
    }

    public static void markExpired(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // The token stays stored, so getToken still returns it while getValidToken returns null.
        boolean success = prefs.edit().putBoolean("subscriptionExpired", true).commit();
        if (success) {
            UserManager.setSubscribed(context, false);
        }
    }
}
