/*
 * Copies the station's tag-to-text map and exposes each tag through a named getter; a getter
 * returns null when the XML lacked its tag. Being Serializable, the station travels as the "Radio"
 * argument or extra between screens.
 */
package model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The station's values, keyed by the tag names of the station XML (see ServerUrlProvider).
 */
public class RadioStation implements Serializable {

    private HashMap<String, String> values;

    public RadioStation(Map<String, String> values) {
        // Copying into a HashMap, which is Serializable, also means later changes to the caller's
        // map do not reach the station.
        this.values = new HashMap<>(values);
    }

    public String getName() { return values.get("nome"); }

    /** The station's web address; the chat page is getUrl() + "/" + getPath(). */
    public String getUrl() { return values.get("url"); }

    public String getPath() { return values.get("path"); }

    /** The audio stream that PlayerActivity plays. */
    public String getStreamUrl() { return values.get("stream"); }

    public String getVideoUrl() { return values.get("video"); }

    public String getContactUrl() { return values.get("contato"); }

    public String getPhoneUrl() { return values.get("telefone"); }

    public String getLocationUrl() { return values.get("localizacao"); }

    public String getSiteUrl() { return values.get("site"); }

    public String getMessengerUrl() { return values.get("messenger"); }

    /**
     * The fallback getters read the same tag with "web" appended, the address opened when the
     * matching app cannot handle the link.
     */
    public String getMessengerFallbackUrl() { return values.get("messengerweb"); }

    public String getInstagramUrl() { return values.get("instagram"); }

    public String getInstagramFallbackUrl() { return values.get("instagramweb"); }

    public String getTwitterUrl() { return values.get("twitter"); }

    public String getFacebookUrl() { return values.get("facebook"); }

    public String getFacebookFallbackUrl() { return values.get("facebookweb"); }
}
