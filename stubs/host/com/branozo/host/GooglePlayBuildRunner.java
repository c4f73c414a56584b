// The device with the Google Play build (package com.jellyblast.cmcm) installed: runs a test against the copy of
// the app the build makes with that package in target/cmcm.
package com.branozo.host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

import java.nio.file.Path;

public class GooglePlayBuildRunner extends RobolectricTestRunner {
    public GooglePlayBuildRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        ManifestIdentifier app = super.getManifestFactory(config).identify(config);
        Path build = app.getApkFile().resolveSibling("cmcm");
        return ignored -> new ManifestIdentifier(app.getPackageName(), build.resolve("AndroidManifest.xml"), null, null, app.getLibraries(), build.resolve("resources.ap_"));
    }
}
