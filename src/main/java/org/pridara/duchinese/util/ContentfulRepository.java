/*
 * Sends content-type queries by id or slug and turns the responses into app models. Each public
 * fetch starts a fresh single-thread executor and runs the request on it, then shuts the executor
 * down. Results come back only through the callback classes, which wrap each outcome in a Result.
 * Those callbacks call back into the static mapping entry points here. Shared state is the static
 * client and environment, both guarded by the class lock.
 */
package org.pridara.duchinese.util;

import com.contentful.java.cda.AbsQuery;
import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDAClient;
import com.contentful.java.cda.CDAEntry;
import com.contentful.java.cda.FetchQuery;
import com.contentful.java.cda.LocalizedResource;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.Article;
import app.core.GrammarArticle;
import app.core.GrammarArticleHeader;
import app.core.GrammarArticlePanel;
import app.core.Guide;
import app.core.GuideMapper;
import app.core.LinkedEntry;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.pridara.duchinese.models.Lesson;

/**
 * Fetches guide articles, grammar articles and guides from Contentful and maps them to app models;
 * every fetch uses the one client, built for the environment last set (at the start, the saved one).
 */
public final class ContentfulRepository {
    /**
     * Single instance through which the callbacks reach the mapping methods.
     */
    public static final Queries queries = new Queries(null);
    /**
     * Built on first use for the environment last set; setEnvironment drops it.
     */
    private static CDAClient client;
    /**
     * Environment used the next time a client is built; setEnvironment replaces it.
     */
    private static String environment = "master";

    /**
     * Static synchronized, so it shares the class lock with setEnvironment. Concurrent first calls
     * build one client, and a build never interleaves with an environment swap.
     */
    public static final synchronized CDAClient getClient() {
        if (client == null) client = queries.buildClient(environment);
        return client;
    }

    public static final class Queries {
        private Queries() {
        }

        public Queries(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Static entry points take the instance as an argument so the callback classes can reach
         * the private builders.
         */
        public static final Article mapGuideArticle(Queries queries, CDAArray array, CDAEntry entry) {
            return queries.buildGuideArticle(array, entry);
        }

        public static final GrammarArticle mapGrammarArticle(
                Queries queries, CDAArray array, boolean useEnglish, CDAEntry entry) {
            return queries.buildGrammarArticle(array, useEnglish, entry);
        }

        /**
         * Builds a new client on each call; caching is done by getClient.
         */
        public final CDAClient buildClient(String environment) {
            CDAClient build = CDAClient.builder()
                    .setSpace("YOUR_CONTENTFUL_SPACE_ID")
                    .setEnvironment(environment)
                    .setToken("YOUR_CONTENTFUL_ACCESS_TOKEN")
                    .setEndpoint(System.getProperty("contentful.endpoint")) // null: the SDK's default
                    .build();
            return build;
        }

        public final void fetchArticleById(
                String id,
                Function1<? super Result<Article, ? extends Throwable>, Unit> completion) {
            // A new executor per call; shutting it down right after execute still lets the queued
            // task run, and then its thread ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> runFetchById(id, completion));
            executor.shutdown();
        }

        private static final void runFetchById(
                String id,
                Function1<? super Result<Article, ? extends Throwable>, Unit> completion) {
            // Read on the worker thread, so the client reflects the environment when the task
            // runs. The query matches sys.id, limits the content type to guideArticle, and
            // includes one level of links. Those linked entries and assets are what
            // buildGuideArticle reads from the array.
            CDAClient client = ContentfulRepository.getClient();

            ((FetchQuery)
                            ((FetchQuery)
                                            ((FetchQuery)
                                                            client.fetch(CDAEntry.class)
                                                    .where("sys.id", id))
                                    .withContentType("guideArticle"))
                    .include(1))
                    .all(
                            new ArticleByIdCallback(
                                    completion));

        }

        public final void fetchArticleBySlug(
                String slug,
                Function1<? super Result<Article, ? extends Throwable>, Unit> completion) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> runFetchBySlug(slug, completion));
            executor.shutdown();
        }

