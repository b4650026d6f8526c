/*
 * Abstract callbacks for an open notification and for named events carrying a message and a flag.
 */
package platform.bridge;

public abstract class EventListener
{
	public abstract void onOpen();

	public abstract void onEvent(String name, String msg, boolean bool);

}
