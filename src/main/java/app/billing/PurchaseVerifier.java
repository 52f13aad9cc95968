/*
 * Sends a purchase's original JSON and signature, together with the user's credentials, to the
 * server's verify path and reports the outcome through VerificationCallback. verify() fixes the
 * start time, and sendVerification() builds and queues one request, then calls itself again after
 * failures that got no network response, until five seconds have passed since the first attempt. A
 * reply with a token counts as success and HTTP 404 counts as failed verification; everything else
 * is reported as an unknown or network error.
 */
package app.billing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.billingclient.api.Purchase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.pridara.yomuyomu.R;

import app.study.UserManager;

import app.network.ApiUrlFactory;
import app.network.JsonRequest;

public class PurchaseVerifier {

  public interface VerificationCallback {
    void onVerified(String token, Purchase purchase);

    void onError(VerificationError verificationError);
  }

  public enum VerificationError {
    VERIFICATION_FAILED,
    NETWORK_ERROR,
    UNKNOWN_ERROR
  }

  public static void verify(Context context, UserManager userManager, Purchase purchase,
                            VerificationCallback verificationCallback) {
    // The start time is set once here and passed unchanged to every retry, so the five-second
    // limit covers all attempts together.
    sendVerification(context, userManager, purchase, verificationCallback, System.currentTimeMillis());
  }

  public static void sendVerification(Context context, UserManager userManager,
                                      Purchase purchase, VerificationCallback verificationCallback, long startMillis) {
    ApiUrlFactory apiUrlFactory = ApiUrlFactory.getInstance(context);
    Uri.Builder urlBuilder = apiUrlFactory.newBuilder()
      .appendEncodedPath(context.getString(R.string.server_purchases_verify_path));

    ObjectNode objectNode = JsonNodeFactory.instance.objectNode();
    // Sends purchase.getOriginalJson() as data and purchase.getSignature() as signature, together with the user's
    // credentials.
    objectNode.put("data", purchase.getOriginalJson());
    objectNode.put("signature", purchase.getSignature());
    objectNode.set("user", userManager.getCredentialsNode());

    JsonRequest jsonRequest = new JsonRequest(
        2,
        urlBuilder.toString(),
        objectNode.toString(),
        new Response.Listener<JsonNode>() {
          @Override
          public void onResponse(JsonNode response) {
            // A reply with no "token" field is reported as UNKNOWN_ERROR even though the request
            // itself succeeded.
            JsonNode tokenNode = response.get("token");
            if (tokenNode != null) {
              verificationCallback.onVerified(tokenNode.asText(), purchase);
            } else {
              verificationCallback.onError(VerificationError.UNKNOWN_ERROR);
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            NetworkResponse response = error.networkResponse;
            // A status code exists only when the server answered; a non-404 status is reported at
            // once and is never retried.
            if (response != null) {
              if (response.statusCode == 404) {
                verificationCallback.onError(VerificationError.VERIFICATION_FAILED);
              } else {
                verificationCallback.onError(VerificationError.UNKNOWN_ERROR);
              }
            } else {
              // Without a response the request is retried every second for up to five seconds.
              long elapsed = System.currentTimeMillis() - startMillis;
              // Example: the first attempt fails at 0 ms and each retry is scheduled about 1000 ms
              // after a failure; the first failure at 5000 ms or later since the start reports
              // NETWORK_ERROR instead.
              if (elapsed < 5000L) {
                // new Handler() binds to the looper of the thread running this error callback.
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    sendVerification(context, userManager, purchase, verificationCallback, startMillis);
                  }
                }, 1000L);
              } else {
                verificationCallback.onError(VerificationError.NETWORK_ERROR);
              }
            }
          }
        });
    // The request is queued through the same factory that supplied the base URL.
    apiUrlFactory.add(jsonRequest);
  }
}
