package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit: holds the session of the signed-in Twitter user in memory. */
public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();

    /**
     * Here kept in memory only; Twitter Kit persists sessions and rejects a null one.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>() {
        private volatile TwitterSession active;

        @Override
        public TwitterSession getActiveSession() {
            return active;
        }

        @Override
        public void setActiveSession(TwitterSession session) {
            active = session;
        }

        @Override
        public void clearActiveSession() {
            active = null;
        }
    };

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