        private static final void runFetchBySlug(
                String slug,
                Function1<? super Result<Article, ? extends Throwable>, Unit> completion) {
            // Same as the id query, but matches fields.slug; the environment is again taken when
            // the task runs.
            CDAClient client = ContentfulRepository.getClient();
            ((FetchQuery)
                            ((FetchQuery)
                                            ((FetchQuery)
                                                            client.fetch(CDAEntry.class)
                                                    .where("fields.slug", slug))
                                    .withContentType("guideArticle"))
                    .include(1))
                    .all(
                            new ArticleBySlugCallback(
                                    completion));
        }

        public final void fetchGrammarArticle(
                String slug,
                boolean useEnglish,
                Function1<
                        ? super Result<GrammarArticle, ? extends Throwable>,
                        Unit>
                        completion) {

            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The query is built on the caller's thread with the client current now. It goes to
            // the worker through a mutable holder so the locale step below can replace it.
            Ref.ObjectRef<AbsQuery> query =
                    new Ref.ObjectRef<>();

            AbsQuery fetch =
                    ((FetchQuery)
                                    ContentfulRepository.getClient()
                                            .fetch(CDAEntry.class)
                                            .where("fields.slug", slug))
                            .withContentType("grammarArticle");
            query.element = fetch;

            // Without English, the article is requested in Simplified Chinese.
            if (!useEnglish) {
                query.element =
                        ((FetchQuery)
                                        fetch)
                                .withLocale("zh-Hans");
            }

            // The worker only adds one include level and sends the query; the callback gets the
            // same useEnglish flag.
            executor.execute(() -> runGrammarFetch(query, completion, useEnglish));
            executor.shutdown();
        }

        private static final void runGrammarFetch(
                Ref.ObjectRef<AbsQuery> query,
                Function1<? super Result<GrammarArticle, ? extends Throwable>, Unit> completion,
                boolean useEnglish) {

            ((FetchQuery) ((FetchQuery)
                            query.element)
                    .include(1))
                    .all(new GrammarArticleCallback(completion, useEnglish));
        }

        public final void fetchGuideBySlug(
                String slug,
                Function1<? super Result<Guide, ? extends Throwable>, Unit> completion) {

            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Runs on its own executor like the other fetches.
            executor.execute(() -> runGuideBySlugFetch(slug, completion));
            executor.shutdown();

        }

        private static final void runGuideBySlugFetch(
                String slug,
                Function1<? super Result<Guide, ? extends Throwable>, Unit> completion) {

            CDAClient client = ContentfulRepository.getClient();
            Class contentfulGuideRef = ContentfulGuide.class;
            // Entries are transformed into ContentfulGuide. include(2) resolves links two hops
            // deep: the guide's sections and the items inside each section.
            client.observeAndTransform(
                            (Class<ContentfulGuide>)
                                    contentfulGuideRef)
                    .where("fields.slug", slug)
                    .include(2)
                    .all(
                            new GuideCallback(
                                    completion));
        }

        /**
         * Swaps the environment and drops the client under the class lock. Queries already built
         * keep their old client; the next getClient builds a new one.
         */
        public final void setEnvironment(String newEnvironment) {
            synchronized (ContentfulRepository.class) {
                environment = newEnvironment;
                client = null;
            }
        }

