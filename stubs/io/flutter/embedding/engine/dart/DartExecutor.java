// Stands in for the Flutter embedding (served by no registry here): the Dart executor, reduced to
// the messenger that carries channel calls between Dart and Android.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
