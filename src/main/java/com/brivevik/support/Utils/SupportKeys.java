package com.brivevik.support.Utils;

/**
 * Codes of the support FAQ tree: what a row's tap does and what a query is.
 */
public final class SupportKeys {

    private SupportKeys() {
    }

    /** The action of a leaf row, by the server's "action_type" code. */
    public enum SupportActionType {
        /** No action (a row that only opens its children). */
        DEFAULT(0),
        /** Shows the row's description, with a way to write a query. */
        DESCRIPTION(1),
        /** Opens a chat with the support team about the row. */
        CHAT_SUPPORT(2),
        /** Shows the user's support conversations. */
        SHOW_CONVERSATION(3);

        private final int value;

        SupportActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The action of a code; DEFAULT for a code this app doesn't know. */
        public static SupportActionType get(int value) {
            for (SupportActionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }

    /** How a support request is handled: sent as a query, or opened as a chat. */
    public enum SupportQueryType {
        QUERY,
        CHAT
    }
}
