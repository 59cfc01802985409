// Stands in for the Flutter embedding (served by no registry here): maps a Flutter asset name to
// its path inside the APK's assets, where Flutter packs it under flutter_assets/.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    /**
     * Unlike Flutter's, works before startInitialization.
     */
    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
