package app.content;

import android.net.Uri;

import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.rich.CDARichEmbeddedInline;
import com.contentful.java.cda.rich.CDARichHyperLink;

import com.google.gson.internal.LinkedTreeMap;

import app.core.LinkedEntry;

import java.util.Map;

public final class RichLinks {
    public static final Uri toUri(CDARichHyperLink link, Map<String, LinkedEntry> linkedEntries) {
        Object data = link.getData();
        // Gson parses link data into a LinkedTreeMap. A uri key wins over target when both are
        // present, and a map with neither falls through to null.
        if (data instanceof LinkedTreeMap) {
            Map dataMap = (Map) data;
            if (dataMap.containsKey("uri")) {
                Object value = dataMap.get("uri");
                String uriString = value instanceof String ? (String) value : null;
                if (uriString == null) {
                    return null;
                }
                return Uri.parse(uriString);
            } else if (dataMap.containsKey("target")) {
                // Link to another entry: resolve it by its sys id
                Object target = dataMap.get("target");
                Map map = target instanceof Map ? (Map) target : null;
                if (map == null) {
                    return null;
                }
                Object sys = map.get("sys");
                Map sysMap = sys instanceof Map ? (Map) sys : null;
                if (sysMap == null) {
                    return null;
                }
                // The id is used as the key just as found. An unknown id gives null.
                LinkedEntry entry = linkedEntries.get(sysMap.get("id"));
                if (entry == null) {
                    return null;
                }
                String slug = entry.getSlug();
                return Uri.parse("readerapp://" + toCollectionName(entry.getContentType()) + '/' + slug);
            }
        } else if (data instanceof String) {
            return Uri.parse((String) data);
        } else {
            if (data instanceof CDAEntry) {
                // An entry given directly is always treated as a guide article and addressed by
                // its slug field.
                return Uri.parse("readerapp://guideArticles/" + ((String) ((CDAEntry) data).getField("slug")));
            }
        }
        return null;
    }

    public static final String toUriString(CDARichEmbeddedInline inline, Map<String, LinkedEntry> linkedEntries) {
        Object data = inline.getData();
        if (data instanceof LinkedTreeMap) {
            Map dataMap = (Map) data;
            // A map without target, data of any other type, or a failed lookup each give an empty
            // string rather than null.
            if (dataMap.containsKey("target")) {
                Object target = dataMap.get("target");
                Map map = target instanceof Map ? (Map) target : null;
                if (map == null) {
                    return "";
                }
                Object sys = map.get("sys");
                Map sysMap = sys instanceof Map ? (Map) sys : null;
                if (sysMap == null) {
                    return "";
                }
                LinkedEntry entry = linkedEntries.get(sysMap.get("id"));
                if (entry == null) {
                    return "";
                }
                String slug = entry.getSlug();
                return "readerapp://" + toInlineCollectionName(entry.getContentType()) + '/' + slug;
            }
        }
        return "";
    }

    private static final String toCollectionName(String contentType) {
        // Maps the two known content types to their plural collection names. Anything else, null
        // included, maps to an empty string.
        return "guideArticle".equals(contentType) ? "guideArticles" : "grammarArticle".equals(contentType) ? "grammarArticles" : "";
    }

    private static final String toInlineCollectionName(String contentType) {
        return "guideArticle".equals(contentType) ? "guideArticles" : "grammarArticle".equals(contentType) ? "grammarArticles" : "";
    }
}
