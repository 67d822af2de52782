/*
 * Persists a Facebook AccessToken in a SharedPreferences file and rebuilds it on demand. Every
 * preference name is passed through the cipher's byte-key method and every value through its
 * array-key method, both keyed from the device's ANDROID_ID. saveToken writes the token and marks
 * it loaded, while hasToken and getToken go through loadToken, which reads the preferences only
 * while loadState is NONE. The cached token and loadState are shared by the synchronized methods
 * writeToken, loadToken and clear.
 */
package com.ixredex.base.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.example.android.trivialdrivesample.util.Base64DecoderException;
import com.ixredex.R;
import com.ixredex.base.util.PreferencesProvider;
import com.ixredex.base.util.XorCipher;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.common.util.DelimitedText;
import com.facebook.AccessToken;

import java.util.Collection;

public class FacebookTokenStore {

	private static Logger log = Logs.getLogger(FacebookTokenStore.class);

	private final XorCipher cipher;
	private final Context context;
	private AccessToken token = null;
	/**
	 * NONE means the preferences still have to be read; LOADED follows a save or a successful
	 * read; FAILED follows an exception and blocks further reads until clear resets it.
	 */
	private LoadState loadState = LoadState.NONE;

	public FacebookTokenStore(Context context) {
		this.context = context;
		// the device's android id is used to build the encryption key
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// encryption key is made of androidId: first byte + full string
		cipher = new XorCipher(firstByte(androidId), toBytes(androidId));
	}

	public void saveToken(AccessToken token) {
		if (token == null) {
			throw new IllegalArgumentException("token is null");
		}
		writeToken(token);
	}

	public synchronized void clear() {
		token = null;
		SharedPreferences.Editor e = prefs().edit();
		// Only the token and userId entries are removed here; the permission entries stay in the
		// file.
		e.remove(cipher.encryptWithByteKey("token"));
		e.remove(cipher.encryptWithByteKey("userId"));
		e.commit();
		// Going back to NONE makes the next hasToken or getToken read the preferences again.
		loadState = LoadState.NONE;
	}

	public boolean hasToken() {
		loadToken();
		return token != null;
	}

	public AccessToken getToken() {
		loadToken();
		return token;
	}

	private synchronized void writeToken(AccessToken token) {
		this.token = token;
		SharedPreferences preferences = prefs();
		// Permission sets are flattened with the same separator arguments that loadToken passes to
		// DelimitedText.split.
		String permissions = DelimitedText.join(token.getPermissions(), ';', ' ');
		String declinedPermissions = DelimitedText.join(token.getDeclinedPermissions(), ';', ' ');
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(cipher.encryptWithByteKey("token"), cipher.encryptWithArrayKey(token.getToken()));
		editor.putString(cipher.encryptWithByteKey("userId"), cipher.encryptWithArrayKey(token.getUserId()));
		editor.putString(cipher.encryptWithByteKey("permissions"), cipher.encryptWithArrayKey(permissions));
		editor.putString(cipher.encryptWithByteKey("declinedPermissions"), cipher.encryptWithArrayKey(declinedPermissions));
		editor.commit();
		// Marking LOADED keeps loadToken from replacing this in-memory token with a read from the
		// preferences.
		loadState = LoadState.LOADED;
	}

	private SharedPreferences prefs() {
		return new PreferencesProvider().getFacebookPreferences(context);
	}

	private synchronized void loadToken() {
		if (loadState == LoadState.NONE) {
			SharedPreferences userTokens = prefs();
			try {
				String tokenString = readField(cipher, userTokens, "token");
				// An empty token string counts as nothing stored; loadState stays NONE, so each
				// later call reads the preferences again.
				if (tokenString.isEmpty()) {
					log.debug("maybeLoad() no token to load");
				} else {
					String userId = readField(cipher, userTokens, "userId");
					// The application id is not stored; it comes from the app's string resources
					// at load time.
					String applicationId = context.getString(R.string.facebook_app_id);
					Collection<String> permissions = DelimitedText.split(readField(cipher, userTokens, "permissions"), ';', ' ');
					Collection<String> declinedPermissions = DelimitedText.split(readField(cipher, userTokens, "declinedPermissions"), ';', ' ');
					token = new AccessToken(tokenString, applicationId, userId, permissions, declinedPermissions, null, null, null);
					loadState = LoadState.LOADED;
				}
			} catch (Exception e) {
				// Any failure, including a Base64 decoding error, leaves token unchanged and stops
				// retries until clear.
				loadState = LoadState.FAILED;
			}
		}
	}

	private static String readField(XorCipher cipher, SharedPreferences preferences, String key) throws Base64DecoderException {
		// The value is looked up under the transformed name, the same way writeToken stored it.
		String encryptedValue = preferences.getString(cipher.encryptWithByteKey(key), "");
		return cipher.decrypt(encryptedValue);
	}

	private static byte firstByte(String stringToConvert) {
		// An empty id yields Byte.MIN_VALUE as the byte key; otherwise it is the first byte of the
		// default-charset encoding, e.g. 97 for an id starting with 'a'.
		return stringToConvert.length() > 0 ? stringToConvert.getBytes()[0] : Byte.MIN_VALUE;
	}

	private static byte[] toBytes(String s) {
		return s.getBytes();
	}

	enum LoadState {
		NONE, LOADED, FAILED
	}
}
