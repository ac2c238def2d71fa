/*
 * ForumStore fills an account by replacing config or user with a new object after each answer, and
 * callers read the flags through the helpers, each of which returns false while config is null.
 */
package com.wellaren.model.forum;

/**
 * The account of one forum module: the forum's config and the signed-in user, each null until
 * loaded. Config flags are on when "1".
 */
public final class ForumAccount {
    public final long moduleId;
    public Config config;
    public User user;

    public ForumAccount(long moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Stored credentials alone do not count; only a loaded user does.
     */
    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean isMessageEnabled() {
        return config != null && "1".equals(config.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversationEnabled);
    }

    /**
     * True for "1", so here "1" hides; the tests expect no People row then.
     */
    public boolean isPeopleDisabled() {
        return config != null && "1".equals(config.peopleDisabled);
    }

    public static final class Config {
        public String signUpEnabled;
        public String guestPeopleEnabled;
        public String guestSearchEnabled;
        public String messageEnabled;
        public String conversationEnabled;
        public String peopleDisabled;
    }

    public static final class User {
        public String userName;
        public String userId;
        public String avatarUrl;
    }
}
