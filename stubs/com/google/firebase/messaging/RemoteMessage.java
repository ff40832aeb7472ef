package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, made from the extras of the push host's
 * intent: it has a notification when they hold a notification title or body.
 */
public class RemoteMessage {

    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = extras == null ? null : extras.getString("gcm.notification.title");
        String body = extras == null ? null : extras.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
