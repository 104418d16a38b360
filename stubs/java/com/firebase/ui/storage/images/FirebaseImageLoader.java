// Stand-in for FirebaseUI Storage's FirebaseImageLoader (served, but it needs firebase-storage, which is not):
// Glide loads a StorageReference from the file at its path under <firebase.server.dir>/storage/ with
// Glide's own File loader.
package com.firebase.ui.storage.images;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.firebase.storage.StorageReference;
import java.io.File;
import java.io.InputStream;

public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {
    private final ModelLoader<File, InputStream> fileLoader;

    FirebaseImageLoader(ModelLoader<File, InputStream> fileLoader) {
        this.fileLoader = fileLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(StorageReference reference, int width, int height, Options options) {
        // Without the property, paths resolve against stubs/firebase-server under the working
        // directory; the library downloads the object from Firebase Storage.
        String dir = System.getProperty("firebase.server.dir", "stubs/firebase-server");
        return fileLoader.buildLoadData(new File(dir, "storage" + reference.getPath()), width, height, options);
    }

    @Override
    public boolean handles(StorageReference reference) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new FirebaseImageLoader(multiFactory.build(File.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
