/*
 * Carries one sync attempt's server time stamp, with -1 meaning failure, and the confirmation node
 * that the follow-up request sends.
 */
package app.study;

import com.fasterxml.jackson.databind.JsonNode;

public class SyncResult {
	private long time;
	private JsonNode confirm;
	
	public SyncResult(long time, JsonNode confirm) {
		this.time = time;
		this.confirm = confirm;
	}
	
	/**
	 * A time of -1 makes the sync loop back off and resend the main request.
	 */
	public boolean isRetry() { return time == -1; }
	public JsonNode getConfirm() { return confirm; }
	public long getTime() { return time; }
}
