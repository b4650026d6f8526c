/*
 * For each index below root.size, builds a BoneFontAttachment from root.l(i), loads its font, and
 * stores it under that entry's name. Non-English-only entries are dropped while
 * decoTutorialsEnabled is on, though their font is still loaded and cached.
 */
package game.text.spine;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.GameController;

import app.util.ObjectMap;

public class SkeletonTextSet {
	public ObjectMap attachments;
	
	public SkeletonTextSet(JsonValue root) {
		attachments = new ObjectMap();
		for(int i = 0; i < root.size; i++) {
			String name = root.l(i).name;
			BoneFontAttachment attachment = new BoneFontAttachment(root.l(i));
			attachment.loadFont();
			if(GameController.decoTutorialsEnabled && attachment.nonEnglishOnly) { continue; }
			attachments.put(name, attachment);
		}
	}
}
