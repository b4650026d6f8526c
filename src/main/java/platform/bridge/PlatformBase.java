/*
 * Abstract platform service whose subclasses must implement initialize and release. The defaults
 * report supported, nothing enabled and no product, and they ignore action requests without
 * running the callback.
 */
package platform.bridge;

import app.collections.ObjectMap;

public abstract class PlatformBase
{

	public abstract void initialize();

	public abstract void release();

	public boolean isSupported()
	{
		return true;
	}

	public boolean isEnabled(String code)
	{
		return false;
	}

	public void requestAction(String code, ObjectMap args, Runnable callback)
	{

	}

	public boolean hasProduct(String code, ObjectMap args)
	{
		return false;
	}

}
