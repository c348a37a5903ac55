package io.olvid.windows.messenger.fx.misc;

import io.olvid.engine.datatypes.DictionaryKey;
import io.olvid.engine.encoder.Encoded;
import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.windows.messenger.configuration.AppConfiguration;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Result;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Optional;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.net.URIBuilder;
import org.jsoup.Jsoup;

public class OpenGraphHelper {
    public static final String MIME_TYPE = "olvid/link-preview";
    private static final String DOC_SELECT_OGTAGS = "meta[property^=og:]";
    private static final String DOC_SELECT_DESCRIPTION = "meta[name=description]";
    private static final String DOC_SELECT_FAVICON = "link[rel~=icon][href~=.*\\.(ico|png)]";
    private static final String DOC_SELECT_ITEMPROP = "meta[itemprop=image]";
    private static final String OPEN_GRAPH_KEY = "content";
    private static final String PROPERTY = "property";
    private static final String OG_IMAGE = "og:image";
    private static final String OG_DESCRIPTION = "og:description";
    private static final String OG_TITLE = "og:title";
    private static final String OG_SITE_NAME = "og:site_name";
    private static final String OG_TYPE = "og:type";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private static final long MAX_IMAGE_SIZE = 5 * 1024 * 1024;
    private static final String DEFAULT_USER_AGENT = "WhatsApp/2";
    /**
     * The client is built once when the class loads, so the user agent is read only then. Later
     * configuration changes do not apply until restart.
     */
    private static final CloseableHttpClient httpClient = HttpClientHelper.getHttpClient(resolveUserAgent());

    /**
     * Returns the user agent used for link preview requests.
     * "WhatsApp/2" is used unless the configured user agent is enabled for link previews.
     *
     * @return the user agent
     */
    private static String resolveUserAgent() {
        // When the link-preview flag is off, the default is used even if a user agent is
        // configured. When the flag is on but no user agent is set, the default is used as well.
        if (!AppConfiguration.getInstance().getHttpUserAgentForLinkPreviewsProperty()) {
            return DEFAULT_USER_AGENT;
        }
        return AppConfiguration.getInstance().getHttpUserAgentProperty().orElse(DEFAULT_USER_AGENT);
    }

    /**
     * Encodes an OpenGraph object
     *
     * @param openGraph the OpenGraph object to encode
     * @return a byte array, representing an olvid-encoded dictionary of the OpenGraph data.
     */
    public static byte[] encodeOpenGraphStruct(OpenGraph openGraph){
        // Null fields are left out of the dictionary rather than encoded. Site name, type and
        // image URL are never encoded, so they are lost when a preview is stored and loaded back.
        HashMap<DictionaryKey, Encoded> map = new HashMap<>();
        if (openGraph.getTitle() != null) {
            map.put(new DictionaryKey("title"), Encoded.of(openGraph.getTitle()));
        }
        if (openGraph.getDescription() != null) {
            map.put(new DictionaryKey("desc"), Encoded.of(openGraph.getDescription()));
        }
        if (openGraph.getUrl() != null) {
            map.put(new DictionaryKey("url"), Encoded.of(openGraph.getUrl()));
        }
        if (openGraph.getImageBytes() != null) {
            map.put(new DictionaryKey("image"), Encoded.of(openGraph.getImageBytes()));
        }
        return Encoded.of(map).getBytes();
    }

    /**
     * loads an open graph object from a file
     * @param path relative path, resolved to an absolute one by FileApi
     * @return a result: Either OpenGraph, else exception
     */
    public static Result<OpenGraph, Throwable> loadOpenGraph(String path) {
        // Every error, including a file or decoding failure, is returned as a failure. This method
        // never throws.
        try {
             String pathToUse = FileApi.absolutePathFromRelative(path);
            SecureFile secureInputFile = new SecureFile(pathToUse);

            try (SecureFileInputStream secureFileInputStream = new SecureFileInputStream(secureInputFile)) {
                return Result.success(OpenGraph.of(new Encoded(secureFileInputStream.readAllBytes())));
            }
        } catch (Exception ex) {
            return Result.failure(ex);
        }

    }

