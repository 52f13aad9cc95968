// Stand-in for the app's own backend API (lessons, courses, search, sync, statistics, accounts,
// purchases, export, fonts, author pictures). Serves the server_* paths of src/main/res/values from
// the sample catalogue in stubs/sample and its own in-memory state.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer extends LoopbackServer {
    private static final long DAY = 86400000L;
    private static final int PAGE = 10;
    private static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu");
    private static final Map<String, String> METHODS = Map.of("server_user_devices_path", "POST PUT",
            "server_sync_path", "PUT", "server_sync_confirm_path", "PUT", "server_users_path", "POST",
            "server_users_sign_in_path", "POST", "server_users_sign_out_path", "DELETE",
            "server_users_delete_path", "DELETE", "server_purchases_verify_path", "PUT", "server_export_path", "POST");
    private final Map<String, String> paths = new HashMap<>();
    private final JsonNode catalogue;
    private final Map<String, String> devices = new HashMap<>();
    /** The level each device put with its profile (server_user_devices_path). */
    private final Map<String, String> deviceLevels = new HashMap<>();
    private final Map<String, Account> deviceAccounts = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Long> confirmed = new HashMap<>();
    private final Set<String> validPurchases = new HashSet<>();
    private final Map<String, Long> paidTokens = new HashMap<>();
    /** Exports requested, as "email type" followed by the exported words, one per line. */
    public final List<String> exports = new ArrayList<>();
    private long serial;

    static final class Account {
        String email, password;
        boolean paid;
        final Map<String, Map<String, Rec>> data = new HashMap<>();

        Map<String, Rec> table(String name) {
            return data.computeIfAbsent(name, k -> new LinkedHashMap<>());
        }
    }

    record Rec(JsonNode node, long serial, String device) {
    }

    public BackendServer(File project) throws IOException {
        super(project);
        Pattern string = Pattern.compile("<string name=\"(server_\\w+)\"[^>]*>([^<]*)</string>");
        File[] values = new File(project, "src/main/res/values").listFiles((d, n) -> n.endsWith(".xml"));
        for (File file : values == null ? new File[0] : values) {
            Matcher m = string.matcher(Files.readString(file.toPath()));
            while (m.find()) {
                paths.put(m.group(1), m.group(2).trim().replaceAll("^/+|/+$", ""));
            }
        }
        catalogue = JSON.readTree(new File(sample, "catalogue.json"));
    }

    /** A test's own call: the store will accept a purchase with this purchase token. */
    public synchronized void markPurchaseValid(String purchaseToken) {
        validPurchases.add(purchaseToken);
    }

    /** The path the app requests for a server_* resource name. */
    public String pathOf(String name) {
        return "/" + paths.get("server_api_root") + "/" + paths.get(name);
    }

    @Override
    void answer(Call call) throws IOException {
        String[] parts = call.path.split("/");
        if (call.path.startsWith("/sample/") && parts.length == 4) {
            File file = new File(new File(sample, parts[2]), parts[3]);
            call.file(file, typeOf(parts[3]));
            return;
        }
        if (call.path.startsWith("/assets/fonts/") && call.path.endsWith(".zip")) {
            font(call, parts[3].replace(".zip", ""));
            return;
        }
        if (call.path.startsWith("/images/app/author_") && call.path.endsWith(".png")) {
            avatar(call, parts[3].substring("author_".length(), parts[3].length() - ".png".length()));
            return;
        }
        String name = null;
        for (String key : paths.keySet()) {
            if (!key.equals("server_api_root") && call.path.equals(pathOf(key))
                    && METHODS.getOrDefault(key, "GET").contains(call.method)) {
                name = key;
            }
        }
        String device = call.query.getOrDefault("user[uuid]", call.body.path("user").path("uuid").asText(null));
        String token = call.query.getOrDefault("user[token]", call.body.path("user").path("token").asText(null));
        Account account = device != null && token != null && token.equals(devices.get(device))
                ? deviceAccounts.get(device) : null;
        String t = call.query.getOrDefault("t", call.body.path("t").asText(null));
        boolean tokenPaid = t != null && paidTokens.getOrDefault(t, 0L) > System.currentTimeMillis();
        boolean paid = tokenPaid || (account != null && account.paid);
        if (name == null) {
            call.json(404, Map.of("error", "not found"));
        } else if (name.equals("server_new_user_device_path")) {
            String uuid = UUID.randomUUID().toString();
            devices.put(uuid, UUID.randomUUID().toString().replace("-", ""));
            deviceAccounts.put(uuid, new Account());
            call.json(200, Map.of("uuid", uuid, "token", devices.get(uuid)));
        } else if (name.equals("server_introductory_offer_path")) {
            call.json(200, JSON.readTree(new File(sample, "introductory_offer.json")));
        } else if (name.equals("server_documents_home_path")) {
            call.json(200, home(call, account, paid));
        } else if (name.equals("server_documents_path")) {
            documents(call, account, paid);
        } else if (name.equals("server_documents_search_path")) {
            String q = call.query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            ArrayNode found = JSON.createArrayNode();
            for (JsonNode lesson : catalogue.path("lessons")) {
                if (!q.isEmpty() && searchText(lesson).contains(q)) {
                    found.add(lesson(call, lesson, paid));
                }
            }
            call.json(200, Map.of("documents", found));
        } else if (name.equals("server_documents_next_path")) {
            JsonNode next = next(call.query.get("studying[document_id]"), call.query.get("studying[course_id]"), account);
            call.json(200, next == null ? Map.of() : Map.of("recommendation",
                    Map.of("document_type", "lesson", "document", lesson(call, next, paid))));
        } else if (name.equals("server_my_page_path")) {
            call.json(200, myPage(call, device, account, paid));
        } else if (name.equals("server_purchases_status_path")) {
            ObjectNode status = JSON.createObjectNode().put("active_account_subscription", account != null && account.paid)
                    .put("active_device_subscription", tokenPaid);
            if (tokenPaid) {
                status.put("google_play_subscription_state", "active")
                        .put("google_play_subscription_valid_until", paidTokens.get(t));
            }
            call.json(200, status);
        } else if (name.equals("server_purchases_verify_path")) {
            JsonNode purchase = JSON.readTree(call.body.path("data").asText("{}"));
            if (!validPurchases.contains(purchase.path("purchaseToken").asText())) {
                call.json(404, Map.of("error", "Purchase could not be verified."));
                return;
            }
            String issued = UUID.randomUUID().toString();
            paidTokens.put(issued, System.currentTimeMillis() + 30 * DAY);
            if (account != null) {
                account.paid = true;
            }
            call.json(200, Map.of("token", issued));
        } else if (account == null) {
            call.json(401, Map.of("error", "Unknown user or token."));
        } else if (name.equals("server_user_devices_path")) {
            deviceLevels.put(device, call.body.path("user").path("level").asText(deviceLevels.get(device)));
            call.json(200, Map.of());
        } else if (name.equals("server_documents_studied_path")) {
            studied(call, account, paid);
        } else if (name.equals("server_sync_path")) {
            call.json(200, sync(call, device, account));
        } else if (name.equals("server_sync_confirm_path")) {
            confirmed.put(device, call.body.path("confirm").path("serial").asLong());
            call.json(200, Map.of());
        } else if (name.equals("server_finished_reading_chart_data_path")) {
            call.json(200, finishedReading(account, call.query.getOrDefault("read_document_ids", "")));
        } else if (name.startsWith("server_statistics_")) {
            call.json(200, statistics(call, account, name.contains("lesson") ? 0 : name.contains("word") ? 1 : 2));
        } else if (name.equals("server_users_path") || name.equals("server_users_sign_in_path")) {
            signUpOrIn(call, device, account, name.equals("server_users_path"));
        } else if (name.equals("server_users_sign_out_path") || name.equals("server_users_delete_path")) {
            if (name.equals("server_users_delete_path") && account.email != null) {
                accounts.remove(account.email);
                deviceAccounts.values().removeIf(a -> a == account);
            }
            deviceAccounts.put(device, new Account());
            call.json(200, Map.of());
        } else if (name.equals("server_users_change_password_path")) {
            call.send(200, "text/html; charset=utf-8", ("<html><body><h1>Change password</h1><p>" + account.email
                    + "</p><form><input type=password name=password><input type=submit></form></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (name.equals("server_export_path") && account.email == null) {
            call.json(403, Map.of("error", "Please confirm your account first."));
        } else if (name.equals("server_export_path")) {
            StringBuilder out = new StringBuilder(account.email + " " + call.query.get("type"));
            for (Rec word : account.table("words").values()) {
                if (!word.node.path("is_deleted").asBoolean()) {
                    out.append('\n').append(word.node.path("text").asText()).append('\t')
                            .append(word.node.path("meaning").asText());
                }
            }
            exports.add(out.toString());
            call.json(200, Map.of());
        } else {
            call.json(404, Map.of("error", "not found"));
        }
    }

    private ObjectNode home(Call call, Account account, boolean paid) {
        List<String> levels = list(call.query.get("levels"));
        boolean hideStudied = List.of("1", "true").contains(call.query.getOrDefault("hide_studied", ""));
        Set<String> read = reads(account).keySet();
        ObjectNode home = JSON.createObjectNode().put("is_subscribed", paid);
        ArrayNode categories = home.putArray("more_categories");
        ArrayNode sections = home.putArray("sections");
        List<JsonNode> shown = new ArrayList<>();
        for (JsonNode lesson : catalogue.path("lessons")) {
            if ((levels.isEmpty() || levels.contains(lesson.path("level").asText()))
                    && !(hideStudied && read.contains(lesson.path("id").asText()))) {
                shown.add(0, lesson);
            }
        }
        ObjectNode latest = sections.addObject().put("item_type", "lesson").put("display", "lesson")
                .put("section_id", "new_lessons").put("section_name", "New lessons")
                .put("more_url", pathOf("server_documents_path") + "?format_version=3&order=latest");
        shown.forEach(lesson -> latest.withArray("items").add(lesson(call, lesson, paid)));
        ObjectNode courses = sections.addObject().put("item_type", "course").put("display", "course_wide")
                .put("section_id", "courses").put("section_name", "Courses");
        ArrayNode courseItems = courses.putArray("items");
        for (JsonNode course : catalogue.path("courses")) {
            if (levels.isEmpty() || levels.stream().anyMatch(level -> course.path("levels").toString().contains("\"" + level + "\""))) {
                courseItems.add(course(call, course));
            }
        }
        Set<String> tags = new TreeSet<>();
        catalogue.path("lessons").forEach(lesson -> lesson.path("tags").forEach(tag -> tags.add(tag.asText())));
        for (String tag : tags) {
            categories.addObject().put("id", tag).put("name", tag)
                    .put("url", pathOf("server_documents_path") + "?format_version=3&tag=" + tag.replace(" ", "%20"));
        }
        return home;
    }

    private void documents(Call call, Account account, boolean paid) throws IOException {
        List<String> levels = list(call.query.get("levels"));
        String tag = call.query.get("tag");
        String course = call.query.get("course");
        List<String> ids = list(call.query.get("ids"));
        boolean hideStudied = List.of("1", "true").contains(call.query.getOrDefault("hide_studied", ""));
        Set<String> read = reads(account).keySet();
        List<JsonNode> found = new ArrayList<>();
        if (course != null) {
            for (JsonNode course1 : catalogue.path("courses")) {
                if (course1.path("id").asText().equals(course)) {
                    course1.path("documents").forEach(id -> found.add(lessonById(id.asText())));
                }
            }
        } else {
            for (JsonNode lesson : catalogue.path("lessons")) {
                if ((levels.isEmpty() || levels.contains(lesson.path("level").asText()))
                        && (ids.isEmpty() || ids.contains(lesson.path("id").asText()))
                        && !(hideStudied && read.contains(lesson.path("id").asText()))
                        && (tag == null || lesson.path("tags").toString().contains("\"" + tag + "\""))) {
                    found.add(0, lesson);
                }
            }
        }
        page(call, found, paid);
    }

    private void studied(Call call, Account account, boolean paid) throws IOException {
        List<Map.Entry<String, Long>> read = new ArrayList<>(reads(account).entrySet());
        read.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        page(call, read.stream().map(e -> lessonById(e.getKey())).filter(Objects::nonNull)
                .collect(Collectors.toList()), paid);
    }

    /** Answers one page of lessons with the path of the next page (same query, page + 1). */
    private void page(Call call, List<JsonNode> lessons, boolean paid) throws IOException {
        int page = Integer.parseInt(call.query.getOrDefault("page", "1"));
        ObjectNode response = JSON.createObjectNode().put("item_type", "lesson");
        ArrayNode items = response.putArray("lessons");
        lessons.stream().skip((page - 1L) * PAGE).limit(PAGE).forEach(lesson -> items.add(lesson(call, lesson, paid)));
        if (lessons.size() > page * PAGE) {
            String query = call.exchange.getRequestURI().getRawQuery();
            query = query == null ? "" : query.replaceAll("(^|&)(page|t|user%5B\\w+%5D|user\\[\\w+\\])=[^&]*", "");
            response.put("next_page_url", call.path + "?" + (query.isEmpty() ? "" : query.replaceAll("^&", "") + "&")
                    + "page=" + (page + 1));
        } else {
            response.putNull("next_page_url");
        }
        call.json(200, response);
    }

    private JsonNode next(String documentId, String courseId, Account account) {
        for (JsonNode course : catalogue.path("courses")) {
            List<String> ids = new ArrayList<>();
            course.path("documents").forEach(id -> ids.add(id.asText()));
            int at = ids.indexOf(documentId);
            if (course.path("id").asText().equals(courseId) && at >= 0 && at + 1 < ids.size()) {
                return lessonById(ids.get(at + 1));
            }
        }
        Set<String> read = reads(account).keySet();
        for (JsonNode lesson : catalogue.path("lessons")) {
            String id = lesson.path("id").asText();
            if (!id.equals(documentId) && !read.contains(id)) {
                return lesson;
            }
        }
        return null;
    }

    /** The catalogue levels that suit a level a device chose (the introduction's keys). */
    private static final Map<String, List<String>> LEVELS = Map.of("newbie", List.of("Beginner I"),
            "beginner", List.of("Beginner I", "Beginner II", "Beginner III"),
            "intermediate", List.of("Elementary", "Intermediate"), "advanced", List.of("Advanced", "Master"));

    /**
     * The study tab's page: the lesson or course the device says it is studying (a course with its
     * lessons; when it says nothing, the lesson the account last read, in its course), up to three
     * unread lessons or courses at the device's level (any level when it chose none), the
     * promotions of stubs/sample/promotions.json.
     */
    private ObjectNode myPage(Call call, String device, Account account, boolean paid) throws IOException {
        Map<String, Long> reads = reads(account);
        ObjectNode page = JSON.createObjectNode().put("is_subscribed", paid);
        ObjectNode studying = page.putObject("studying");
        JsonNode last = reads.entrySet().stream().max(Map.Entry.comparingByValue()).map(read -> lessonById(read.getKey())).orElse(null);
        boolean told = call.query.containsKey("studying[document_id]") || call.query.containsKey("studying[course_id]");
        JsonNode document = told ? lessonById(call.query.get("studying[document_id]")) : last;
        if (document != null) {
            studying.set("document", lesson(call, document, paid));
        }
        JsonNode studiedCourse = told ? courseById(call.query.get("studying[course_id]"))
                : last == null ? null : courseById(last.path("course").asText());
        if (studiedCourse != null) {
            studying.set("course", course(call, studiedCourse));
            studiedCourse.path("documents").forEach(id -> studying.withArray("course_lessons").add(lesson(call, lessonById(id.asText()), paid)));
        }
        List<String> levels = LEVELS.get(Objects.toString(deviceLevels.get(device), ""));
        ArrayNode recommendations = page.putArray("recommendations");
        for (JsonNode lesson : catalogue.path("lessons")) {
            if (lesson.path("course").isNull() && (levels == null || levels.contains(lesson.path("level").asText()))
                    && !reads.containsKey(lesson.path("id").asText())) {
                recommendations.addObject().put("document_type", "lesson").set("document", lesson(call, lesson, paid));
            }
        }
        for (JsonNode course : catalogue.path("courses")) {
            List<?> courseLevels = JSON.convertValue(course.path("levels"), List.class);
            if ((levels == null || !Collections.disjoint(levels, courseLevels))
                    && !reads.keySet().containsAll(JSON.convertValue(course.path("documents"), List.class))) {
                recommendations.addObject().put("document_type", "course").set("document", course(call, course));
            }
        }
        while (recommendations.size() > 3) {
            recommendations.remove(3);
        }
        ArrayNode promotions = page.putArray("promotions");
        for (JsonNode promotion : JSON.readTree(new File(sample, "promotions.json"))) {
            ObjectNode item = promotion.deepCopy();
            item.put("link_url", call.host() + "/sample/promotions/" + item.remove("page").asText())
                    .put("large_image_url", call.host() + "/sample/images/" + item.remove("image").asText());
            promotions.add(item);
        }
        return page;
    }

    private ObjectNode lesson(Call call, JsonNode lesson, boolean paid) {
        String id = lesson.path("id").asText();
        ObjectNode node = JSON.createObjectNode().put("id", id).put("title", lesson.path("title").asText())
                .put("color", lesson.path("color").asInt()).put("level", lesson.path("level").asText())
                .put("note", lesson.path("note").asText(null)).put("synopsis", lesson.path("synopsis").asText())
                .put("author", lesson.path("author").asText()).put("tagline", lesson.path("tagline").asText())
                .put("is_new", lesson.path("published_at").asLong() > System.currentTimeMillis() - 14 * DAY)
                .put("locked", lesson.path("locked").asBoolean() && !paid)
                .put("large_image_url", call.host() + "/sample/images/" + id + ".png")
                .put("thumb_image_url", call.host() + "/sample/images/" + id + ".png")
                .put("crd_url", call.host() + "/sample/crd/" + id + ".json")
                .put("crd_fingerprint", fingerprint(new File(sample, "crd/" + id + ".json")))
                .put("audio_url", call.host() + "/sample/audio/" + id + ".mp3")
                .put("audio_fingerprint", fingerprint(new File(sample, "audio/" + id + ".mp3")))
                .put("blog_url", (String) null).put("published_at", lesson.path("published_at").asLong());
        node.set("tag_list", lesson.path("tags"));
        for (JsonNode course : catalogue.path("courses")) {
            if (course.path("id").asText().equals(lesson.path("course").asText())) {
                node.set("course", course(call, course));
            }
        }
        return node;
    }

    private ObjectNode course(Call call, JsonNode course) {
        String id = course.path("id").asText();
        ObjectNode node = JSON.createObjectNode().put("id", id).put("title", course.path("title").asText())
                .put("description", course.path("description").asText())
                .put("large_image_url", call.host() + "/sample/images/" + course.path("image").asText())
                .put("medium_image_url", call.host() + "/sample/images/" + course.path("image").asText())
                .put("lessons_canonical_path", pathOf("server_documents_path") + "?format_version=3&course=" + id)
                .put("type", course.path("type").asText()).put("lesson_count", course.path("documents").size())
                .put("placeholder_count", 0).put("is_new", false);
        node.set("levels", course.path("levels"));
        node.set("document_ids", course.path("documents"));
        return node;
    }

    private JsonNode lessonById(String id) {
        for (JsonNode lesson : catalogue.path("lessons")) {
            if (lesson.path("id").asText().equals(id)) {
                return lesson;
            }
        }
        return null;
    }

    private JsonNode courseById(String id) {
        for (JsonNode course : catalogue.path("courses")) {
            if (course.path("id").asText().equals(id)) {
                return course;
            }
        }
        return null;
    }

    private String searchText(JsonNode lesson) {
        StringBuilder text = new StringBuilder(lesson.path("title").asText() + " " + lesson.path("synopsis").asText()
                + " " + lesson.path("author").asText() + " " + lesson.path("tags"));
        for (JsonNode word : crd(lesson.path("id").asText()).path("words")) {
            text.append(' ').append(word.path("t").asText()).append(' ').append(word.path("m").asText());
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    private JsonNode crd(String id) {
        try {
            return JSON.readTree(new File(sample, "crd/" + id + ".json"));
        } catch (IOException e) {
            return JSON.createObjectNode();
        }
    }

    /** The words of a lesson that carry a meaning, as text -> word. */
    private Map<String, JsonNode> words(String id) {
        Map<String, JsonNode> words = new LinkedHashMap<>();
        for (JsonNode word : crd(id).path("words")) {
            if (word.has("m") && !(word.path("u").isInt() && word.path("u").asInt() == 0)) {
                words.putIfAbsent(word.path("t").asText(), word);
            }
        }
        return words;
    }

    /** The lessons the account has read (synced, not deleted), id -> read time (ms). */
    private Map<String, Long> reads(Account account) {
        Map<String, Long> reads = new LinkedHashMap<>();
        if (account != null) {
            for (Rec rec : account.table("read_documents").values()) {
                if (!rec.node.path("is_deleted").asBoolean()) {
                    reads.put(rec.node.path("document_id").asText(), time(rec.node.path("read_at")));
                }
            }
        }
        return reads;
    }

    private ObjectNode sync(Call call, String device, Account account) {
        long current = ++serial;
        boolean full = call.body.path("force_full_sync").asBoolean();
        long since = full ? 0 : confirmed.getOrDefault(device, 0L);
        ObjectNode response = JSON.createObjectNode().put("time", System.currentTimeMillis() / 1000);
        String[][] tables = {{"favorites", "document_type", "document_id"}, {"read_documents", "document_id"},
                {"words", "uuid"}, {"ratings", "document_type", "document_id"}};
        for (String[] table : tables) {
            Map<String, Rec> stored = account.table(table[0]);
            for (JsonNode item : call.body.path(table[0])) {
                String key = item.path(table[1]).asText() + (table.length > 2 ? ":" + item.path(table[2]).asText() : "");
                Rec old = stored.get(key);
                if (old == null || time(item.path("changed_at")) >= time(old.node.path("changed_at"))) {
                    stored.put(key, new Rec(item, current, device));
                }
            }
            ArrayNode out = response.putArray(table[0]);
            for (Rec rec : stored.values()) {
                boolean changedElsewhere = rec.serial > since && !(rec.serial == current && rec.device.equals(device));
                if (full ? !rec.node.path("is_deleted").asBoolean() : changedElsewhere) {
                    ObjectNode item = rec.node.deepCopy();
                    boolean isCourse = item.path("document_type").asText().equals("course");
                    JsonNode document = isCourse ? courseById(item.path("document_id").asText())
                            : lessonById(item.path("document_id").asText());
                    if (table[0].equals("favorites") && document != null) {
                        item.set("document", isCourse ? course(call, document) : lesson(call, document, account.paid));
                    }
                    out.add(item);
                }
            }
        }
        Map<String, Long> reads = reads(account);
        Set<String> words = new HashSet<>();
        Map<String, Integer> levels = new HashMap<>();
        for (String id : reads.keySet()) {
            words.addAll(words(id).keySet());
            JsonNode lesson = lessonById(id);
            if (lesson != null) {
                levels.merge(lesson.path("level").asText(), 1, Integer::sum);
            }
        }
        ObjectNode user = response.putObject("user").put("email", account.email);
        user.put("estimated_level", levels.entrySet().stream().max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey).orElse(null));
        response.putObject("statistics").put("word_count", words.size()).put("character_count", kanji(words).size())
                .put("lesson_count", reads.size());
        response.putObject("confirm").put("serial", current);
        return response;
    }

    /**
     * Chart of the given read lessons in order: per lesson the words met for the first time and the
     * words met again; the lists hold those of the last lesson.
     */
    private ObjectNode finishedReading(Account account, String ids) {
        Map<String, Long> reads = reads(account);
        List<String> order = list(ids);
        Set<String> seen = new HashSet<>();
        for (String id : reads.keySet()) {
            if (!order.contains(id)) {
                seen.addAll(words(id).keySet());
            }
        }
        ObjectNode chart = JSON.createObjectNode();
        ArrayNode data = chart.putArray("chart_data");
        ArrayNode newWords = chart.putArray("new_words");
        ArrayNode learnedWords = chart.putArray("learned_words");
        for (int x = 0; x < order.size(); x++) {
            int fresh = 0;
            int again = 0;
            for (JsonNode word : words(order.get(x)).values()) {
                boolean known = !seen.add(word.path("t").asText());
                if (known) {
                    again++;
                } else {
                    fresh++;
                }
                if (x == order.size() - 1) {
                    ObjectNode item = (known ? learnedWords : newWords).addObject()
                            .put("text", word.path("t").asText()).put("meaning", word.path("m").asText());
                    item.set("furigana", word.path("k").isObject() ? word.path("k") : JSON.createObjectNode());
                }
            }
            data.addObject().put("x", x).put("new", fresh).put("learned", again);
        }
        return chart;
    }

    /**
     * kind 0: lessons read per level label; 1: words, 2: kanji met for the first time ("new") and
     * of the flashcard words studied ("learned"), per bucket of days (at most "resolution" buckets).
     */
    private ObjectNode statistics(Call call, Account account, int kind) {
        long offset = Long.parseLong(call.query.getOrDefault("utc_offset", "0")) * 1000;
        long today = Math.floorDiv(System.currentTimeMillis() + offset, DAY);
        Map<String, Long> reads = reads(account);
        long first = reads.values().stream().mapToLong(r -> Math.floorDiv(r + offset, DAY)).min().orElse(today);
        long from = call.query.containsKey("from_days_ago") ? today - Long.parseLong(call.query.get("from_days_ago")) : first;
        int resolution = Math.max(1, Integer.parseInt(call.query.getOrDefault("resolution", "30")));
        long span = Math.max(1, (today - from + resolution) / resolution);
        TreeMap<Long, ObjectNode> buckets = new TreeMap<>();
        for (long day = from; day <= today; day += span) {
            ObjectNode point = JSON.createObjectNode().put("date", day * DAY - offset);
            if (kind > 0) {
                point.put("new", 0).put("learned", 0);
            }
            buckets.put(day, point);
        }
        Set<String> seen = new HashSet<>();
        int newCount = 0;
        List<Map.Entry<String, Long>> ordered = new ArrayList<>(reads.entrySet());
        ordered.sort(Map.Entry.comparingByValue());
        for (Map.Entry<String, Long> read : ordered) {
            Map.Entry<Long, ObjectNode> bucket = buckets.floorEntry(Math.floorDiv(read.getValue() + offset, DAY));
            Set<String> met = kind == 2 ? kanji(words(read.getKey()).keySet()) : words(read.getKey()).keySet();
            met.removeIf(w -> !seen.add(w));
            JsonNode lesson = lessonById(read.getKey());
            if (bucket == null || lesson == null) {
                continue;
            }
            if (kind == 0) {
                bucket.getValue().put(lesson.path("level").asText(), bucket.getValue().path(lesson.path("level").asText()).asInt() + 1);
            } else {
                bucket.getValue().put("new", bucket.getValue().path("new").asInt() + met.size());
                newCount += met.size();
            }
        }
        int learnedCount = 0;
        for (Rec word : kind > 0 ? account.table("words").values() : List.<Rec>of()) {
            JsonNode studied = word.node.path("studied_at");
            Map.Entry<Long, ObjectNode> bucket = buckets.floorEntry(Math.floorDiv(time(studied) + offset, DAY));
            int count = kind == 2 ? kanji(Set.of(word.node.path("text").asText())).size() : 1;
            if (!studied.isNull() && !studied.isMissingNode() && bucket != null && !word.node.path("is_deleted").asBoolean()) {
                bucket.getValue().put("learned", bucket.getValue().path("learned").asInt() + count);
                learnedCount += count;
            }
        }
        ObjectNode chart = JSON.createObjectNode();
        chart.putArray("chart_data").addAll(buckets.values());
        if (kind > 0) {
            chart.put("new_count", newCount).put("learned_count", learnedCount);
        }
        return chart;
    }

    private void signUpOrIn(Call call, String device, Account account, boolean signUp) throws IOException {
        String email = call.body.path("user").path("email").asText("");
        String password = call.body.path("user").path("password").asText("");
        if (signUp) {
            ObjectNode errors = JSON.createObjectNode();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                errors.putArray("email").add("is invalid");
            } else if (accounts.containsKey(email)) {
                errors.putArray("email").add("has already been taken");
            }
            if (password.length() < 6) {
                errors.putArray("password").add("is too short (minimum is 6 characters)");
            }
            if (errors.size() > 0) {
                call.json(422, Map.of("errors", errors));
                return;
            }
            account.email = email;
            account.password = password;
            accounts.put(email, account);
            call.json(200, Map.of("email", email));
        } else if (accounts.containsKey(email) && accounts.get(email).password.equals(password)) {
            deviceAccounts.put(device, accounts.get(email));
            call.json(200, Map.of("email", email, "traditional_hanzi", false));
        } else {
            call.json(401, Map.of("error", "Invalid email or password."));
        }
    }

    /**
     * A zip holding the font of this name ("gothic-ja", "songti-tc", ...), made from the machine's
     * DejaVu fonts (fonts-dejavu-core): sans for gothic and heiti, serif for mincho and songti,
     * bold serif for kaisho and kaiti.
     */
    private void font(Call call, String name) throws IOException {
        Map<String, String> faces = Map.of("gothic", "DejaVuSans", "heiti", "DejaVuSans", "mincho", "DejaVuSerif",
                "songti", "DejaVuSerif", "kaisho", "DejaVuSerif-Bold", "kaiti", "DejaVuSerif-Bold");
        String face = faces.get(name.split("-")[0]);
        File file = new File(DEJAVU, face + ".ttf");
        if (face == null || !file.isFile()) {
            call.json(404, Map.of("error", "not found"));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + ".ttf"));
            zip.write(Files.readAllBytes(file.toPath()));
        }
        call.send(200, "application/zip", bytes.toByteArray());
    }

    /** An author's picture: the sample image of the author's first lesson in the catalogue. */
    private void avatar(Call call, String author) throws IOException {
        for (JsonNode lesson : catalogue.path("lessons")) {
            if (lesson.path("author").asText().equals(author)) {
                call.file(new File(new File(sample, "images"), lesson.path("id").asText() + ".png"), "image/png");
                return;
            }
        }
        call.json(404, Map.of("error", "not found"));
    }

    private static Set<String> kanji(Collection<String> words) {
        Set<String> kanji = new HashSet<>();
        for (String word : words) {
            word.codePoints().filter(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)
                    .forEach(c -> kanji.add(new String(Character.toChars(c))));
        }
        return kanji;
    }

    private static List<String> list(String commaJoined) {
        return commaJoined == null || commaJoined.isEmpty() ? List.of() : Arrays.asList(commaJoined.split(","));
    }

    /** Epoch millis of a JSON date: a number, or text in the app's format. */
    private static long time(JsonNode date) {
        if (date.isNumber()) {
            return date.asLong();
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(date.asText()).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String fingerprint(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return HexFormat.of().formatHex(digest);
        } catch (Exception e) {
            return "";
        }
    }
}
