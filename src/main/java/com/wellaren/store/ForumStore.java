/*
 * One session, made of a cookie plus a token, serves every module: call sends both with each
 * request and keeps any new cookie, so signIn has to run before loadUser for the server to know
 * the user. loadConfig and loadUser each build a fresh Config or User from the answer and set it
 * on the module's account. Failures reach the caller as IOException, except in signOut.
 */
package com.wellaren.store;

import com.wellaren.model.forum.ForumAccount;
import com.wellaren.util.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The forum accounts of the app's modules and the session with the forum server, spoken to over
 * HTTP at the address of the setting forum_server_url. The server answers in properties format and
 * refuses with a status other than 200, which throws here.
 */
public final class ForumStore {
    /**
     * Public so callers can read or replace them; each is sent with every call while it is not
     * null, and nothing in this class sets either back to null.
     */
    public String sessionCookie;
    public String sessionToken;

    private final String serverUrl;
    private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();

    public ForumStore(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Creates the account on first request and keeps it, so every caller shares one object per id.
     */
    public ForumAccount getAccount(long moduleId) {
        ForumAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount(moduleId);
            accounts.put(moduleId, account);
        }
        return account;
    }

    public boolean hasSession() {
        return sessionCookie != null && sessionToken != null;
    }

    public void loadConfig(long moduleId) throws IOException {
        // The request names no module, so every module receives the same config; keys absent from
        // the answer leave their fields null.
        Properties answer = call("config", null);
        ForumAccount.Config config = new ForumAccount.Config();
        config.signUpEnabled = answer.getProperty("signUpEnabled");
        config.guestPeopleEnabled = answer.getProperty("guestPeopleEnabled");
        config.guestSearchEnabled = answer.getProperty("guestSearchEnabled");
        config.messageEnabled = answer.getProperty("messageEnabled");
        config.conversationEnabled = answer.getProperty("conversationEnabled");
        config.peopleDisabled = answer.getProperty("peopleDisabled");
        getAccount(moduleId).config = config;
    }

    /**
     * Opens a session: the server sets its cookie and answers the token.
     */
    public void signIn(String userName, String password) throws IOException {
        // Null becomes empty, and URLEncoder keeps the form at two fields: "a b&c" is sent as
        // "a+b%26c".
        Properties answer = call("signin", "userName=" + URLEncoder.encode(userName == null ? "" : userName, "UTF-8")
                + "&password=" + URLEncoder.encode(password == null ? "" : password, "UTF-8"));
        sessionToken = answer.getProperty("token");
    }

    public void loadUser(long moduleId) throws IOException {
        Properties answer = call("user", null);
        ForumAccount.User user = new ForumAccount.User();
        user.userName = answer.getProperty("userName");
        user.userId = answer.getProperty("userId");
        user.avatarUrl = answer.getProperty("avatarUrl");
        getAccount(moduleId).user = user;
    }

    /**
     * Ends the session on the server; false, logged, when that fails.
     */
    public boolean signOut(long moduleId) {
        try {
            // An empty form, unlike null, still makes a POST with an empty body.
            call("signout", "");
            return true;
        } catch (IOException ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * GET, or POST of the form when there is one, with the session's cookie and token.
     */
    private Properties call(String path, String form) throws IOException {
        // The path is appended directly, so the configured address must end with a slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            if (sessionCookie != null) {
                connection.setRequestProperty("Cookie", sessionCookie);
            }
            if (sessionToken != null) {
                connection.setRequestProperty("X-Session-Token", sessionToken);
            }
            if (form != null) {
                // doOutput turns the GET into a POST; the body is written and closed before the
                // status is read, since reading the status sends the request.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Any status but 200 throws, other 2xx codes included; the finally block still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + " refused: " + connection.getResponseCode());
            }
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                // Keeps the first pair only, so "sid=abc; Path=/" is stored as "sid=abc"; when
                // several Set-Cookie headers arrive, getHeaderField returns only the last.
                sessionCookie = cookie.split(";")[0];
            }
            Properties answer = new Properties();
            InputStream in = connection.getInputStream();
            answer.load(in);
            in.close();
            return answer;
        } finally {
            connection.disconnect();
        }
    }
}
