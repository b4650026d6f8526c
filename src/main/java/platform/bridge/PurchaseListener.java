/*
 * Abstract purchase callbacks for init and dispose, enabled status, and a success flag with an
 * ObjectMap result.
 */
package platform.bridge;

import app.collections.ObjectMap;

public abstract class PurchaseListener
{
	public abstract void onInit();

	public abstract void onDispose();

	public abstract void onStatus(boolean isEnabled);

	public abstract void onResult(boolean isSuccessful, ObjectMap result);

}
