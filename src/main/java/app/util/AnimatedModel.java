/*
 * Loads a binary G3D model, read with a UBJSON reader, from an internal asset path in the
 * constructor. It pairs a ModelInstance of that model with an AnimationController that drives the
 * instance. The StateList, owner and animating flag are only held here for other code, and both
 * listener callbacks do nothing.
 */
package app.util;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.utils.UBJsonReader;
import com.taltavik.gamemanager.GameObject;

public class AnimatedModel implements AnimationController.AnimationListener {
    public AnimationController controller;
    public Model model;
    public ModelInstance instance;
    public StateList states;
    public GameObject owner;
    public boolean animating = false;

    public AnimatedModel(String path, GameObject owner) {
        // Internal paths are relative, so one leading slash is dropped: "/a/b.g3db" becomes
        // "a/b.g3db". A second leading slash would stay.
        if (path.startsWith("/")) path = path.substring(1);
        this.owner = owner;
        states = new StateList();

        //load model
        UBJsonReader jsonReader = new UBJsonReader();
        G3dModelLoader modelLoader = new G3dModelLoader(jsonReader);
        model = modelLoader.loadModel(Gdx.files.getFileHandle(path, Files.FileType.Internal));

        instance = new ModelInstance(model);
        // The controller is bound to this instance, so animations it plays pose this instance's
        // nodes rather than the shared Model.
        controller = new AnimationController(instance);
    }

    @Override
    public void onEnd(AnimationController.AnimationDesc animation) {
    }

    @Override
    public void onLoop(AnimationController.AnimationDesc animation) {
    }
}
