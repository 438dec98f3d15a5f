package com.bravirel.doloqo.bean;

import java.util.List;

/**
 * The user's system messages.
 */
public class MessageBean {
    private List<MessagesEntity> messages;

    public List<MessagesEntity> getMessages() {
        return messages;
    }

    /**
     * One message; created_at in Unix seconds, link a router URL opened on tap.
     */
    public static class MessagesEntity {
        private String title;
        private String content;
        private long created_at;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreated_at() {
            return created_at;
        }

        public String getLink() {
            return link;
        }
    }
}
