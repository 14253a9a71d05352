// Stands in for the Flutter engine's FlutterRenderer (host; type only).
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {}
