/*
 * Holds a home response together with a filter-state string. The public no-arg constructor lets a
 * reflective deserializer create the object before filling it, and @Keep stops code shrinking from
 * removing these members.
 */
package org.pridara.duchinese.models.json;

import androidx.annotation.Keep;

@Keep
public class HomeCache {

	private HomeResponse homeResponse;
	private String filterState;

	@Keep
	public HomeCache(HomeResponse homeResponse, String filterState) {
		this.homeResponse = homeResponse;
		this.filterState = filterState;
	}

	public String getFilterState() {
		return filterState;
	}

	public HomeResponse getHomeResponse() {
		return homeResponse;
	}

	@Keep
	public HomeCache() {
	}
}
