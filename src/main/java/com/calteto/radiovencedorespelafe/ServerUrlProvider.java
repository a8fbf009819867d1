/*
 * Parses the station XML cached for the app's url string once, at construction, and answers every
 * lookup from that DOM. getRadioStation gathers the text of each non-noticia child of the root
 * into a map, getRequestUrl reads the first pedido element, and getNewsItems builds one NewsItem
 * per noticia, pointing its image at the cached copy of its foto address. Construction fails with
 * IllegalStateException when the file is missing or cannot be parsed.
 */
package com.calteto.radiovencedorespelafe;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import model.NewsItem;
import model.RadioStation;

/**
 * Reads the station XML that WebDataClient cached: the station's values are the text of the root's
 * child elements, and each noticia element is one news item.
 */
public class ServerUrlProvider {

    private Context context;
    private Document document;

    public ServerUrlProvider(Context context) {
        this.context = context;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(cachedFile(context.getString(R.string.url)));
        } catch (Exception e) {
            throw new IllegalStateException("station XML not cached", e);
        }
    }

    /**
     * The cache file that WebDataClient writes for url: its last path segment in the cache dir.
     */
    private File cachedFile(String url) {
        // Example: an address ending in /files/radio.xml maps to cacheDir/radio.xml; the query and
        // earlier segments are dropped, so two addresses with the same last segment share one
        // file.
        return new File(context.getCacheDir(), Uri.parse(url).getLastPathSegment());
    }

    private static String text(Element parent, String tag) {
        // item(0) is the first element with that tag at any depth below parent; when the tag is
        // absent item(0) is null and the call throws NullPointerException.
        return parent.getElementsByTagName(tag).item(0).getTextContent();
    }

    public RadioStation getRadioStation() {
        Map<String, String> values = new HashMap<>();
        NodeList children = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct children of the root are read, text nodes such as whitespace between
            // tags are skipped, and a repeated tag keeps its last value.
            if (child instanceof Element && !"noticia".equals(child.getNodeName())) {
                values.put(child.getNodeName(), child.getTextContent());
            }
        }
        return new RadioStation(values);
    }

    /**
     * The address that takes the song-request form.
     */
    public String getRequestUrl() {
        return text(document.getDocumentElement(), "pedido");
    }

    public List<NewsItem> getNewsItems() {
        List<NewsItem> items = new ArrayList<>();
        NodeList noticias = document.getElementsByTagName("noticia");
        for (int i = 0; i < noticias.getLength(); i++) {
            Element noticia = (Element) noticias.item(i);
            items.add(new NewsItem(text(noticia, "titulo"), text(noticia, "data"), text(noticia, "descricao"),
                    text(noticia, "link"), cachedFile(text(noticia, "foto")).getAbsolutePath()));
        }
        return items;
    }
}
