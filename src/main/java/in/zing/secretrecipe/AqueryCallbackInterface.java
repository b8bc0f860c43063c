/*
 * Callback with two overloads, for a parsed JSON object or array.
 */
package in.zing.secretrecipe;

import org.json.JSONArray;
import org.json.JSONObject;

public interface AqueryCallbackInterface {
	
	public void success(JSONObject jb);
	public void success(JSONArray ja);
	
	

}
