package game.text.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.util.ObjectMap;

public class StringsLoader {
	public static ObjectMap skeletonTexts = new ObjectMap();
	public static ObjectMap bitmapTexts = new ObjectMap();
	
	/**
	 * Font cache keyed by font path and shared by every attachment.
	 */
	public static ObjectMap textBoxes = new ObjectMap();

	public static void load() {
		JsonValue bitmapRoot = new JsonReader().parse(Gdx.files.a("json/stringsOnBitmap.json"));
		for(int i = 0; i < bitmapRoot.size; i++) {
			BoneTextAttachment[] attachmentBitmap = new BoneTextAttachment[bitmapRoot.l(i).size];
			for(int j = 0; j < attachmentBitmap.length; j++) {
				// Any entry whose name contains "TB" becomes a text box. The array keeps the JSON
				// order, grouped under the parent name.
				if(bitmapRoot.l(i).l(j).name.contains("TB")) {
					attachmentBitmap[j] = new BoneTextBoxAttachment(bitmapRoot.l(i).l(j));
				} else {
					attachmentBitmap[j] = new BoneTextAttachment(bitmapRoot.l(i).l(j));
				}
			}
			bitmapTexts.put(bitmapRoot.l(i).name, attachmentBitmap);
		}
		
		// Skeleton sets are built after bitmap texts, so both share fonts already placed in
		// textBoxes.
		JsonValue skeletonRoot = new JsonReader().parse(Gdx.files.a("json/stringsOnSkeleton.json"));
		for (int i = 0; i < skeletonRoot.size; i++) {
			SkeletonTextSet textSet = new SkeletonTextSet(skeletonRoot.l(i));
			skeletonTexts.put(skeletonRoot.l(i).name, textSet);
		}
	}
}
