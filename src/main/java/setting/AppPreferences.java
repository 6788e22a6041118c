package setting;

import android.content.Context;

import common.LanguageSource;

/**
 * The card payment account that the card settings screen connects: its user id and the token
 * of its login.
 */
public class AppPreferences extends LanguageSource {

    private static final String MINT_USER_ID = "mintUserId";
    private static final String MINT_AUTH_TOKEN = "mintAuthToken";

    public AppPreferences(Context context) {
        super(context);
    }

    /** Empty when no account is connected. */
    public String getMintUserId() {
        return prefs.getString(MINT_USER_ID, "");
    }

    public void saveMintUser(String userId, String authToken) {
        prefs.edit().putString(MINT_USER_ID, userId).putString(MINT_AUTH_TOKEN, authToken).apply();
    }

    public void clearMintUser() {
        prefs.edit().remove(MINT_USER_ID).remove(MINT_AUTH_TOKEN).apply();
    }

    /** The token of the connected account's login (empty when none). */
    public String getMintAuthToken() {
        return prefs.getString(MINT_AUTH_TOKEN, "");
    }
}
