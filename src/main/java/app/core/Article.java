/*
 * Value type holding an article's title, slug, icon and image assets, minimumBuildAndroid, body
 * map, asset map and linked entries. The constructor rejects nulls for the four required fields.
 * equals, hashCode and toString all cover the same eight fields in declaration order.
 */
package app.core;

import com.contentful.java.cda.CDAAsset;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class Article {
    private final String title;
    private final String slug;
    private final CDAAsset icon;
    private final CDAAsset image;
    private final Integer minimumBuildAndroid;
    private Map<?, ?> body;
    private final Map<String, CDAAsset> assets;
    private final Map<String, LinkedEntry> linkedEntries;

    /**
     * slug, body, assets and linkedEntries must be non-null or checkNotNullParameter throws;
     * title, icon, image and minimumBuildAndroid may be null. assets is stored by reference after
     * an unchecked cast from its wildcard type.
     */
    public Article(String title, String slug, CDAAsset icon, CDAAsset image, Integer minimumBuildAndroid, Map<?, ?> body, Map<String, ? extends CDAAsset> assets, Map<String, LinkedEntry> linkedEntries) {
        Intrinsics.checkNotNullParameter(slug, "slug");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(assets, "assets");
        Intrinsics.checkNotNullParameter(linkedEntries, "linkedEntries");
        this.title = title;
        this.slug = slug;
        this.icon = icon;
        this.image = image;
        this.minimumBuildAndroid = minimumBuildAndroid;
        this.body = body;
        this.assets = (Map<String, CDAAsset>) assets;
        this.linkedEntries = linkedEntries;
    }

    public final Map<String, CDAAsset> getAssets() {
        return this.assets;
    }

    public final Map<?, ?> getBody() {
        return this.body;
    }

    public final CDAAsset getIcon() {
        return this.icon;
    }

    public final CDAAsset getImage() {
        return this.image;
    }

    public final Map<String, LinkedEntry> getLinkedEntries() {
        return this.linkedEntries;
    }

    /**
     * Compares field by field with Intrinsics.areEqual, which treats two nulls as equal; the maps
     * compare by content through their own equals.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Article)) {
            return false;
        }
        Article article = (Article) other;
        return Intrinsics.areEqual(this.title, article.title) && Intrinsics.areEqual(this.slug, article.slug) && Intrinsics.areEqual(this.icon, article.icon) && Intrinsics.areEqual(this.image, article.image) && Intrinsics.areEqual(this.minimumBuildAndroid, article.minimumBuildAndroid) && Intrinsics.areEqual(this.body, article.body) && Intrinsics.areEqual(this.assets, article.assets) && Intrinsics.areEqual(this.linkedEntries, article.linkedEntries);
    }

    public final Integer getMinimumBuildAndroid() {
        return this.minimumBuildAndroid;
    }

    public final String getSlug() {
        return this.slug;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Uses the 31-multiplier scheme over the fields in declaration order, and each nullable field
     * adds 0 when null. With title, icon, image and minimumBuildAndroid all null, the result is
     * ((slug*31^4 + body)*31 + assets)*31 + linkedEntries, using each field's hashCode and with
     * int overflow wrapping.
     */
    public int hashCode() {
        int hashCode;
        String str = this.title;
        int hashCode2 = (((((str == null ? 0 : str.hashCode()) * 31) + this.slug.hashCode()) * 31) + (this.icon == null ? 0 : this.icon.hashCode())) * 31;
        int i = (hashCode2 + (this.image == null ? 0 : this.image.hashCode())) * 31;
        Integer num = this.minimumBuildAndroid;
        if (num != null) {
            hashCode = num.hashCode();
        } else {
            hashCode = 0;
        }
        return ((((((i + hashCode) * 31) + this.body.hashCode()) * 31) + this.assets.hashCode()) * 31) + this.linkedEntries.hashCode();
    }

    /**
     * Null fields print as "null", and the maps print through their own toString.
     */
    public String toString() {
        String str = this.title;
        String str2 = this.slug;
        CDAAsset cDAAsset = this.icon;
        CDAAsset cDAAsset2 = this.image;
        Integer num = this.minimumBuildAndroid;
        Map<?, ?> map = this.body;
        Map<String, CDAAsset> map2 = this.assets;
        Map<String, LinkedEntry> map3 = this.linkedEntries;
        return "Article(title=" + str + ", slug=" + str2 + ", icon=" + cDAAsset + ", image=" + cDAAsset2 + ", minimumBuildAndroid=" + num + ", body=" + map + ", assets=" + map2 + ", linkedEntries=" + map3 + ")";
    }
}
