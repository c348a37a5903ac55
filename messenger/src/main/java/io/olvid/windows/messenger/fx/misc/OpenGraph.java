/*
 * Holds link-preview data and rebuilds it from an encoded dictionary. of reads four keys into
 * title, description, url and imageBytes, while imageUrl, siteName and type stay null there and
 * are set only through their setters. Loading from a stored path is handed to OpenGraphHelper.
 * equals and hashCode cover every field, with the image bytes compared by content.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.engine.datatypes.DictionaryKey;
import io.olvid.engine.encoder.Encoded;
import io.olvid.windows.messenger.misc.Result;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

/**
 * Link-preview data read from a page's og: tags (see {@link OpenGraphHelper}). Only title,
 * description, url and image bytes are stored in a link-preview attachment.
 */
public class OpenGraph {
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private byte[] imageBytes;
    private String siteName;
    private String type;

    /**
     * Every field is null here, so the result equals what of returns for an empty dictionary.
     */
    public static OpenGraph emptyOpenGraph() {
        return new OpenGraph();
    }

    /**
     * Reads the dictionary written by {@link OpenGraphHelper#encodeOpenGraphStruct}; absent keys
     * stay null. Throws if the bytes are not such a dictionary.
     */
    public static OpenGraph of(Encoded encoded) throws Exception {
        HashMap<DictionaryKey, Encoded> map = encoded.decodeDictionary();
        OpenGraph openGraph = new OpenGraph();
        Encoded value;
        if ((value = map.get(new DictionaryKey("title"))) != null) {
            openGraph.title = value.decodeString();
        }
        // The stored key is "desc", not "description", so a dictionary written with any other key
        // leaves description null.
        if ((value = map.get(new DictionaryKey("desc"))) != null) {
            openGraph.description = value.decodeString();
        }
        if ((value = map.get(new DictionaryKey("url"))) != null) {
            openGraph.url = value.decodeString();
        }
        // Only the raw image bytes are restored, and imageUrl is never read back from storage.
        if ((value = map.get(new DictionaryKey("image"))) != null) {
            openGraph.imageBytes = value.decodeBytes();
        }
        return openGraph;
    }

    /**
     * Reads a stored link preview; see {@link OpenGraphHelper#loadOpenGraph}.
     */
    public static Result<OpenGraph, Throwable> loadOpenGraph(String path) {
        return OpenGraphHelper.loadOpenGraph(path);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public byte[] getImageBytes() { return imageBytes; }
    public void setImageBytes(byte[] imageBytes) { this.imageBytes = imageBytes; }
    public String getSiteName() { return siteName; }
    public void setSiteName(String siteName) { this.siteName = siteName; }
    public void setType(String type) { this.type = type; }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares imageBytes by content, because a byte array's own equals uses
        // identity, so two separately decoded previews with the same image are equal.
        return o instanceof OpenGraph other
                && Objects.equals(title, other.title)
                && Objects.equals(description, other.description)
                && Objects.equals(url, other.url)
                && Objects.equals(imageUrl, other.imageUrl)
                && Arrays.equals(imageBytes, other.imageBytes)
                && Objects.equals(siteName, other.siteName)
                && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        // The array's content hash is passed instead of the array, so the hash agrees with the
        // content comparison in equals.
        return Objects.hash(title, description, url, imageUrl, Arrays.hashCode(imageBytes), siteName, type);
    }
}
