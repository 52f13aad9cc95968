package app.billing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import c5.k_2;
import c5.p_2;
import c5.u_2;

import com.android.billingclient.api.Purchase;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.pridara.yomuyomu.R;

import app.study.UserManager;

import network.ApiUrlFactory;
import network.JsonRequest;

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
    // startMillis fixes the start of the retry window, so every retry shares one five-second
    // budget.
    sendVerification(context, userManager, purchase, verificationCallback, System.currentTimeMillis());
  }

  public static void sendVerification(Context context, UserManager userManager,
                                      Purchase purchase, VerificationCallback verificationCallback, long startMillis) {
    ApiUrlFactory apiUrlFactory = ApiUrlFactory.getInstance(context);
    Uri.Builder urlBuilder = apiUrlFactory.newBuilder()
      .appendEncodedPath(context.getString(R.string.server_purchases_verify_path));

    ObjectNode objectNode = JsonNodeFactory.instance.objectNode();
    // Sends purchase.b() as data and purchase.g() as signature, together with the user's
    // credentials.
    objectNode.put("data", purchase.b());
    objectNode.put("signature", purchase.g());
    objectNode.set("user", userManager.getCredentialsNode());

    JsonRequest jsonRequest = new JsonRequest(
        2,
        urlBuilder.toString(),
        objectNode.toString(),
        new p_2.b_2<JsonNode>() {
          @Override
          public void b(JsonNode response) {
            // A response without a token field is reported as UNKNOWN_ERROR.
            JsonNode tokenNode = response.get("token");
            if (tokenNode != null) {
              verificationCallback.onVerified(tokenNode.asText(), purchase);
            } else {
              verificationCallback.onError(VerificationError.UNKNOWN_ERROR);
            }
          }
        },
        new p_2.a_2() {
          @Override
          public void c(u_2 error) {
            k_2 response = error.v;
            if (response != null) {
              // An HTTP 404 counts as failed verification; any other status becomes UNKNOWN_ERROR
              // and is never retried.
              if (response.a == 404) {
                verificationCallback.onError(VerificationError.VERIFICATION_FAILED);
              } else {
                verificationCallback.onError(VerificationError.UNKNOWN_ERROR);
              }
            } else {
              // Without a response the request is retried every second for up to five seconds.
              long elapsed = System.currentTimeMillis() - startMillis;
              // Example: a failure at 4.5 s still schedules an attempt near 5.5 s, and the next
              // failure after that reports NETWORK_ERROR.
              if (elapsed < 5000L) {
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
    apiUrlFactory.add(jsonRequest);
  }
}