        /**
         * The response's assets go into the Article unchanged. Every other included entry becomes
         * a LinkedEntry keyed by entry id, with its localized value, slug and content-type id.
         */
        private final Article buildGuideArticle(CDAArray array, CDAEntry entry) {
            Map<String, CDAAsset> assets = array.assets();

            Map<String, CDAEntry> entryDict = array.entries();

            // Every entry included in the response except the article itself.
            Map linksDict = new LinkedHashMap();

            // The article's own id is skipped so it never appears among its own links.
            for (Map.Entry o : entryDict.entrySet()) {
                if (!Intrinsics.areEqual(o.getKey(), entry.id())) {
                    linksDict.put(o.getKey(), o.getValue());
                }
            }

            // Presized for the number of links so the map need not grow while filling.
            int capacity1 = MapsKt.mapCapacity(linksDict.size());
            Map destination1 = new LinkedHashMap(capacity1);

            for (Map.Entry o : (Set<Map.Entry>) linksDict.entrySet()) {
                Object key = o.getKey();
                LocalizedResource value = (LocalizedResource) o.getValue();

                String localizedValue = GuideMapper.localizedValue(value);
                // Unlike the grammar builder, entries here are not filtered on having a slug, so
                // every linked entry is kept.
                Object field = ((CDAEntry) o.getValue()).getField("slug");

                String slug = (String) field;
                String id = ((CDAEntry) o.getValue())
                        .contentType()
                        .id();

                destination1.put(
                        key,
                        new LinkedEntry(localizedValue, slug, id));
            }

            // Raw fields hold each field keyed by locale, and only "en-US" is read here. Any
            // missing or non-map layer falls back to an empty map, so Article always receives a
            // body. Example: {"en-US": {...}} yields that inner map, while a body with only other
            // locales yields an empty one.
            Object rawBody = entry.rawFields().get("body");
            Map bodyByLocale;
            if (rawBody instanceof Map) {
                bodyByLocale = (Map) rawBody;
            } else {
                bodyByLocale = null;
            }

            Object localizedBody;
            if (bodyByLocale != null) {
                localizedBody = bodyByLocale.get("en-US");
            } else {
                localizedBody = null;
            }

            Map body = localizedBody instanceof Map ? (Map) localizedBody : null;
            if (body == null) {
                body = MapsKt.emptyMap();
            }

            String title = (String) entry.getField("title");
            String articleSlug = (String) entry.getField("slug");
            CDAAsset icon = (CDAAsset) entry.getField("icon");
            CDAAsset image = (CDAAsset) entry.getField("image");

            Double minimumBuildValue = null;

            try {
                // Any exception here, such as a value that is not a Double, leaves the value null
                // instead of failing the mapping.
                minimumBuildValue = (Double) entry.getField("minimumBuildAndroid");
            } catch (Exception e) {
                // Treated as absent if it can't be read as a number.
                minimumBuildValue = null;
            }

            // Truncated toward zero: 42.0 becomes 42 and 42.9 also becomes 42; an absent value
            // stays null.
            Integer minimumBuild = minimumBuildValue != null ? Integer.valueOf((int) minimumBuildValue.doubleValue()) : null;

            return new Article(title, articleSlug, icon, image, minimumBuild, body, assets, destination1);
        }

