/*
 * Abstract callback with start, JSON-data and end hooks, all three required.
 */
package platform.bridge;

import org.json.JSONObject;

public abstract class JsonCallback
{
	public abstract void onStart();

	public abstract void onJson(JSONObject data);

	public abstract void onEnd();

}