    /**
     * Method that fetches an URL preview
     *
     * @param url the url to fetch the preview for
     * @return an optional OpenGraph object, with the image bytes if an image was found; empty if the site request failed
     */
    public static Optional<OpenGraph> fetchOpenGraph(String url) {
        // request the HTML page
        final var openGraph = requestSite(url);
        if (openGraph.isEmpty()) {
            return Optional.empty();
        }

        // set original URL used for request
        openGraph.get().setUrl(url);

        // if image set => fetch the bytes also
        if (openGraph.get().getImageUrl() != null) {
            // A failed or oversized image download leaves the image bytes null, but the preview is
            // still returned.
            openGraph.get().setImageBytes(fetchImage(openGraph.get().getImageUrl()));
        } else {
            AppLogger.e("LinkPreview.fetchOpenGraph: no image to download");
        }

        return openGraph;
    }

    /**
     * Fetches an image from a given uri, as bytes.
     *
     * @param uri the uri, for example an image link coming from open-graph
     * @return the bytes []
     */
    private static byte[] fetchImage(String uri) {
        // Returns null for a non-200 status, a missing body, a body over MAX_IMAGE_SIZE, or any
        // error. It never throws.
        try {
            final var uriBuilder = new URIBuilder(uri, StandardCharsets.UTF_8);
            final var httpGet = new HttpGet(uriBuilder.build());
            try (final var response = OpenGraphHelper.httpClient.execute(httpGet)) {
                if (response.getCode() == HttpClientHelper.HTTP_200_OK) {
                    try (final var responseEntity = response.getEntity()) {
                        if (responseEntity != null) {
                            // The declared length is -1 when unknown, so this check alone does not
                            // bound the download.
                            if (responseEntity.getContentLength() > MAX_IMAGE_SIZE) {
                                AppLogger.i("LinkPreview.image preview is too big, ignoring");
                                return null;
                            }
                            try (final var content = responseEntity.getContent()) {
                                // Reading one byte past the cap (5,242,881) shows whether the body
                                // exceeds 5,242,880 bytes without buffering an unbounded stream.
                                final byte[] bytes = content.readNBytes((int) MAX_IMAGE_SIZE + 1);
                                if (bytes.length > MAX_IMAGE_SIZE) {
                                    AppLogger.i("LinkPreview.image preview is too big, ignoring");
                                    return null;
                                }
                                return bytes;
                            }
                        }
                    }
                }
            }
        } catch (URISyntaxException e) {
            AppLogger.d("OpenGraphHelper.fetchImage: couldn't parse given uri : " + uri);
        } catch (Exception e) {
            AppLogger.e("OpenGraphHelper.fetchImage: cannot download preview image", e);
        }
        return null;
    }

    /**
     * Requests a website, and get the essential information, like url, etc. using open-graph.
     *
     * @param url the url
     * @return an optional OpenGraph object, containing the information of the site. If something goes wrong, is empty.
     */
    public static Optional<OpenGraph> requestSite(String url) {
        // The URL is set before the request, so a successful parse always carries the requested
        // URL.
        final var result = OpenGraph.emptyOpenGraph();
        result.setUrl(url);
        // Any failure, including parse errors from parse(), ends in an empty result. Only a 200
        // HTML response yields a preview.
        try {
            final var uriBuilder = new URIBuilder(url, StandardCharsets.UTF_8);
            final var httpGet = new HttpGet(uriBuilder.build());
            try (final var response = httpClient.execute(httpGet)) {
                if (response == null) {
                    AppLogger.e("OpenGraphHelper.parse: cannot parse response for link preview");
                    return Optional.empty();
                }
                if (response.getCode() != HttpClientHelper.HTTP_200_OK) {
                    AppLogger.e("OpenGraphHelper.parse: http error response code: " + response.getCode());
                    return Optional.empty();
                }
                try (final var responseEntity = response.getEntity()) {
                    return parse(url, responseEntity, result);
                }
            }
        } catch (IOException e) {
            AppLogger.t("OpenGraphHelper::requestSite: httpclient IO pb trying to reach requested site");
        } catch (URISyntaxException e) {
            AppLogger.e("OpenGraphHelper.requestSite: URISyntaxException");
        } catch (Exception e) {
            AppLogger.e("OpenGraphHelper.requestSite: Cannot request site, general error");
        }

        return Optional.empty();
    }

