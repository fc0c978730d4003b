package com.wellevex.qualitychecker.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Latest-release response of the release repository, read with Jackson. Only the name and the
 * assets' download URLs are kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Release {

    /**
     * Jackson fills these fields through the annotations. Fields not listed here are ignored.
     */
    @JsonProperty("name")
    private String name;

    @JsonProperty("assets")
    private List<Asset> assets;

    public String getName() {
        return name;
    }

    /**
     * The first asset's download URL, or null when the release has no asset.
     */
    public String getDownloadUrl() {
        if (assets == null || assets.isEmpty() || assets.get(0) == null) {
            return null;
        }
        // Can still be null when the first asset has no browser_download_url.
        return assets.get(0).browserDownloadUrl;
    }

    /**
     * One file attached to a release.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Asset {

        /**
         * Read directly by Release. No accessor is needed because the outer class can see private
         * members.
         */
        @JsonProperty("browser_download_url")
        private String browserDownloadUrl;
    }
}
