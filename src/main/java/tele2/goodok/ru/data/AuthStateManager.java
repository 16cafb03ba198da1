/*
 * Persists AppAuth's authorization state as JSON under one key. getCurrent loads and caches the
 * state on first use. The two update methods fold a response or error into that cached state and
 * pass it to replace, which writes the JSON and keeps the same object as the cache. getCurrent and
 * replace lock the single instance.
 */
package tele2.goodok.ru.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Keeps AppAuth's AuthState across starts: one instance per process, written to its own
 * SharedPreferences on every change.
 */
public class AuthStateManager {

    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    private static AuthStateManager instance;

    private final SharedPreferences prefs;
    private AuthState current;

    private AuthStateManager(Context context) {
        prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AuthStateManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no Activity or Service.
            instance = new AuthStateManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized AuthState getCurrent() {
        if (current == null) {
            current = readState();
        }
        return current;
    }

    public synchronized AuthState replace(AuthState state) {
        // apply() writes in the background, and the cache is set right after, so later getCurrent
        // calls see the new state at once.
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).apply();
        current = state;
        return state;
    }

    public AuthState updateAfterAuthorization(@Nullable AuthorizationResponse response,
                                              @Nullable AuthorizationException ex) {
        AuthState state = getCurrent();
        state.update(response, ex);
        return replace(state);
    }

    public AuthState updateAfterTokenResponse(@Nullable TokenResponse response,
                                              @Nullable AuthorizationException ex) {
        AuthState state = getCurrent();
        state.update(response, ex);
        return replace(state);
    }

    private AuthState readState() {
        // No stored JSON, or JSON that fails to parse, yields a fresh empty AuthState, which is
        // not written until replace runs.
        String json = prefs.getString(KEY_STATE, null);
        if (json == null) {
            return new AuthState();
        }
        try {
            return AuthState.jsonDeserialize(json);
        } catch (JSONException e) {
            return new AuthState();
        }
    }
}
