/*
 * Reads player options from the app's default shared preferences and writes back only the last
 * browsed directory. Each option is looked up under a key taken from a string resource, which is
 * resolved through the stored application context. Boolean options read as false when unset. The
 * directory defaults to "/", the pixel format to an empty string, and the player type is kept as a
 * string and parsed to an int.
 */
package com.quavoria;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.veldadex.mobimarketsim.R;

/**
 * Read and save player settings
 */
public class PlayerSettings {

    /**
     * Integer values getPlayerType yields when the stored string parses to one of them; the parse
     * itself does not limit the result to this range.
     */
    public static final int PLAYER_TYPE_ZERO = 0;
    public static final int PLAYER_TYPE_ONE = 1;
    public static final int PLAYER_TYPE_TWO = 2;
    public static final int PLAYER_TYPE_THREE = 3;

    private Context context;
    private SharedPreferences preferences;

    public PlayerSettings(Context context) {
        // Keeping the application context means this object never references an Activity passed
        // in, and it is the context used for every key lookup below.
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isBackgroundPlayEnabled() {
        String key = context.getString(R.string.pref_key_enable_background_play);
        return this.preferences.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = context.getString(R.string.pref_key_enable_detached_surface_texture);
        return this.preferences.getBoolean(key, false);
    }

    public boolean isNoViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_no_view);
        return this.preferences.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_surface_view);
        return this.preferences.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_texture_view);
        return this.preferences.getBoolean(key, false);
    }

    public String getLastDirectory() {
        String key = context.getString(R.string.pref_key_last_directory);
        // Falls back to the root path "/" when no directory has been saved yet.
        return this.preferences.getString(key, "/");
    }

    public boolean isMediaCodecHandleResolutionChange() {
        String key = context.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return this.preferences.getBoolean(key, false);
    }

    public String getPixelFormat() {
        String key = context.getString(R.string.pref_key_pixel_format);
        return this.preferences.getString(key, "");
    }

    public int getPlayerType() {
        String key = context.getString(R.string.pref_key_player);
        // The player choice is stored as a string, so it is read as one and converted below; an
        // unset key yields "".
        String value = this.preferences.getString(key, "");

        int type = 0;
        try {
            // Any non-numeric text, including the "" default, throws here and maps to 0; for
            // example "2" gives 2 and "" gives 0.
            type = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            type = 0;
        }
        return type;
    }

    public boolean isMediaCodecEnabled() {
        String key = context.getString(R.string.pref_key_using_media_codec);
        return this.preferences.getBoolean(key, false);
    }

    public boolean isMediaCodecAutoRotate() {
        String key = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return this.preferences.getBoolean(key, false);
    }

    public boolean isMediaDataSourceEnabled() {
        String key = context.getString(R.string.pref_key_using_mediadatasource);
        return this.preferences.getBoolean(key, false);
    }

    public boolean isOpenSlEsEnabled() {
        String key = context.getString(R.string.pref_key_using_opensl_es);
        return this.preferences.getBoolean(key, false);
    }

    public void setLastDirectory(String path) {
        String key = context.getString(R.string.pref_key_last_directory);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a following getLastDirectory call already sees the new path.
        this.preferences.edit()
                .putString(key, path)
                .apply();
    }
}
