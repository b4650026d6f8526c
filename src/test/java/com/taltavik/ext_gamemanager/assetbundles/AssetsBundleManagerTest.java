package com.taltavik.ext_gamemanager.assetbundles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetsBundleManagerTest {

	@Test
	public void aPackedFileIsUsedAsItIsAndAFileFromADownloadedBundleWinsOverIt() {
		Application app = RuntimeEnvironment.getApplication();
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
		String story = "Images/GUI/story/story1/skeleton.json";

		// Packed in the apk: found there, nothing to download (a leading slash or backslashes name the same file).
		FileHandle packed = AssetsBundleManager.getFileHandle("/Images\\GUI\\story\\story1\\skeleton.json");
		assertEquals(Files.FileType.Internal, packed.type());
		assertFalse(AssetsBundleManager.isFileMissing(story));

		// In a bundle that is not downloaded (story2 is on the preload list): missing, so its loaders skip it.
		assertTrue(AssetsBundleManager.isFileMissing("Images/GUI/story/story2/skeleton.json"));

		// Once a bundle holding the same path is extracted, its copy is read instead.
		Gdx.files.local(AssetsBundleManager.EXTRACTED_FOLDER + story).writeString("{}", false);
		FileHandle extracted = AssetsBundleManager.getFileHandle(story);
		assertEquals(Files.FileType.Local, extracted.type());
		assertEquals("{}", extracted.readString());
	}
}