        /**
         * Produces two maps from the included entries besides the article itself. The first holds
         * links, built only from entries that have a slug. The second holds embedded blocks:
         * panels, headers and examples. The body is read in the locale chosen by useEnglish.
         */
        private final GrammarArticle buildGrammarArticle(CDAArray array, boolean useEnglish, CDAEntry entry) {
            Map<String, CDAAsset> imageAssets = array.assets();
            Map<String, CDAEntry> linkedEntryDict = array.entries();
            Map entryDict = new LinkedHashMap();

            // Drops the article's own entry, the same filter as in buildGuideArticle.
            for (Map.Entry o : linkedEntryDict.entrySet()) {
                if (!Intrinsics.areEqual(o.getKey(), entry.id())) {
                    entryDict.put(o.getKey(), o.getValue());
                }
            }

            // Only entries with a slug can be linked to.
            Map slugEntryDict = new LinkedHashMap();

            for (Map.Entry o : (Set<Map.Entry>) entryDict.entrySet()) {
                boolean hasSlug = ((CDAEntry) o.getValue()).getField("slug") != null;
                if (hasSlug) {
                    slugEntryDict.put(o.getKey(), o.getValue());
                }
            }

            int capacity1 = MapsKt.mapCapacity(slugEntryDict.size());
            Map destination1 = new LinkedHashMap(capacity1);

            for (Map.Entry o : (Set<Map.Entry>) slugEntryDict.entrySet()) {
                Object key = o.getKey();
                LocalizedResource value = (LocalizedResource) o.getValue();

                String localizedValue = GuideMapper.localizedValue(value);
                Object field = ((CDAEntry) o.getValue()).getField("slug");
                String slug = (String) field;
                String id = ((CDAEntry) o.getValue())
                        .contentType()
                        .id();

                destination1.put(
                        key,
                        new LinkedEntry(localizedValue, slug, id));
            }

            // A second pass over the same included entries, this time to build the embedded
            // content blocks.
            Map<String, CDAEntry> allItems = array.entries();
            Map itemDict = new LinkedHashMap();
            for (Map.Entry o : allItems.entrySet()) {
                if (!Intrinsics.areEqual(o.getKey(), entry.id())) {
                    itemDict.put(o.getKey(), o.getValue());
                }
            }
            int capacity = MapsKt.mapCapacity(itemDict.size());

            // Embedded panels, headers and examples by entry id; other content types map to null.
            Map destination = new LinkedHashMap(capacity);
            Iterator dictIter = itemDict.entrySet().iterator();

            while (dictIter.hasNext()) {
                Object item = null;
                Map.Entry itemEntry = (Map.Entry) dictIter.next();
                Object key = itemEntry.getKey();
                // The content-type id chooses the model; an entry of any other type leaves item
                // null.
                if (Intrinsics.areEqual(((CDAEntry) itemEntry.getValue()).contentType().id(), "grammarArticlePanel")) {
                    item = new GrammarArticlePanel((String) ((CDAEntry) itemEntry.getValue()).getField("text"), (String) ((CDAEntry) itemEntry.getValue()).getField("type"));
                } else if (Intrinsics.areEqual(((CDAEntry) itemEntry.getValue()).contentType().id(), "grammarArticleHeader")) {
                    // The header's type string goes through fromValue, so an unknown or missing
                    // type becomes PRIMARY.
                    item = new GrammarArticleHeader((String) ((CDAEntry) itemEntry.getValue()).getField("text"), GrammarHeaderType.Companion.fromValue((String) ((CDAEntry) itemEntry.getValue()).getField("type")), (CDAAsset) ((CDAEntry) itemEntry.getValue()).getField("icon"));
                } else if (Intrinsics.areEqual(((CDAEntry) itemEntry.getValue()).contentType().id(), "grammarArticleExample")) {
                    Map data = (Map) ((CDAEntry) itemEntry.getValue()).getField("data");
                    item = Lesson.factory.fromMap(data);
                }
                // Null values are stored for now and removed by the next loop.
                destination.put(key, item);
            }

            Map items = new LinkedHashMap();

            // Only entries that mapped to a panel, header or example are kept in items.
            for (Map.Entry elementRef : (Set<Map.Entry>) destination.entrySet()) {
                boolean hasValue = elementRef.getValue() != null;

                if (hasValue) {
                    items.put(elementRef.getKey(), elementRef.getValue());
                }
            }

            Object rawBody = entry.rawFields().get("body");
            Map bodyByLocale;
            if (rawBody instanceof Map) {
                bodyByLocale = (Map) rawBody;
            } else {
                bodyByLocale = null;
            }

            // The locale follows the same flag that set the query's locale in fetchGrammarArticle.
            // For example, useEnglish false reads body["zh-Hans"], and a missing locale yields an
            // empty map.
            String locale =
                    useEnglish
                            ? "en-US"
                            : "zh-Hans";
            Object localizedBody;
            if (bodyByLocale != null) {
                localizedBody = bodyByLocale.get(locale);
            } else {
                localizedBody = null;
            }

            Map body = localizedBody instanceof Map ? (Map) localizedBody : null;
            if (body == null) {
                body = MapsKt.emptyMap();
            }

            String title = (String) entry.getField("title");
            String articleSlug = (String) entry.getField("slug");
            // Truncated like minimumBuild: 3.0 becomes 3; an absent level gives null.
            Double levelDouble = (Double) entry.getField("level");
            Integer level = levelDouble != null ? Integer.valueOf((int) levelDouble.doubleValue()) : null;

            // The linked-entry map holds only entries with slugs, and items holds only the
            // non-null content blocks.
            return new GrammarArticle(title, articleSlug, level, body, imageAssets, destination1, items);
        }
    }
}
