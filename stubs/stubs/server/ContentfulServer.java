// Stand-in for Contentful's Content Delivery API as the java-sdk calls it: space, locales, content
// types, entries and assets of one environment, with the query filters, locale and include the app
// uses. Serves the sample space of stubs/sample/contentful/space.json. Its rich-text bodies are
// declared as Object fields, so the client hands them on as the raw JSON map the app renders.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ContentfulServer extends LoopbackServer {
    private final JsonNode space;

    public ContentfulServer(File project) throws IOException {
        super(project);
        space = JSON.readTree(new File(sample, "contentful/space.json"));
    }

    /** The CDAClient endpoint, e.g. "http://127.0.0.1:port/". */
    public String getEndpoint() {
        return getBaseUrl() + "/";
    }

    /**
     * Requests are answered without any access token being checked, whereas the Content Delivery
     * API refuses a request that lacks a valid one.
     */
    @Override
    void answer(Call call) throws IOException {
        String[] parts = call.path.split("/");
        if (parts.length > 2 && parts[1].equals("files")) {
            String name = call.path.substring("/files/".length());
            call.file(new File(sample, name), typeOf(name));
            return;
        }
        if (parts.length < 3 || !parts[1].equals("spaces")) {
            call.json(404, error("NotFound"));
            return;
        }
        String spaceId = parts[2];
        String env = parts.length > 4 && parts[3].equals("environments") ? parts[4] : "master";
        String type = parts.length == 6 ? parts[5] : parts.length == 3 ? "space" : "";
        String locale = call.query.getOrDefault("locale", defaultLocale());
        List<JsonNode> items = new ArrayList<>();
        if (type.equals("space")) {
            ObjectNode node = JSON.createObjectNode().put("name", "Sample space");
            node.putObject("sys").put("type", "Space").put("id", spaceId);
            node.set("locales", locales());
            call.json(200, node);
            return;
        } else if (type.equals("locales")) {
            locales().forEach(items::add);
        } else if (type.equals("content_types")) {
            for (JsonNode contentType : space.path("contentTypes")) {
                ObjectNode node = ((ObjectNode) contentType.deepCopy());
                node.putObject("sys").put("type", "ContentType").put("id", contentType.path("id").asText());
                node.remove("id");
                items.add(node);
            }
        } else if (type.equals("entries") || type.equals("assets")) {
            for (JsonNode resource : space.path(type)) {
                if (matches(resource, call.query)) {
                    items.add(resource(call, resource, spaceId, env, locale));
                }
            }
        } else {
            call.json(404, error("NotFound"));
            return;
        }
        int skip = Integer.parseInt(call.query.getOrDefault("skip", "0"));
        // No upper bound is put on limit, whereas the Content Delivery API rejects a limit above
        // 1000.
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "100"));
        ObjectNode array = JSON.createObjectNode().put("total", items.size()).put("skip", skip).put("limit", limit);
        array.putObject("sys").put("type", "Array");
        List<JsonNode> page = items.subList(Math.min(skip, items.size()), Math.min(skip + limit, items.size()));
        array.putArray("items").addAll(page);
        if (type.equals("entries")) {
            Map<String, JsonNode> included = new LinkedHashMap<>();
            page.forEach(item -> included.put("Entry:" + item.path("sys").path("id").asText(), item));
            List<JsonNode> level = page;
            int depth = Math.min(10, Integer.parseInt(call.query.getOrDefault("include", "1")));
            // Entries linked up to the include depth, and the assets of every entry sent.
            for (int i = 0; i <= depth; i++) {
                List<JsonNode> found = new ArrayList<>();
                // With include=0 the final pass still adds the assets linked from the page's
                // entries, whereas the Content Delivery API then sends no includes at all.
                for (JsonNode item : i < depth ? level : new ArrayList<>(included.values())) {
                    for (JsonNode link : item.path("fields").findParents("linkType")) {
                        String kind = link.path("linkType").asText();
                        String id = link.path("id").asText();
                        for (JsonNode resource : space.path(kind.equals("Asset") ? "assets" : "entries")) {
                            if (resource.path("id").asText().equals(id) && !included.containsKey(kind + ":" + id)
                                    && (i < depth || kind.equals("Asset"))) {
                                JsonNode node = resource(call, resource, spaceId, env, locale);
                                included.put(kind + ":" + id, node);
                                found.add(node);
                            }
                        }
                    }
                }
                level = found;
            }
            ObjectNode includes = array.putObject("includes");
            included.forEach((key, node) -> {
                if (!page.contains(node)) {
                    includes.withArray(key.substring(0, key.indexOf(':'))).add(node);
                }
            });
        }
        call.json(200, array);
    }

    /** content_type, sys.id and fields.x equality filters. */
    private boolean matches(JsonNode resource, Map<String, String> query) {
        // Other parameters such as order or select are ignored, and a fields.x filter needs no
        // content_type here and matches when the quoted value appears anywhere in that field's
        // JSON; the Content Delivery API supports those parameters and rejects a field filter sent
        // without content_type.
        for (Map.Entry<String, String> filter : query.entrySet()) {
            String key = filter.getKey();
            String value = filter.getValue();
            if (key.equals("content_type") && !resource.path("contentType").asText().equals(value)
                    || key.equals("sys.id") && !resource.path("id").asText().equals(value)
                    || key.startsWith("fields.") && !resource.path("fields").path(key.substring(7)).toString()
                    .contains(JSON.valueToTree(value).toString())) {
                return false;
            }
        }
        return true;
    }

    /** An entry or asset in the delivery form, its fields in one locale or, for "*", in all. */
    private JsonNode resource(Call call, JsonNode resource, String spaceId, String env, String locale) {
        boolean isAsset = !resource.has("contentType");
        ObjectNode node = JSON.createObjectNode();
        // createdAt, updatedAt and revision are the same fixed values for every resource, not real
        // per-resource ones as the API gives.
        ObjectNode sys = node.putObject("sys").put("id", resource.path("id").asText())
                .put("type", isAsset ? "Asset" : "Entry").put("createdAt", "2024-01-01T00:00:00.000Z")
                .put("updatedAt", "2024-01-01T00:00:00.000Z").put("revision", 1);
        if (!locale.equals("*")) {
            sys.put("locale", locale);
        }
        link(sys.putObject("space"), "Space", spaceId);
        link(sys.putObject("environment"), "Environment", env);
        if (!isAsset) {
            link(sys.putObject("contentType"), "ContentType", resource.path("contentType").asText());
        }
        ArrayNode tags = node.putObject("metadata").putArray("tags");
        resource.path("tags").forEach(tag -> link(tags.addObject(), "Tag", tag.asText()));
        ObjectNode fields = node.putObject("fields");
        JsonNode source = isAsset ? resource : resource.path("fields");
        source.fieldNames().forEachRemaining(name -> {
            if (name.equals("id") || name.equals("tags")) {
                return;
            }
            ObjectNode values = JSON.createObjectNode();
            source.path(name).fields().forEachRemaining(e -> values.set(e.getKey(),
                    isAsset && name.equals("file") ? file(call, e.getValue()) : e.getValue()));
            JsonNode value = values.has(locale) ? values.get(locale) : values.get(defaultLocale());
            if (value != null) {
                fields.set(name, locale.equals("*") ? values : value);
            }
        });
        return node;
    }

    private JsonNode file(Call call, JsonNode file) {
        // The url is an absolute http address on the request's Host, whereas Contentful gives
        // asset urls that are protocol-relative, starting with "//".
        ObjectNode node = JSON.createObjectNode().put("url", call.host() + "/files/" + file.path("path").asText())
                .put("fileName", new File(file.path("path").asText()).getName())
                .put("contentType", file.path("contentType").asText());
        ObjectNode details = node.putObject("details").put("size", new File(sample, file.path("path").asText()).length());
        if (file.has("width")) {
            details.putObject("image").put("width", file.path("width").asInt()).put("height", file.path("height").asInt());
        }
        return node;
    }

    private ArrayNode locales() {
        ArrayNode locales = JSON.createArrayNode();
        for (JsonNode locale : space.path("locales")) {
            ObjectNode node = ((ObjectNode) locale.deepCopy());
            node.putObject("sys").put("type", "Locale").put("id", locale.path("code").asText());
            locales.add(node);
        }
        return locales;
    }

    private String defaultLocale() {
        for (JsonNode locale : space.path("locales")) {
            if (locale.path("default").asBoolean()) {
                return locale.path("code").asText();
            }
        }
        return "en-US";
    }

    private static void link(ObjectNode node, String linkType, String id) {
        node.putObject("sys").put("type", "Link").put("linkType", linkType).put("id", id);
    }

    private static Map<String, Object> error(String id) {
        return Map.of("sys", Map.of("type", "Error", "id", id), "message", "The resource could not be found.");
    }
}
