/*
 * Top-level home payload: a subscription flag, extra category links, and ordered sections, each
 * resolved to a Section subclass by its item_type. There are no setters, so Jackson fills the
 * private fields through the getters' property names.
 */
package org.pridara.duchinese.models.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class HomeResponse {

	@JsonProperty("is_subscribed")
	private boolean isSubscribed;

	private List<MoreCategory> moreCategories;

	private List<Content.Section> sections;

	@JsonProperty("more_categories")
	public List<MoreCategory> getMoreCategories() {
		return moreCategories;
	}

	@JsonProperty("sections")
	public List<Content.Section> getSections() {
		return sections;
	}

	@JsonProperty("is_subscribed")
	public boolean isSubscribed() {
		return isSubscribed;
	}

	@Keep
	public static class MoreCategory {
		private String id;
		private String name;
		private String url;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}
}
