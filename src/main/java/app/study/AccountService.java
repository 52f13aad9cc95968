/*
 * Sends the four account actions (sign up, sign in, sign out, delete) to the server through Volley
 * and reports each result to a caller-supplied callback. Each method builds its URL from
 * ApiUrlFactory plus a path string resource, cancels the previous request stored in its field,
 * enqueues a new JsonRequest and returns it so the caller can cancel it. On success the shared
 * SyncManager switches the user's account. On failure the error body is parsed as JSON: no JSON at
 * all is reported as a network failure, and JSON without the expected fields as an unexpected
 * error.
 */
package app.study;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import org.pridara.yomuyomu.R;

import app.network.ApiUrlFactory;
import app.network.JsonRequest;

public class AccountService
{
    /**
     * Supplies the credentials node, uuid and token sent with every request, and is the object
     * handed to SyncManager.changeUser on success.
     */
    private UserManager user;
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Each field keeps the last request of its kind so the next call can cancel it before
     * enqueuing a new one; deleteAccount stores into signOutRequest as well, so a sign-out and a
     * delete also cancel each other.
     */
    private JsonRequest signInRequest;
    private JsonRequest signUpRequest;
    private JsonRequest signOutRequest;

    AccountService(UserManager user, Context context, RequestQueue requestQueue)
    {
        this.user = user;
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public interface AccountCallback
    {
        void onSuccess();
        void onError(String message);
    }

    /**
     * In the shown code, onError's first argument is null exactly when at least one field message
     * is non-null, and is a general message with both field messages null otherwise.
     */
    public interface SignUpCallback
    {
        void onSuccess();
        void onError(String message, @Nullable String emailMessage, @Nullable String passwordMessage);
    }

    /**
     * Posts {"user": {credential fields, "email", "password", "newsletter_enabled"}} and returns
     * the enqueued request.
     */
    public Request signUp(String email, String password, boolean newsletter, final SignUpCallback callback)
    {
        Uri.Builder builder = ApiUrlFactory.getInstance(context).newBuilder().appendEncodedPath(context.getString(R.string.server_users_path));

        ObjectNode root = JsonNodeFactory.instance.objectNode();
        // The credentials node is filled in place with the sign-up fields before being nested
        // under "user".
        ObjectNode userObject = user.getCredentialsNode();
        userObject.put("email", email);
        userObject.put("password", password);
        userObject.put("newsletter_enabled", newsletter);
        root.set("user", userObject);

        if (signUpRequest != null) signUpRequest.cancel();
        signUpRequest = new JsonRequest(Request.Method.POST, builder.toString(), root.toString(),
                new Response.Listener<JsonNode>() {
                @Override public void onResponse(JsonNode result) {
                    // Success needs a non-null "email" in the reply; path() gives a missing node
                    // when the key is absent, so asText(null) yields null for both a missing and a
                    // JSON-null email.
                    String result_email = result.path("email").asText(null);
                    if (result_email != null) {
                        SyncManager syncManager = SyncManager.getInstance(context);
                        // A sync is started only when changeUser reports true, and with no
                        // completion callback.
                        if (syncManager.changeUser(user, email, false)) {
                            syncManager.requestSync(null);
                        }
                        callback.onSuccess();
                    } else {
                        callback.onError(context.getString(R.string.error_unexpected), null, null);
                    }
                }
            },

            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JsonNode result = null;
                    try {
                        // A body that fails to parse (IOException) leaves result null and is
                        // reported as a network failure below.
                        result = JsonRequest.parseJson(error.networkResponse);
                    } catch (IOException e) {
                        // Do nothing, continue on with null result
                    }
                    if (result != null) {
                        JsonNode errors = result.path("errors");
                        String emailError = null, passwordError = null;
                        // get() returns null when the key is absent, and also when "errors" itself
                        // is missing, because path() then gave a missing node; e.g.
                        // {"errors":{"email":["is invalid"]}} yields emailError "Email is invalid"
                        // and passwordError null.
                        JsonNode emailArray = errors.get("email");
                        if (emailArray != null) {
                            // Only the first message of each array is shown; an empty array or a
                            // non-array gives a missing node and so null.
                            String emailErrorMessage = emailArray.path(0).asText(null);
                            if (emailErrorMessage != null) {
                                emailError = "Email " + emailErrorMessage;
                            }
                        }
                        JsonNode passwordArray = errors.get("password");
                        if (passwordArray != null) {
                            String passwordErrorMessage = passwordArray.path(0).asText(null);
                            if (passwordErrorMessage != null) {
                                passwordError = "Password " + passwordErrorMessage;
                            }
                        }
                        if (emailError != null || passwordError != null) {
                            callback.onError(null, emailError, passwordError);
                        } else {
                            callback.onError(context.getString(R.string.error_unexpected), null, null);
                        }
                    } else {
                        callback.onError(context.getString(R.string.message_dialog_sign_up_failed_network), null, null);
                    }
                }
            });
        // 20-second timeout, zero retries and a backoff multiplier of 1.0, so Volley never resends
        // the sign-up POST after a timeout.
        signUpRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0 , 1.0f));
        requestQueue.add(signUpRequest);

        return signUpRequest;
    }

    /**
     * Posts {"user": {credential fields, "email", "password"}}; unlike signUp, it keeps the
     * queue's default retry policy.
     */
    public Request signIn(final String email, String password, final AccountCallback callback)
    {
        Uri.Builder builder = ApiUrlFactory.getInstance(context).newBuilder().appendEncodedPath(context.getString(R.string.server_users_sign_in_path));

        ObjectNode root = JsonNodeFactory.instance.objectNode();
        ObjectNode userObject = user.getCredentialsNode();
        userObject.put("email", email);
        userObject.put("password", password);
        root.set("user", userObject);

        if (signInRequest != null) signInRequest.cancel();
        signInRequest = new JsonRequest(Request.Method.POST, builder.toString(), root.toString(),

                new Response.Listener<JsonNode>()  {
                @Override
                public void onResponse(JsonNode result) {
                    String result_email = result.path("email").asText(null);
                    if (result_email != null) {
                        SyncManager syncManager = SyncManager.getInstance(context);
                        // Passes true where signUp passes false; the server's traditional_hanzi
                        // flag is applied only when changeUser reports true and the value is a
                        // JSON boolean, otherwise the local setting stays as it was.
                        if (syncManager.changeUser(user, email, true)) {
                            JsonNode result_traditional_hanzi = result.path("traditional_hanzi");
                            if (result_traditional_hanzi.isBoolean()) {
                                user.setTraditionalCharacterSet(result_traditional_hanzi.asBoolean());
                            }
                        }
                        callback.onSuccess();
                    } else {
                        callback.onError(context.getString(R.string.error_unexpected));
                    }
                }
            },

            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JsonNode result = null;
                    try {
                        result = JsonRequest.parseJson(error.networkResponse);
                    } catch (IOException e) {
                        // Do nothing, continue on with null result
                    }
                    if (result != null) {
                        // The server's "error" string is passed to the caller unchanged; JSON
                        // without it falls back to the generic unexpected-error text.
                        String errorMessage = result.path("error").asText(null);
                        if (errorMessage != null) {
                            callback.onError(errorMessage);
                        } else {
                            callback.onError(context.getString(R.string.error_unexpected));
                        }
                    } else {
                        callback.onError(context.getString(R.string.message_dialog_sign_in_failed_network));
                    }
                }
            });
        requestQueue.add(signInRequest);

        return signInRequest;
    }

    /**
     * Sends a DELETE with no body, so the uuid and token travel as user[uuid] and user[token]
     * query parameters.
     */
    public Request signOut(final AccountCallback callback)
    {
        Uri.Builder builder = ApiUrlFactory.getInstance(context).newBuilder().appendEncodedPath(context.getString(R.string.server_users_sign_out_path));
        builder.appendQueryParameter("user[uuid]", user.getUuid());
        builder.appendQueryParameter("user[token]", user.getToken());

        if (signOutRequest != null) signOutRequest.cancel();
        signOutRequest = new JsonRequest(Request.Method.DELETE, builder.toString(),
            new Response.Listener<JsonNode>()  {
                @Override public void onResponse(JsonNode result) {
                    SyncManager syncManager = SyncManager.getInstance(context);
                    // Any successful reply counts: the body is not inspected and changeUser's
                    // result is ignored, and the account is switched to a null email.
                    syncManager.changeUser(user, null, true);
                    callback.onSuccess();
                }
            },

            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    JsonNode result = null;
                    try {
                        result = JsonRequest.parseJson(error.networkResponse);
                    } catch (IOException e) {
                        // Do nothing, continue on with null result
                    }
                    if (result != null) {
                        String errorMessage = result.path("error").asText(null);
                        if (errorMessage != null) {
                            callback.onError(errorMessage);
                        } else {
                            callback.onError(context.getString(R.string.error_unexpected));
                        }
                    } else {
                        callback.onError(context.getString(R.string.message_dialog_sign_out_failed_network));
                    }
                }
            });
        requestQueue.add(signOutRequest);

        return signOutRequest;
    }

    /**
     * Same request shape and success handling as signOut, but to the delete path and with its own
     * network-failure message.
     */
    public Request deleteAccount(final AccountCallback callback)
    {
        Uri.Builder builder = ApiUrlFactory.getInstance(context).newBuilder().appendEncodedPath(context.getString(R.string.server_users_delete_path));
        builder.appendQueryParameter("user[uuid]", user.getUuid());
        builder.appendQueryParameter("user[token]", user.getToken());

        if (signOutRequest != null) signOutRequest.cancel();
        signOutRequest = new JsonRequest(Request.Method.DELETE, builder.toString(),
                new Response.Listener<JsonNode>()  {
                    @Override public void onResponse(JsonNode result) {
                        SyncManager syncManager = SyncManager.getInstance(context);
                        syncManager.changeUser(user, null, true);
                        callback.onSuccess();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        JsonNode result = null;
                        try {
                            result = JsonRequest.parseJson(error.networkResponse);
                        } catch (IOException e) {
                            // Do nothing, continue on with null result
                        }
                        if (result != null) {
                            String errorMessage = result.path("error").asText(null);
                            if (errorMessage != null) {
                                callback.onError(errorMessage);
                            } else {
                                callback.onError(context.getString(R.string.error_unexpected));
                            }
                        } else {
                            callback.onError(context.getString(R.string.message_dialog_account_delete_failed_network));
                        }
                    }
                });
        requestQueue.add(signOutRequest);
        return signOutRequest;
    }

}
