package app.debug;

import com.taltavik.gamemanager.View2;

/**
 * A ToggleComponent extends View2 to get all of its event-driven callbacks for free.
 * A ToggleComponent only needs to override onEnable(), onDisable(), onInput(...)
*/
public abstract class ToggleComponent extends View2
{
	public boolean active;

	/**
	 * active is set before the callback, so onEnable and onDisable see the new state.
	 */
	public final void enable(final String component)
	{
		active = true;
		onEnable(component);
	}

	public final void disable(final String component)
	{
		active = false;
		onDisable(component);
	}

	/**
	 * Chooses by active; calling enable or disable directly reruns its callback even when the
	 * state is unchanged.
	 */
	public void toggle(final String component)
	{
		if(active)
			disable(component);
		else
			enable(component);
	}

	public abstract void onEnable(String component);
	public abstract void onDisable(String component);
	public abstract void onInput(int pointerType, int keyCode);
	@Override
	public void onLoad(String componentName) {

	}

	@Override
	public void onUnload(String componentName) {

	}

	public boolean freed = false;
	@Override
	public void update2()
	{
		if(freed)
			return;
		freed = false;
	}

	@Override
	public void onKeyPress(int Kcode)
	{
		// Key presses reach onInput with pointerType -999.
		this.onInput(-999,Kcode);
	}
}