    private static Optional<OpenGraph> parse(String url, HttpEntity responseEntity, OpenGraph result) throws IOException, ParseException {
        // Only text/html is accepted. Other types give an empty result instead of a partial
        // preview.
        final var contentType = ContentType.parse(responseEntity.getContentType());
        if (!contentType.isSameMimeType(ContentType.TEXT_HTML)) {
            AppLogger.e("OpenGraphHelper.parse: cannot load preview: content type is invalid");
            return Optional.empty();
        }

        Charset charset = contentType.getCharset(StandardCharsets.UTF_8);
        if (charset == null) {
            charset = StandardCharsets.UTF_8;
        }

        String html = EntityUtils.toString(responseEntity, StandardCharsets.UTF_8);

        // Passing the URL as base URI lets "abs:href" resolve relative favicon links against the
        // page address.
        final var document = Jsoup.parse(html, url);


        // select all meta tags whose property starts with "og:"
        final var ogTags = document.select(DOC_SELECT_OGTAGS);

        // iterate over found tags to fill openGraph object:
        ogTags.forEach(tag -> {
            // If a property appears several times, the last tag wins. Unknown og: properties are
            // ignored.
            switch (tag.attr(PROPERTY)) {
                case OG_IMAGE -> result.setImageUrl(tag.attr(OPEN_GRAPH_KEY));
                case OG_DESCRIPTION -> result.setDescription(tag.attr(OPEN_GRAPH_KEY));
                case OG_TITLE -> result.setTitle(tag.attr(OPEN_GRAPH_KEY));
                case OG_SITE_NAME -> result.setSiteName(tag.attr(OPEN_GRAPH_KEY));
                case OG_TYPE -> result.setType(tag.attr(OPEN_GRAPH_KEY));
            }
        });

        // set title if not set
        if (result.getTitle() == null || result.getTitle().isEmpty()) {
            // document.title() returns an empty string when there is no title element, so the
            // title may end up empty but not null.
            result.setTitle(document.title());
        }

        // set description if not set
        if (result.getDescription() == null || result.getDescription().isEmpty()) {
            // try to fetch it from the description meta tag
            final var docSelection = document.select(DOC_SELECT_DESCRIPTION);
            // Use first element found
            final var firstElement = docSelection.first();
            if (firstElement != null) {
                result.setDescription(firstElement.attr(OPEN_GRAPH_KEY));
            } else {
                // After this block the description is never null, even when the page has no
                // description at all.
                result.setDescription("");
            }
        }

        // If image is not found (or does not look legitimate)
        // try to find an Icon and an itemprop to use as image
        if (result.getImageUrl() == null ||
                result.getImageUrl().isEmpty() ||
                result.getImageUrl().equals("null")) {
            // Only the head is searched. A matching favicon takes precedence over an itemprop
            // image.
            final var faviconSelection = document.head().select(DOC_SELECT_FAVICON);
            final var faviconElement = faviconSelection.first();

            final var itempropSelection = document.head().select(DOC_SELECT_ITEMPROP);
            final var contentElement = itempropSelection.first();

            if (faviconElement != null) {
                result.setImageUrl(faviconElement.attr("abs:href"));
            } else if (contentElement != null) {
                // Like the favicon href, this value is resolved against the page URL.
                result.setImageUrl(contentElement.attr("abs:" + OPEN_GRAPH_KEY));
            }
        }

        return Optional.of(result);
    }


}
