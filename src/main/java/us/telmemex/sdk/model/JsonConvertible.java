/*
 * The common way for Ad and Event to write themselves as JSON.
 */
package us.telmemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {

	JSONObject toJson() throws JSONException;

}
