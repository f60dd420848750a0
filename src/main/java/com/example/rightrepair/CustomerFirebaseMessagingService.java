/*
 * Handles incoming push messages and token refreshes for the customer app. For a message, the
 * stored session supplies the credentials and the current order. A notification is posted only
 * when the message's target user matches the order's user. Even then, it is posted only after the
 * session is read again under SharedState.lock and validated with SessionStore.isValid. For a new
 * token, once AppState is ready, it is uploaded with the stored order and credentials, or only
 * saved through NotificationHelper.saveToken when either is missing.
 */
package com.example.rightrepair;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.jungsuri.rightrepair.R;

import java.util.HashMap;

import unnamed.AppState;
import unnamed.AppStorage;
import unnamed.Credentials;
import unnamed.NotificationHelper;
import unnamed.NotificationPoster;
import unnamed.OrderMessage;
import unnamed.PushMessage;
import unnamed.SessionStore;
import unnamed.SharedState;
import unnamed.Strings;

public final class CustomerFirebaseMessagingService extends FirebaseMessagingService {
    public static final int NONE = 0;

    /**
     * Returns without notifying when no credentials are stored. A missing target user, order user
     * or order id becomes an empty string, so the blank checks below reject it instead of failing
     * on null.
     */
    @Override
    public void c(PushMessage message) {
        Context applicationContext = this.getApplicationContext();
        // Calling getClass() on a value throws NullPointerException right away if the value is
        // null.
        applicationContext.getClass();
        AppStorage appStorage = SessionStore.load(applicationContext);
        Credentials credential = appStorage.getCredentials();
        if (credential == null) {
            return;
        }
        HashMap data = message.getData();
        String targetUserId = (String) data.get("target_user_id");
        if (targetUserId == null) {
            targetUserId = "";
        }
        OrderMessage order = appStorage.order;
        String customerUserId = order != null ? order.userId : null;
        if (customerUserId == null) {
            customerUserId = "";
        }
        String orderId = order != null ? order.orderId : null;
        if (orderId == null) {
            orderId = "";
        }
        // Only notify when the message is addressed to the signed-in user.
        if (!Strings.isBlank(targetUserId) && !Strings.isBlank(customerUserId) && !Strings.isBlank(orderId) && targetUserId.equals(customerUserId)) {
            String title = (String) message.getData().get("title");
            final String string = getString(R.string.common_notification_channel);
            string.getClass();
            // The title is limited to 80 with the notification channel string passed as the
            // fallback. The body is limited to 240 with a fixed fallback string.
            title = NotificationHelper.truncate(80, title, string);
            final String str = NotificationHelper.truncate(240, (String) message.getData().get("body"), "\uc0c8 \uc54c\ub9bc\uc774 \ub3c4\ucc29\ud588\uc2b5\ub2c8\ub2e4.");
            Context context3 = this.getApplicationContext();
            context3.getClass();
            NotificationPoster poster = new NotificationPoster(this, message, title, str, credential, 1);
            // The session is read again inside the lock because it may have changed since the
            // first load. The credential captured earlier must still validate against the latest
            // savedAt and user id before anything is posted.
            synchronized (SharedState.lock) {
                // Re-check the stored session before posting.
                AppStorage appStorage2 = SharedState.readSession(context3);
                long savedAt = appStorage2.savedAt;
                OrderMessage currentOrder = appStorage2.order;
                String currentUserId = currentOrder != null ? currentOrder.userId : null;
                if (SessionStore.isValid(credential, savedAt, currentUserId == null ? "" : currentUserId)) {
                    poster.post();
                }
            }
        }
    }

    /**
     * Does nothing until AppState.isReady(). Without an order or credentials the token is only
     * saved. Otherwise it is uploaded, and onTokenUploaded runs only when uploadToken returns
     * true.
     */
    @Override
    public void d(String token) {
        token.getClass();
        if (AppState.isReady()) {
            Context applicationContext = this.getApplicationContext();
            applicationContext.getClass();
            AppStorage appStorage = SessionStore.load(applicationContext);
            OrderMessage orderMessage = appStorage.order;
            Credentials credential = appStorage.getCredentials();
            if (orderMessage == null || credential == null) {
                NotificationHelper.saveToken(this, token);
                return;
            }
            Context context = this.getApplicationContext();
            context.getClass();
            if (NotificationHelper.uploadToken(context, orderMessage, credential, token)) {
                Context uploadedContext = this.getApplicationContext();
                uploadedContext.getClass();
                NotificationHelper.onTokenUploaded(uploadedContext);
            }
        }
    }
}
